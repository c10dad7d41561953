package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * An order made by the pay server, with the QR code that pays it.
 */
public class SignedOrderModel {
    public String orderNumber;
    /**
     * Scanned by the user to pay this orderNumber.
     */
    public String qrCode;
    public String marketName;
    public String price;
    public int quantity;
    public String totalAmount;
    public String username;
    public String thumbnail;
}
