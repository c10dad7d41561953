package com.letv.tvos.paysdk.appmodule.pay.model;

import java.util.List;

/**
 * The statuses of the orders asked for.
 */
public class CheckedOrdersStateModel {
    /**
     * Null, not an empty list, when never set.
     */
    public List<CheckedOrderModel> orders;
}
