package com.letv.tvos.paysdk.appmodule.pay.model;

import java.util.Map;

/**
 * One of the user's orders. param1 is the order's custom parameters as JSON, and customMap the same
 * parameters read.
 */
public class LetvHistoryOrder {
    public String orderNumber;
    public String orderStatus;
    public String sku;
    public String param1;
    /**
     * Holds the same pairs as param1, so the two must be kept in step.
     */
    public Map<String, String> customMap;
}
