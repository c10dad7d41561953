package com.letv.tvos.paysdk;

/**
 * Told when the SDK is initialised and the so file is in place.
 */
public interface ReadyCallback {
    /**
     * @param isSoExisted true when the so file is ready
     */
    void onReady(boolean isSoExisted);
}
