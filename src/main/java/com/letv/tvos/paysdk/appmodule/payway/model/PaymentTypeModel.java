package com.letv.tvos.paysdk.appmodule.payway.model;

/**
 * A way to pay, as the pay server lists it.
 */
public class PaymentTypeModel {
    /**
     * channelCode and typeCode together name the way chosen.
     */
    public String channelCode;
    public String typeCode;
    public String name;
    public String logoUrl;
}
