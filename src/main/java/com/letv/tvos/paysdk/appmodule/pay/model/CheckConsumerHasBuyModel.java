package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * Whether the user has bought the product.
 */
public class CheckConsumerHasBuyModel {
    /**
     * Stays false when the field is never set.
     */
    public boolean hasBuy;
}
