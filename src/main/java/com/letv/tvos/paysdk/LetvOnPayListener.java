package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * The result of LetvPay.pay.
 */
public interface LetvOnPayListener {
    void onPaySuccess(LetvOrder order);

    /**
     * @param errorCode an AppConfig.ErrorInfo code, or the pay server's error code
     */
    void onPayFailed(LetvOrder order, int errorCode);
}
