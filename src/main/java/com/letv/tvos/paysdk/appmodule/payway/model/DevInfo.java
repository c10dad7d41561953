package com.letv.tvos.paysdk.appmodule.payway.model;

/**
 * The app's settings on the dev server: the URL the pay server calls back when an order is paid.
 */
public class DevInfo {
    /**
     * Null when the dev server gives no callback URL.
     */
    public String callback;
}
