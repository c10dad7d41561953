/*
 * Starts a server check for the user's orders in LetvPay.LETVPAY_ORDERSTATUS_CHARGED state once
 * the SDK is ready, wiring the reply to CheckOrderResultListener. Checks run one at a time through
 * LetvPay.requestingList and needRequestList, and CheckOrderResultListener starts the next one.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * Check whether user has unfinished order.
 */
final class UnfinishedOrderChecker implements ReadyCallback {
    private final LetvOnCheckUnfinishedOrderListener listener;
    private final String userId;
    private final String sourceKey;

    UnfinishedOrderChecker(String userId, String sourceKey,
                           LetvOnCheckUnfinishedOrderListener listener) {
        this.userId = userId;
        this.sourceKey = sourceKey;
        this.listener = listener;
    }

    /**
     * Send request to the server only when ready; requests are queued one at a time.
     */
    @Override
    public final void onReady(boolean isSoExisted) {
        if (isSoExisted) {
            System.err.println("当前线程：" + Thread.currentThread() + userId);
            IRequest<LetvCheckOrder> checkOrder = RequestMaker.getInstance()
                    .getAllOrdersByOrderStatus(userId, LetvPay.LETVPAY_ORDERSTATUS_CHARGED, sourceKey);
            checkOrder.setOnNetworkCompleteListener(new CheckOrderResultListener(this, listener));
            // If requestingList is null, the request is built but neither queued nor started.
            if (LetvPay.requestingList != null) {
                // Any check in flight means this one waits in needRequestList; otherwise it
                // becomes the single in-flight request and starts now.
                if (LetvPay.requestingList.size() > 0) {
                    LetvPay.needRequestList.add(checkOrder);
                } else {
                    LetvPay.requestingList.add(checkOrder);
                    checkOrder.start();
                }
            }
        }
    }
}
