/*
 * Holds the pay SDK's endpoint URLs, each built from one of two hosts picked by
 * AppConfig.debugEnabled. The pick happens once, while UrlSet's static fields are initialized, so
 * changing the flag afterwards does not alter URLs already computed.
 */
package com.letv.tvos.paysdk.application.network;

import com.letv.tvos.paysdk.AppConfig;

public class UrlSet {


	// basic
	public static final String URL_BASIC_SERVICE = "http://hades.paystore.example/hades/api";
	/**
	 * The test hosts are used only when AppConfig.debugEnabled is true.
	 */
	public static final String URL_BASIC_SERVICE_TEST = "http://203.0.113.10/hades/api";
	public static final String URL_DEV_SERVICE = "http://service.devstore.example";
	public static final String URL_DEV_SERVICE_TEST = "http://203.0.113.20:8580";
	//	get_call_back_url
	public static final String URL_DEV_SERVICE_GET_CALL_BACK_URL = getDevServiceUrl() + "/tvstore-tv-service/api/tvservice/dev/setting";

    //获取下单
    public static final String URL_GET_ORDER_INFO = getBasicServiceUrl() + "/order/product";
    //查询订单支付状态
    public static final String URL_CHECK_PAY_STATE = getBasicServiceUrl() + "/consumer/hasbuy";
    //获取支付方式
    public static final String URL_PAYMENT = getBasicServiceUrl() + "/paymentTypes";
    //查询订单支付状态
    public static final String URL_CHECK_ORDERS_STATE = getBasicServiceUrl() + "/order/status";
    //设置订单支付完成
    public static final String URL_SET_ORDER_COMPLETION = getBasicServiceUrl() + "/order/completion";

    //查询是否有未完成的订单
    public static final String URL_CHECK_UNFINISHED_ORDERS_LIST = getBasicServiceUrl() + "/order/list";
    //查询用户是否已经购买指定商品
    public static final String URL_CHECK_CONSUMER_HAS_BUY = getBasicServiceUrl() + "/consumer/hasbuy";

    /**
     * The literal host constants are set before the derived fields call this during static
     * initialization, so it never returns null.
     */
    public static String getBasicServiceUrl() {
        return AppConfig.debugEnabled ? URL_BASIC_SERVICE_TEST : URL_BASIC_SERVICE;
    }

    /**
     * Same choice as getBasicServiceUrl, for the developer-setting host.
     */
    public static String getDevServiceUrl() {
        return AppConfig.debugEnabled ? URL_DEV_SERVICE_TEST : URL_DEV_SERVICE;
    }
}
