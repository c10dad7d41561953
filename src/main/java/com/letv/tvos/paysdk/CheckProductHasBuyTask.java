/*
 * Waits for the SDK's ready signal, then asks the server whether this user already owns the sku.
 * It relays the parsed answer, or the error value, to the listener on the main thread, where
 * IRequest delivers its results.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckConsumerHasBuyModel;

/**
 * Check whether user has bought the product, once the SDK is ready.
 */
final class CheckProductHasBuyTask implements ReadyCallback, OnNetworkCompleteListener<CheckConsumerHasBuyModel> {
    private final String sku;
    private final String userName;
    private final String token;
    private final LetvOnCheckProductHasBuyListener listener;

    CheckProductHasBuyTask(String sku, String userName, String token, LetvOnCheckProductHasBuyListener listener) {
        this.sku = sku;
        this.userName = userName;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public final void onReady(boolean isSoExisted) {
        // When the so file is not ready, no request is made, so neither listener method is ever
        // called for this task.
        if (isSoExisted) {
            IRequest<CheckConsumerHasBuyModel> request = RequestMaker.getInstance().getConsumerHasBuy(sku, userName, token);
            request.setOnNetworkCompleteListener(this);
            request.start();
        }
    }

    @Override
    public final void onNetworkCompleteSuccess(IRequest<CheckConsumerHasBuyModel> request, String result) {
        // Success here only means the reply was fetched and parsed; hasBuy carries the actual yes
        // or no.
        listener.onCheckSuccess(request.getResponseObject().hasBuy);
    }

    @Override
    public final void onNetworkCompleteFailed(IRequest<CheckConsumerHasBuyModel> request, String errMsgKey, int errMsgVal) {
        listener.onCheckFailed(errMsgVal);
    }
}
