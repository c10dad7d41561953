/*
 * Handles cancelling the retry dialog that PaymentTypeListener shows on a network or HTTP 500
 * failure. It reports the order as failed with the request's error code, then quits the pay SDK.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.content.DialogInterface;

import com.letv.tvos.paysdk.LetvPay;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {
	final PaymentTypeListener listener;
	private final int errorCode;

	PaymentCancelListener(PaymentTypeListener listener, int errorCode)
	  {
	    this.listener = listener;
	    this.errorCode = errorCode;
	  }

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener.fragment.order != null && LetvPay.getOnPayListener() != null) {
			LetvPay.getOnPayListener().onPayFailed(listener.fragment.order, errorCode);
		}
		LetvPay.quit();
	}
}
