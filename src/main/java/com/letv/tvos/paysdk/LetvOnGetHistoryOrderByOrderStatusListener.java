package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvHistoryOrder;

import java.util.List;

/**
 * The result of LetvPay.getHistoryOrderByOrderStatus: the user's orders in the asked status.
 */
public interface LetvOnGetHistoryOrderByOrderStatusListener {
    void onGetSuccess(List<LetvHistoryOrder> orders, String username);

    /**
     * Called on the main thread with the request's numeric error code.
     */
    void onGetFailed(int errorCode);
}
