package com.letv.tvos.paysdk;

/**
 * Callback at tracking complete.
 */
public interface CompletionCallback {
    /**
     * Called once every tracked order request has replied.
     */
    void onComplete();
}
