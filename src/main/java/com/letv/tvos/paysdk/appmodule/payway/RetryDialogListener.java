/*
 * Retry button of the dev-info failure dialog. It dismisses the fragment's loadingDialog, ignoring
 * dismiss errors, and reruns checkCallback, which uses cached DevInfo or sends a new request.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import com.letv.tvos.paysdk.appmodule.ReloadListener;

final class RetryDialogListener implements ReloadListener {
	final PayWayFragment fragment;

	RetryDialogListener(PayWayFragment payWayFragment)
	  {
	    this.fragment = payWayFragment;
	  }

	@Override
	public final void onRetry() {
		try {
			fragment.loadingDialog.dismiss();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		fragment.checkCallback();
	}
}
