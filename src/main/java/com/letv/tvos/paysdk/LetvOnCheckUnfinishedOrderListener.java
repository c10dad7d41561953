package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvHistoryOrder;

import java.util.List;

/**
 * The result of LetvPay.checkUnFinishedOrder: the user's paid orders that are not completed yet.
 */
public interface LetvOnCheckUnfinishedOrderListener {
    /**
     * @return true when the app has delivered the orders, so that they are marked complete
     */
    boolean onCheckSuccess(List<LetvHistoryOrder> orders, String username);

    /**
     * Called instead of onCheckSuccess when the orders cannot be fetched.
     */
    void onCheckFailed(int errorCode);
}
