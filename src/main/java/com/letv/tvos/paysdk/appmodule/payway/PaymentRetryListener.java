/*
 * Retry button of the payment-type failure dialog. It dismisses that dialog, ignoring dismiss
 * errors, and reruns loadPaymentTypes.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import com.letv.tvos.paysdk.appmodule.ReloadListener;

final class PaymentRetryListener implements ReloadListener {
	final PaymentTypeListener listener;

	PaymentRetryListener(PaymentTypeListener listener)
	  {
	    this.listener = listener;
	  }

	@Override
	public final void onRetry() {
		try {
			listener.dialog.dismiss();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		listener.fragment.loadPaymentTypes();
	}
}
