package com.letv.tvos.paysdk.appmodule.pay;

/**
 * Told when the user confirms a notice.
 */
public interface NoticeDialogListener {
    /**
     * Called from onRetry, after the notice is dismissed.
     */
    void onConfirm();
}
