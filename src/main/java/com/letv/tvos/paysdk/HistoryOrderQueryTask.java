/*
 * Follows the same ready-then-request sequence as the product check, this time for all of one
 * user's orders in one status. The constructor's three strings go unchanged to RequestMaker, and
 * the reply's orders and username go to the listener.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * Get buyer's orders in one status, once the SDK is ready.
 */
final class HistoryOrderQueryTask implements ReadyCallback, OnNetworkCompleteListener<LetvCheckOrder> {
    private final String userId;
    private final String orderStatus;
    private final String sourceKey;
    private final LetvOnGetHistoryOrderByOrderStatusListener listener;

    HistoryOrderQueryTask(String userId, String orderStatus, String sourceKey,
                          LetvOnGetHistoryOrderByOrderStatusListener listener) {
        this.userId = userId;
        this.orderStatus = orderStatus;
        this.sourceKey = sourceKey;
        this.listener = listener;
    }

    @Override
    public final void onReady(boolean isSoExisted) {
        // Without the so file the query is skipped and the listener hears nothing at all.
        if (isSoExisted) {
            IRequest<LetvCheckOrder> request = RequestMaker.getInstance()
                    .getAllOrdersByOrderStatus(userId, orderStatus, sourceKey);
            request.setOnNetworkCompleteListener(this);
            request.start();
        }
    }

    @Override
    public final void onNetworkCompleteSuccess(IRequest<LetvCheckOrder> request, String result) {
        // Both values come from the one model parsed from the reply; the raw result text is not
        // used.
        listener.onGetSuccess(request.getResponseObject().orders, request.getResponseObject().username);
    }

    @Override
    public final void onNetworkCompleteFailed(IRequest<LetvCheckOrder> request, String errMsgKey, int errMsgVal) {
        // Only the numeric value reaches the listener; the message text in errMsgKey is dropped.
        listener.onGetFailed(errMsgVal);
    }
}
