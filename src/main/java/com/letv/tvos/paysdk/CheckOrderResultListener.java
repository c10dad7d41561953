/*
 * Handles the server's reply to a check for charged orders and keeps check requests running one at
 * a time. LetvPay.requestingList holds the request in flight and LetvPay.needRequestList the
 * waiting ones. Every outcome ends in dequeueNextRequest, either at once or, when orders must
 * first be completed, through ContinueCheckCallback after OrderCompletionTracker finishes.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * Listen to the order check request result.
 */
final class CheckOrderResultListener implements OnNetworkCompleteListener<LetvCheckOrder> {
    final UnfinishedOrderChecker checker;
    private final LetvOnCheckUnfinishedOrderListener listener;

    CheckOrderResultListener(UnfinishedOrderChecker checker,
                             LetvOnCheckUnfinishedOrderListener listener) {
        this.checker = checker;
        this.listener = listener;
    }

    /**
     * Drops the finished request from requestingList, then moves the head of needRequestList into
     * requestingList and starts it; a null head is removed without starting anything.
     */
    static void dequeueNextRequest(IRequest<LetvCheckOrder> request) {
        LetvPay.requestingList.remove(request);
        if (LetvPay.needRequestList.size() > 0) {
            IRequest checkOrderRequest = LetvPay.needRequestList.get(0);
            LetvPay.needRequestList.remove(0);
            if (checkOrderRequest != null) {
                LetvPay.requestingList.add(checkOrderRequest);
                checkOrderRequest.start();
            }
        }
    }

    @Override
    public final void onNetworkCompleteFailed(IRequest<LetvCheckOrder> request,
                                              String errMsgKey, int errMsgVal) {
        listener.onCheckFailed(errMsgVal);
        dequeueNextRequest(request);
    }

    @Override
    public final void onNetworkCompleteSuccess(IRequest<LetvCheckOrder> request, String result) {
        // The listener's boolean answer decides whether the returned orders get completed; false
        // goes straight to the next queued check.
        if (listener.onCheckSuccess(request.getResponseObject().orders,
                request.getResponseObject().username)) {
            if (request.getResponseObject().orders != null &&
                    request.getResponseObject().orders.size() > 0) {
                // With 3 orders, 3 complete requests run, and the next check starts only after the
                // third one reports back.
                OrderCompletionTracker completionTracker = new OrderCompletionTracker(
                        request.getResponseObject().orders, new ContinueCheckCallback(this, request));
                completionTracker.completeAll();
            } else {
                dequeueNextRequest(request);
            }
        } else {
            dequeueNextRequest(request);
        }
    }
}
