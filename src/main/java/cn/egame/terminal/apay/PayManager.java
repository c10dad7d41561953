package cn.egame.terminal.apay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.egame.terminal.miniapay.FeePoint;

/**
 * 移动: sends the order SMS of a purchase on its own thread; the result comes back on the main thread
 * through responseHandler.
 */
final class PayManager {
    private static PayManager instance;

    final Handler responseHandler = new ResponseHandler(this, Looper.getMainLooper());
    private OrderThread orderThread;
    // a purchase waits for the operator's answer to its order SMS
    private boolean authorizing;

    static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Until this runs, every later startPurchase is refused.
     */
    static void resetAuth(PayManager payManager) {
        payManager.authorizing = false;
    }

    /**
     * @param phone the user's phone number or id, kept as the billing number of the order
     */
    void startPurchase(Activity activity, String payCode, BillingCallback callback, String channelId, String phone) {
        // Only one purchase waits at a time. A second one is dropped without calling its callback.
        if (authorizing) {
            SdkLogger.warn("PayManager", "a purchase is already waiting for its result: " + payCode);
            return;
        }
        authorizing = true;
        SdkConfig.setOrderId(payCode);
        SdkConfig.setMobileNumber(phone);
        try {
            SdkConfig.setChannelCode(channelId);
        } catch (Exception e) {
            SdkLogger.error("PayManager", "channel " + channelId + " is sent without its code", e);
        }
        FeePoint feePoint = PaymentManager.getFeeInfo().getFeePointByToolsPayCode(payCode);
        // feeMoney is the item's price in yuan, which is what OrderInfo expects.
        OrderInfo.setProductPrice(Long.parseLong(feePoint.getFeeMoney()));
        // The order thread is made and started once, then reused for every purchase.
        if (orderThread == null) {
            orderThread = new OrderThread(this);
            orderThread.start();
        }
        orderThread.request(callback);
    }
}
