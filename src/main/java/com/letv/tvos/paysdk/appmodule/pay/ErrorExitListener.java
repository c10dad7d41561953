/*
 * Button handler for the non-retryable error dialog that closes the dialog and then ends the SDK,
 * reporting the server error code to the pay listener.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.appmodule.ReloadListener;

final class ErrorExitListener implements ReloadListener {

    final PayQrFragment fragment;
    private final int errorCode;

    ErrorExitListener(PayQrFragment payQrFragment, int errorCode) {
        this.fragment = payQrFragment;
        this.errorCode = errorCode;
    }

    @Override
    public final void onRetry() {
        try {
            // A dismiss failure is printed and swallowed so quit still runs.
            fragment.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.quit(errorCode);
    }

}
