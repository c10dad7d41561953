/*
 * Builds the IRequest objects for the pay service's order, purchase-check, payment-type and
 * developer-setting calls. Each public method fills a string parameter map from its arguments,
 * LetvPay's app key and fixed values, then hands it to an IRequest.Builder with a UrlSet URL, one
 * retry and a Gson Type naming the model the response is read into. Callers reach the one shared
 * instance through getInstance; apart from that instance the maker keeps no state, so its methods
 * can be called in any order.
 */
package com.letv.tvos.paysdk.application.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.application.network.IRequest.Builder;
import com.letv.tvos.paysdk.application.network.IRequest.RequestMethod;
import com.letv.tvos.paysdk.application.network.IRequest.RequestProtocol;
import com.letv.tvos.paysdk.application.util.StringChecks;
import com.letv.tvos.paysdk.appmodule.pay.parse.CheckOrderParser;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckConsumerHasBuyModel;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;
import com.letv.tvos.paysdk.appmodule.payway.model.DevInfo;
import com.letv.tvos.paysdk.appmodule.payway.model.PaymentTypeModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求封装
 */
public class RequestMaker {
    /**
     * Lazily created single instance, read and written only inside the synchronized getInstance.
     */
    private static RequestMaker requestMaker = null;

    /**
     * Synchronized so that two threads calling it first at the same time cannot each create an
     * instance.
     */
    public static synchronized RequestMaker getInstance() {
        if (requestMaker == null) {
            requestMaker = new RequestMaker();
        }
        return requestMaker;
    }

    private RequestMaker() {
    }

