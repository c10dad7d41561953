/*
 * Holds the payment entry point and the static state shared across the payment flow. initialize
 * must run with an Activity: it resolves the carrier from the SIM subscriber ID and sets the
 * initialized and running flags. pay then posts a PayTask to the UI thread, and the getters expose
 * the listener and the prompt texts.
 */
package cn.egame.terminal.apay;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;

/*******************************************************************************************************************
 * 标 题：PayController 简 述：<p> 支付入口，保存支付过程使用的全局状态。
 ******************************************************************************************************************/
public final class PayController {
    // 是否初始化完毕
    static boolean isInitialized = false;
    static String phoneNumber;

    // 本次初始化对应的运营商
    static Carrier carrier;

    static boolean isRunning = false;

    // 发起支付请求时显示的弹窗
    static PopupWindow dialog;

    static PayDialogView payListener;

    // 界面提示使用的词语
    static String requestSentText = "计费请求已经发送";
    static String requestSendingText = "计费请求发送中，请稍候";
    static String requestFailedText = "计费请求发送失败，错误代码：";

    static long lastRequestTime = 0L;

    // 根据当前 SIM 卡的 IMSI 确定运营商并标记初始化完成
    static void initialize(Activity activity) {
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }
        TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // If there is no subscriber ID, CommUtil.subscriberId keeps its previous value and the carrier is
        // still resolved from it.
        if (telephonyMgr.getSubscriberId() != null) {
            CommUtil.subscriberId = telephonyMgr.getSubscriberId();
        }
        DeviceEnv.init(activity);
        carrier = Carrier.fromSubscriberId(CommUtil.subscriberId);
        isInitialized = true;
        isRunning = true;
    }
    
    /**
     * Requires a non-null listener, else it throws RuntimeException. The phoneNumber parameter
     * shadows the static field, and only the parameter reaches PayTask, along with a fixed true
     * flag. The work runs later on the UI thread, not inside this call.
     */
    public static void pay(Activity activity, String billingId, String phoneNumber, int channelId, EgamePayListener listener,
            boolean cachability) {
        if (listener == null) {
            throw new RuntimeException("listener is null");
        }
        activity.runOnUiThread(new PayTask(activity, listener, billingId, channelId, true, phoneNumber));

    }

    static boolean isAirplaneModeOn(Context context) {
        // Reads the global airplane-mode setting, which defaults to 0 when absent, so only a
        // stored value of 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    public static PayDialogView getPayListener() {
        return payListener;
    }

    public static String getRequestSentText() {
        return requestSentText;
    }

    
    public static String getRequestFailedText() {
        return requestFailedText;
    }
}
