/*
 * Button handler for the non-retryable error dialog. It dismisses the fragment's loadingDialog,
 * catching dismiss errors so reporting still runs. It then reports the stored error code to any
 * pay listener and quits the pay SDK.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.appmodule.ReloadListener;

final class ExitDialogListener implements ReloadListener {
	final PayWayFragment fragment;
	private final int errorCode;

	ExitDialogListener(PayWayFragment payWayFragment, int errorCode)
	  {
	    this.fragment = payWayFragment;
	    this.errorCode = errorCode;
	  }

	@Override
	public final void onRetry() {
		try {
			fragment.loadingDialog.dismiss();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (fragment.order != null && LetvPay.getOnPayListener() != null) {
			LetvPay.getOnPayListener().onPayFailed(fragment.order, errorCode);
		}
		LetvPay.quit();
	}
}
