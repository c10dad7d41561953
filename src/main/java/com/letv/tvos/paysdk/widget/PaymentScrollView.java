package com.letv.tvos.paysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the rows of payment ways, one under the other, and tells its FocusMoveListener where an item
 * that gains focus is.
 */
public class PaymentScrollView extends LinearLayout {
    private FocusMoveListener focusMoveListener;

    public PaymentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows stack one under the other, whatever the layout XML sets.
        setOrientation(VERTICAL);
    }

    public void setFocusMoveListener(FocusMoveListener focusMoveListener) {
        this.focusMoveListener = focusMoveListener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // super runs first, so the parent chain is told before the frame moves.
        super.requestChildFocus(child, focused);
        if (focusMoveListener != null) {
            int[] position = new int[2];
            // Window coordinates let the frame line up even when the item sits deep in nested
            // layouts.
            focused.getLocationInWindow(position);
            focusMoveListener.moveFocusView(true, position);
        }
    }
}
