package com.letv.tvos.paysdk;

/**
 * The result of LetvPay.checkProductHasBuy.
 */
public interface LetvOnCheckProductHasBuyListener {
    void onCheckSuccess(boolean hasBuy);

    /**
     * errorCode is an HTTP status, a server code, or a load-failure code.
     */
    void onCheckFailed(int errorCode);
}
