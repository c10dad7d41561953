/*
 * Reload button handler for a failed order request that closes the dialog and asks for the order
 * info again.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.appmodule.ReloadListener;

final class RetryOrderListener implements ReloadListener {

    final PayQrFragment fragment;

    RetryOrderListener(PayQrFragment payQrFragment) {
        this.fragment = payQrFragment;
    }

    @Override
    public final void onRetry() {
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
        // Uses the order saved in onCreateView; requestOrderInfo shows the loading view again
        // before the new request.
        fragment.requestOrderInfo(fragment.order);
    }

}
