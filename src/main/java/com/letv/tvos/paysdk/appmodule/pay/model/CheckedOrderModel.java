package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * An order's number and status (LetvPay.LETVPAY_ORDERSTATUS_*).
 */
public class CheckedOrderModel {
    public String orderNumber;
    /**
     * Kept as text. Compare it with the LetvPay.LETVPAY_ORDERSTATUS_* values.
     */
    public String status;
}