    //查询订单支付状态
    public IRequest<CheckedOrdersStateModel> checkPayStateRequest(List<String> orderNumbers, String userName, String token, String master) {
        // orderNumbers must not be null, because the loop below iterates it; accessToken is sent
        // only when token is non-null.
        Map<String, String> paramsMap = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();

        // Joins the numbers with commas: [A1, B2] gives "A1,B2" once the trailing comma is dropped
        // below, and an empty list gives "".
        for (String orderNumber : orderNumbers) {
            sb.append(orderNumber).append(",");
        }
        // Without this guard an empty list would call deleteCharAt(-1) and throw.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        paramsMap.put("username", userName);
        if (token != null) {
            paramsMap.put("accessToken", token);
        }
        paramsMap.put("master", master);
        paramsMap.put("orderNumbers", sb.toString());

        // The empty anonymous TypeToken subclass keeps the generic argument readable at run time,
        // so Gson can build CheckedOrdersStateModel.
        IRequest<CheckedOrdersStateModel> request = new Builder<CheckedOrdersStateModel>()
                .setRequestMethod(RequestMethod.POST)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_CHECK_ORDERS_STATE)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new TypeToken<CheckedOrdersStateModel>() {
                }.getType())
                .setUseCustomRules(true)
                .create();
        return request;
    }
    
    //按订单状态获取订单列表
    public IRequest<LetvCheckOrder> getAllOrdersByOrderStatus(String username, String orderStatus,String token) {
    	// A null or empty orderStatus leaves the key out of the request.
    	Map<String, String> paramsMap = new HashMap<String, String>();
        if (orderStatus != null && orderStatus.length() > 0) {
            paramsMap.put("orderStatus", orderStatus);
        }
        // A token equal to "token3rdUser", in any case, switches master to the app key and sends
        // no token; otherwise master is "letv.uc" and the token is added only when non-empty, so
        // null gives "letv.uc" without a token.
        if("token3rdUser".equalsIgnoreCase(token)){
        	paramsMap.put("master", LetvPay.getAppKey());
        }else{
        	paramsMap.put("master", "letv.uc");
        	if (token != null && token.length() > 0) {
        		paramsMap.put("token",token);
        	}
        }
        paramsMap.put("username", username);
        // accessToken is always an empty string here, whatever token held.
        paramsMap.put("accessToken", "");
        // Fixed paging: page 1 with pageNum 200; this method cannot ask for another page.
        paramsMap.put("page", "1");
        paramsMap.put("pageNum", "200");

        // Unlike getCheckUnFinishedOrders, this request sets a CheckOrderParser.
        IRequest<LetvCheckOrder> request = new Builder<LetvCheckOrder>()
                .setRequestMethod(RequestMethod.POST)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_CHECK_UNFINISHED_ORDERS_LIST)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new LetvCheckOrderTypeToken().getType())
                .setUseCustomRules(true)
                .setParser(new CheckOrderParser())
                .create();
        return request;
    }

    // 查询是否有未完成的订单
    public IRequest<LetvCheckOrder> getCheckUnFinishedOrders(String userName,String token) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Same master and token choice as getAllOrdersByOrderStatus.
        if("token3rdUser".equalsIgnoreCase(token)){
        	paramsMap.put("master", LetvPay.getAppKey());
        }else{
        	paramsMap.put("master", "letv.uc");
        	if (token != null && token.length() > 0) {
        		paramsMap.put("token",token);
        	}
        }
        // Status is fixed to LETVPAY_ORDERSTATUS_CHARGED and paging to page 1 with pageNum 20.
        paramsMap.put("orderStatus", LetvPay.LETVPAY_ORDERSTATUS_CHARGED);
        paramsMap.put("username", userName);
        paramsMap.put("accessToken", "");
        paramsMap.put("page", "1");
        paramsMap.put("pageNum", "20");

        IRequest<LetvCheckOrder> request = new Builder<LetvCheckOrder>()
                .setRequestMethod(RequestMethod.POST)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_CHECK_UNFINISHED_ORDERS_LIST)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new TypeToken<LetvCheckOrder>() {
                }.getType())
                .setUseCustomRules(true)
                .create();
        return request;
    }
    
    /**
     * 设置订单支付完成
     */
    public IRequest<String> getCompleteOrder(String orderNumber) {
        // Only the order number is sent; the response stays a plain String through
        // StringTypeToken.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderNumber", orderNumber);

        IRequest<String> request = new Builder<String>()
                .setRequestMethod(RequestMethod.POST)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_SET_ORDER_COMPLETION)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new StringTypeToken().getType())
                .setUseCustomRules(true)
                .create();
        return request;
    }

    public IRequest<CheckConsumerHasBuyModel> getConsumerHasBuy(String sku, String userName, String token) {
        // Here the token goes under accessToken rather than token, and master is always "letv.uc",
        // with no third-party switch.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sku", sku);
        paramsMap.put("username", userName);
        paramsMap.put("accessToken", token);
        paramsMap.put("appKey", LetvPay.getAppKey());
        paramsMap.put("master", "letv.uc");

        IRequest<CheckConsumerHasBuyModel> request = new Builder<CheckConsumerHasBuyModel>()
                .setRequestMethod(RequestMethod.POST)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_CHECK_CONSUMER_HAS_BUY)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new CheckConsumerHasBuyTypeToken().getType())
                .setUseCustomRules(true)
                .create();
        return request;
    }

    public IRequest<DevInfo> getDevInfoRequest() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("appKey", LetvPay.getAppKey());

        // The only GET here and the only request built with setUseCustomRules(false); the app key
        // is its sole parameter.
        IRequest<DevInfo> request = new Builder<DevInfo>()
                .setRequestMethod(RequestMethod.GET)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_DEV_SERVICE_GET_CALL_BACK_URL)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new DevInfoTypeToken().getType())
                .setUseCustomRules(false)
                .create();
        return request;
    }

    public IRequest<SignedOrderModel> getOrderInfoRequest(LetvOrder order) {
        // Optional order fields are added only when present, so absent values leave their key out;
        // custom params are sent as one JSON string under param1.
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (order.getCustomParams() != null) {
            paramsMap.put("param1", new Gson().toJson(order.getCustomParams()));
        }
        if (StringChecks.isNotEmpty(order.getUsername())) {
            paramsMap.put("username", order.getUsername());
        }
        if (StringChecks.isNotEmpty(order.getAccessToken())) {
            paramsMap.put("accessToken", order.getAccessToken());
        }
        // A master of "3rdUser", in any case, becomes the app key; any other non-empty master is
        // passed through, and an empty one is omitted.
        if (StringChecks.isNotEmpty(order.getMaster())) {
            if (order.getMaster().equalsIgnoreCase("3rdUser")) {
                paramsMap.put("master", LetvPay.getAppKey());
            } else {
                paramsMap.put("master", order.getMaster());
            }
        }
        if (StringChecks.isNotEmpty(order.getSku())) {
            paramsMap.put("sku", order.getSku());
        }
        // Quantity falls back to 1 for zero or negative values: getQuality() of 0 or -3 sends "1",
        // while 5 sends "5".
        if (order.getQuality() <= 0) {
            paramsMap.put("quantity", "1");
        } else {
            paramsMap.put("quantity", String.valueOf(order.getQuality()));
        }
        if (StringChecks.isNotEmpty(order.getPaymentTypeCode())) {
            paramsMap.put("paymentTypeCode", order.getPaymentTypeCode());
        }
        if (StringChecks.isNotEmpty(order.getPaymentChannelCode())) {
            paramsMap.put("paymentChannelCode", order.getPaymentChannelCode());
        }
        if (StringChecks.isNotEmpty(order.getClickPath())) {
            paramsMap.put("clickPath", order.getClickPath());
        }
        if (StringChecks.isNotEmpty(order.getClient())) {
            paramsMap.put("client", order.getClient());
        }
        if (StringChecks.isNotEmpty(order.getReferringSource())) {
            paramsMap.put("referringSource", order.getReferringSource());
        }
        // The callback is added only when isCallbackIsNull() is false, with any server message
        // appended as a params query first.
        if (!order.isCallbackIsNull()) {
            String callback = order.getCallback();
            if (StringChecks.isNotEmpty(order.getServerMessage())) {
                // encoded, so that the decode below gives back the app's message as it is
                callback = callback + "?params=" + Uri.encode(order.getServerMessage());
            }
            String encodedString = null;
            try {
                // Decoding before encoding keeps an already percent-encoded callback from being
                // encoded twice, and escapes every ':', '/', '?' and '=' so the callback travels
                // as one value. A message "a b" becomes "a%20b" above, decodes to "a b" and is
                // sent as "a+b"; a literal '+' in the callback decodes to a space.
                encodedString = URLEncoder.encode(URLDecoder.decode(callback, "utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (encodedString != null) {
                paramsMap.put("callbackUrl", encodedString);
            }
        }
        // The test is exact and case-sensitive on the raw master, so null, "3rdUser" or "LETV.UC"
        // all enter here. Pay type 100012 adds product id, market name and price unconditionally
        // and productImg only when non-empty; 100011 and other types add nothing.
        if (!"letv.uc".equals(order.getMaster())) {
            if (order.getPayType() == 100011) {
            } else if (order.getPayType() == 100012) {
                paramsMap.put("externalProductId", order.getExternalProductId());
                paramsMap.put("marketName", order.getMarketName());
                paramsMap.put("price", order.getPrice());
                if (StringChecks.isNotEmpty(order.getProductImg())) {
                    paramsMap.put("productImg", order.getProductImg());
                }
            }
        }
        IRequest<SignedOrderModel> request = new Builder<SignedOrderModel>()
                .setRequestMethod(RequestMethod.POST)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_GET_ORDER_INFO)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new TypeToken<SignedOrderModel>() {
                }.getType())
                .setUseCustomRules(true)
                .create();
        return request;
    }

    public IRequest<List<PaymentTypeModel>> getPaymentType() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Only the fixed partner code "StoreSDK" is sent; nothing from the user or order.
        paramsMap.put("partnerCode", "StoreSDK");

        // The anonymous TypeToken captures List<PaymentTypeModel>, which a class literal cannot
        // express, so Gson can build a typed list.
        IRequest<List<PaymentTypeModel>> request = new Builder<List<PaymentTypeModel>>()
                .setRequestMethod(RequestMethod.POST)
                .setRequestProtocol(RequestProtocol.HTTP)
                .setUrlString(UrlSet.URL_PAYMENT)
                .setRetryNumber(1)
                .setParamsMap(paramsMap)
                .setModelType(new TypeToken<List<PaymentTypeModel>>() {
                }.getType())
                .setUseCustomRules(true)
                .create();
        return request;
    }
}
