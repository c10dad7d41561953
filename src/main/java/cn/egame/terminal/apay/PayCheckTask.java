package cn.egame.terminal.apay;

import android.app.Activity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通: asks the server whether the SDK may sell through this route, keeps the answer for the day, then
 * pays, or reports 111 when the route is not available or the server cannot say.
 */
final class PayCheckTask implements Runnable {
    private final Activity activity;
    private final Map config;
    private final PayCallback callback;

    PayCheckTask(Activity activity, Map config, PayCallback callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starts as 1, so a missing, empty or unreadable reply counts as not available.
        int flag = 1;
        try {
            JSONObject request = new JSONObject();
            request.put("gamecode", config.get("gamecode"));
            request.put("gamekey", config.get("gamekey"));
            request.put("channelid", config.get("channelid"));
            String response = CommUtil.postToServer(request);
            if (response != null && response.length() > 0) {
                // getInt throws when the reply has no flag, and the catch then keeps 1.
                flag = new JSONObject(response).getInt("flag");
            }
        } catch (JSONException e) {
            SdkLogger.warn("PayCheckTask", "availability unknown: " + e);
        }
        // The flag is saved even when the server gave no answer.
        PrefsHelper.putPrefInt(activity, "sdk_available_flag", flag);
        if (flag != 0) {
            callback.onResult(111);
        } else {
            new SmsPayment().pay(activity, config, callback);
        }
    }
}
