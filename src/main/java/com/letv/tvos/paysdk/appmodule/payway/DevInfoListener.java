/*
 * Handles the reply to the developer-info request that checkCallback sends. Success caches the
 * DevInfo in the activity's holder, copies its callback onto the order and loads payment types.
 * Failure hides loading and shows a reload dialog.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.text.TextUtils;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.util.ErrorMessages;
import com.letv.tvos.paysdk.appmodule.ReloadDialog;
import com.letv.tvos.paysdk.appmodule.payway.model.DevInfo;

final class DevInfoListener implements OnNetworkCompleteListener<DevInfo> {
	final PayWayFragment fragment;

	DevInfoListener(PayWayFragment payWayFragment)
	  {
	    this.fragment = payWayFragment;
	  }

	@Override
	public final void onNetworkCompleteFailed(IRequest<DevInfo> request,
			String errorMessage, int errorCode) {
		fragment.hideLoading();
		// A network exception or HTTP 500 gets a cancellable retry dialog: retry reruns
		// checkCallback, while cancel reports failure and quits.
		if (request.getNetException() || request.getHttpCode() == 500) {
			if (fragment.getActivity() != null) {
				fragment.loadingDialog = new ReloadDialog(fragment.getActivity(), new RetryDialogListener(fragment));
				fragment.loadingDialog.setOnCancelListener(new CancelExitListener(fragment));
				fragment.loadingDialog.show();
			}
		} else if (fragment.getActivity() != null) {
			// Any other error shows its mapped message in a non-cancellable dialog whose button
			// reports this error code and quits.
			fragment.loadingDialog = new ReloadDialog(fragment.getActivity(), new ExitDialogListener(fragment, errorCode), ErrorMessages.getErrorMessage(errorCode));
			fragment.loadingDialog.setCancelable(false);
			try {
				fragment.loadingDialog.show();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<DevInfo> request,
			String result) {
		DevInfo devInfo = request.getResponseObject();

		if (devInfo != null && fragment.order != null) {
			fragment.paymentCallback.setDevInfo(devInfo);
			// An empty callback also sets the order's callback-is-null flag before the value is
			// copied.
			if (TextUtils.isEmpty(devInfo.callback)) {
				fragment.order.setCallbackIsNull(true);
			}
			fragment.order.setCallback(devInfo.callback);
			fragment.loadPaymentTypes();
		}
	}
}
