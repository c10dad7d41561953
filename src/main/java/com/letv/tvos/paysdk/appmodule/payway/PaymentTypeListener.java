/*
 * Handles the payment-type list request from loadPaymentTypes. Success stores the list on the
 * fragment and hides loading. When the list is non-empty, it also caches the list in the
 * activity's holder and builds the grid. Failure hides loading and, for a network exception or
 * HTTP 500, shows a reload dialog offering retry or cancel.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.ReloadDialog;
import com.letv.tvos.paysdk.appmodule.payway.model.PaymentTypeModel;

import java.util.List;

final class PaymentTypeListener implements
		OnNetworkCompleteListener<List<PaymentTypeModel>> {
	final PayWayFragment fragment;
	/**
	 * The request given at construction; the failure checks read this rather than the callback
	 * argument.
	 */
	private final IRequest paymentRequest;
	ReloadDialog dialog;

	PaymentTypeListener(PayWayFragment payWayFragment, IRequest paymentRequest)
	  {
	    this.fragment = payWayFragment;
	    this.paymentRequest = paymentRequest;
	  }

	@Override
	public final void onNetworkCompleteFailed(
			IRequest<List<PaymentTypeModel>> request, String errorMessage,
			int errorCode) {
		fragment.hideLoading();
		System.out.println("result===" + paymentRequest.getNetException());
		if (paymentRequest.getNetException() || paymentRequest.getHttpCode() == 500) {
			System.out.println("result===" + request.getNetException());
			if (fragment.getActivity() != null) {
				// Kept in the dialog field so PaymentRetryListener can dismiss it.
				dialog = new ReloadDialog(fragment.getActivity(), new PaymentRetryListener(this));
				dialog.setOnCancelListener(new PaymentCancelListener(this, errorCode));
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onNetworkCompleteSuccess(
			IRequest<List<PaymentTypeModel>> request, String result) {
		fragment.paymentTypes = request.getResponseObject();
		fragment.hideLoading();
		if (fragment.getPaymentCount() > 0) {
			fragment.paymentCallback.setPaymentTypes(fragment.paymentTypes);
			fragment.buildPaymentViews();
			return;
		}
	}
}
