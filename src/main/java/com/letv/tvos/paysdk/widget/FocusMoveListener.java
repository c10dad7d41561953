package com.letv.tvos.paysdk.widget;

/**
 * Told where the focused item is, so that a focus frame can follow it.
 */
public interface FocusMoveListener {
    /**
     * @param flag     true when the frame should move
     * @param position the focused item's location in the window, x then y
     */
    void moveFocusView(Boolean flag, int[] position);
}
