/*
 * Holds an order as plain fields behind getters and setters, with no checks, defaults or links
 * between fields: each setter stores exactly what it gets, null included. The class implements
 * Serializable, and every field is a String, int, boolean or HashMap, so the whole order can be
 * written with Java serialization, for instance into an Intent extra. No getter derives a value;
 * whatever reads the order must cope with fields that were never set.
 */
package com.letv.tvos.paysdk.appmodule.pay.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What the app buys: the buyer (username, accessToken, master: "3rdUser" for the app's own users, or
 * "letv.uc"), the product (sku and quality, or for payType 100012 an external product with its
 * externalProductId, marketName, price and productImg) and the app's own parameters. The SDK fills in the
 * payment way, the callback and, once paid, the order number.
 */
public class LetvOrder implements Serializable {
    /**
     * Fixed, so a stream written by this class can still be read after compatible field changes;
     * without it the runtime computes an id from the class shape and rejects older streams after
     * any change.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String accessToken;
    private String master;
    private String sku;
    /**
     * An int, so an order whose quality is never set holds 0.
     */
    private int quality;
    /**
     * Also an int with 0 when unset; only 100012 picks the external product fields.
     */
    private int payType;
    private String externalProductId;
    private String marketName;
    private String price;
    private String productImg;
    /**
     * Declared as HashMap rather than Map so the field's own type is Serializable; it stays null
     * until set.
     */
    private HashMap<String, String> customParams;
    private String clickPath;
    private String client;
    private String referringSource;
    private String serverMessage;
    private String paymentTypeCode;
    private String paymentChannelCode;
    private String payName;
    private String callback;
    /**
     * Kept apart from callback: setCallback never changes this flag and this flag never clears
     * callback, so each has to be set on its own.
     */
    private boolean callbackIsNull;
    private String orderNumber;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getExternalProductId() {
        return externalProductId;
    }

    public void setExternalProductId(String externalProductId) {
        this.externalProductId = externalProductId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public HashMap<String, String> getCustomParams() {
        return customParams;
    }

    /**
     * Stores the caller's map itself, not a copy, so later changes to that map show in this order.
     */
    public void setCustomParams(HashMap<String, String> customParams) {
        this.customParams = customParams;
    }

    public String getClickPath() {
        return clickPath;
    }

    public void setClickPath(String clickPath) {
        this.clickPath = clickPath;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getReferringSource() {
        return referringSource;
    }

    public void setReferringSource(String referringSource) {
        this.referringSource = referringSource;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getPaymentTypeCode() {
        return paymentTypeCode;
    }

    public void setPaymentTypeCode(String paymentTypeCode) {
        this.paymentTypeCode = paymentTypeCode;
    }

    public String getPaymentChannelCode() {
        return paymentChannelCode;
    }

    public void setPaymentChannelCode(String paymentChannelCode) {
        this.paymentChannelCode = paymentChannelCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public boolean isCallbackIsNull() {
        return callbackIsNull;
    }

    public void setCallbackIsNull(boolean callbackIsNull) {
        this.callbackIsNull = callbackIsNull;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Stays null until a setter call; nothing in this class fills it in.
     */
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
