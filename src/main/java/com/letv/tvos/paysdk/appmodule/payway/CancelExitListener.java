/*
 * Handles cancelling the retry dialog that DevInfoListener shows after a network or HTTP 500
 * failure, reporting the load-data-failed code and quitting the pay SDK.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.content.DialogInterface;

import com.letv.tvos.paysdk.AppConfig;
import com.letv.tvos.paysdk.LetvPay;

final class CancelExitListener implements DialogInterface.OnCancelListener {
	final PayWayFragment fragment;

	CancelExitListener(PayWayFragment payWayFragment)
	  {
	    this.fragment = payWayFragment;
	  }

	@Override
	public final void onCancel(DialogInterface dialog) {
		int errorCode = AppConfig.ErrorInfo.STATE_CODE_LOAD_DATA_FAILED.getErrorCode();
		// Failure is reported only when both an order and a pay listener exist, but quitting
		// always happens.
		if (fragment.order != null && LetvPay.getOnPayListener() != null) {
			LetvPay.getOnPayListener().onPayFailed(fragment.order, errorCode);
		}
		LetvPay.quit();
	}
}
