package com.letv.tvos.paysdk.appmodule.pay.model;

import java.util.List;

/**
 * A user's orders, as the order list gives them.
 */
public class LetvCheckOrder {
    public String username;
    /**
     * One entry for each of username's orders. Null when never set.
     */
    public List<LetvHistoryOrder> orders;
}
