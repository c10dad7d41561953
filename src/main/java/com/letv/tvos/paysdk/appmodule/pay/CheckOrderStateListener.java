/*
 * Handles the answer to an order-state check for the QR payment screen. It looks through the
 * returned orders for the fragment's signed order with a complete or charged status. If it finds
 * one, it stops the poll timer, tells any registered pay listener, starts a complete-order request
 * for every returned order, logs a success event, shows success and schedules message 1. Otherwise
 * only a user-requested check reports failure. On success or failure, a user-requested check
 * resumes the fragment's paused handler.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.AppConfig;
import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrderModel;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.statistics.LetvEventAgent;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 刷新订单结果处理.
 * 
 */
final class CheckOrderStateListener implements OnNetworkCompleteListener<CheckedOrdersStateModel> {

	/**
	 * The stored request's Boolean tag tells whether the user asked for this check (true) or
	 * polling did (false); the tag is read from this stored request, not from the callback's
	 * argument.
	 */
	CheckOrderStateListener(PayQrFragment fragment, IRequest request, LetvOrder order) {
		this.owner = fragment;
		this.request = request;
		this.order = order;
	}

	private final IRequest request;
	final PayQrFragment owner;
	private final LetvOrder order;

	@Override
	public final void onNetworkCompleteFailed(IRequest<CheckedOrdersStateModel> request, String errorMessage, int errorCode) {
		this.owner.hideLoading();
		if ((Boolean) this.request.getTag()) {
			this.owner.handler.resume();
		}
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<CheckedOrdersStateModel> request, String result) {
		boolean isSuccess = false;
		this.owner.hideLoading();
		CheckedOrdersStateModel checkedOrdersStateModel = request.getResponseObject();
		boolean userRequested = (Boolean) this.request.getTag();
		// An order counts only if its number matches the signed order ignoring case and its status
		// is complete or charged; the loop stops at the first such order.
		Iterator<CheckedOrderModel> it = checkedOrdersStateModel.orders.iterator();
		while (it.hasNext()) {
			CheckedOrderModel checkedOrderModel = it.next();
			if (checkedOrderModel.orderNumber.equalsIgnoreCase(this.owner.signedOrder.orderNumber)) {
				if ((LetvPay.LETVPAY_ORDERSTATUS_ORDER_COMPLETE.equalsIgnoreCase(checkedOrderModel.status))
						|| (LetvPay.LETVPAY_ORDERSTATUS_CHARGED.equalsIgnoreCase(checkedOrderModel.status))) {
					isSuccess = true;
					break;
				}
			}
		}
		if (isSuccess) {
			// Cancelling and clearing the timer stops further poll checks once payment is
			// confirmed.
			if (this.owner.timer != null) {
				this.owner.timer.cancel();
				this.owner.timer = null;
			}
			LetvOnPayListener payListener = LetvPay.getOnPayListener();
			if (payListener != null) {
				if ((checkedOrdersStateModel != null) && (checkedOrdersStateModel.orders != null) && (checkedOrdersStateModel.orders.size() > 0)) {
					// The order reported to the app takes the number of the signed order that matched.
					this.order.setOrderNumber(this.owner.signedOrder.orderNumber);
				}
				payListener.onPaySuccess(this.order);
			}
			// Every returned order gets a complete-order request, not only the matched one.
			if ((checkedOrdersStateModel != null) && (checkedOrdersStateModel.orders != null) && (checkedOrdersStateModel.orders.size() > 0)) {
				Iterator<CheckedOrderModel> iterator = checkedOrdersStateModel.orders.iterator();
				while (iterator.hasNext()) {
					CheckedOrderModel checkedOrderModel = iterator.next();
					RequestMaker.getInstance().getCompleteOrder(checkedOrderModel.orderNumber).start();
				}
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("channelCode", this.order.getPaymentChannelCode());
			map.put("typeCode", this.order.getPaymentTypeCode());
			map.put("name", this.order.getPayName());
			LetvEventAgent.onEvent(this.owner.rootView.getContext(), "letv_pay_success", map);
			this.owner.updateStatusDisplay(PayStatus.PAY_SUCESS);
			// Message 1 carries the order and is sent 3000 ms later, so the status stays visible
			// for three seconds first.
			this.owner.scheduleMessage(1, 3000L, this.order);
		} else if (userRequested) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("channelCode", this.order.getPaymentChannelCode());
			map.put("typeCode", this.order.getPaymentTypeCode());
			map.put("name", this.order.getPayName());
			LetvEventAgent.onEvent(this.owner.rootView.getContext(), "letv_pay_failed", map);
			this.owner.updateStatusDisplay(PayStatus.PAY_FAILURE);
			this.owner.scheduleMessage(1, 3000L, this.order);
			LetvOnPayListener payListener = LetvPay.getOnPayListener();
			if (payListener != null) {
				payListener.onPayFailed(this.order, AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
			}
		}
		if (userRequested) {
			// The user-requested check has its answer: messages paused for it run again.
			this.owner.handler.resume();
		}
	}
}
