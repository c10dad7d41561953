/*
 * Cancel handler for the retryable error dialog that moves the flow back to the page named in the
 * QR fragment's arguments.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.content.DialogInterface;

final class CancelOrderListener implements DialogInterface.OnCancelListener {

    final PayQrFragment fragment;

    CancelOrderListener(PayQrFragment payQrFragment) {
        this.fragment = payQrFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Reads "ReplaceToWhichFragment" with a default of 0; PayActivity stores 0 for the QR
        // page, so cancelling returns to payment-type selection with animation.
        fragment.switchListener.switchPage(fragment.getArguments().getInt("ReplaceToWhichFragment", 0), true);
    }

}
