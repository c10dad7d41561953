package cn.egame.terminal.apay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.Map;

/**
 * 联通: sends the order SMS of an item, built from its configuration (china_unicom.xml and the order),
 * and reports its sent result: 0 when sent, else the radio's error code.
 */
final class SmsPayment {
    // the operator's number that takes order SMS
    private static final String ORDER_NUMBER = "10655000";
    private static final String SENT_ACTION = "cn.egame.terminal.apay.UNICOM_SMS_SENT";

    void pay(Activity activity, Map config, final PayCallback callback) {
        final Context context = activity.getApplicationContext();
        // Fields are joined by '#', as gamecode#goodsubid#channelid#goodmoney#orderno. A missing
        // key shows as "null".
        String order = config.get("gamecode") + "#" + config.get("goodsubid") + "#" + config.get("channelid")
                + "#" + config.get("goodmoney") + "#" + config.get("orderno");
        // Registered before sending, so the sent result cannot be missed.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Unregistered on the first result, so each receiver reports only once.
                context.unregisterReceiver(this);
                int result = getResultCode();
                // RESULT_OK becomes 0 for PayCallback. Other codes pass through unchanged.
                callback.onResult(result == Activity.RESULT_OK ? 0 : result);
            }
        }, new IntentFilter(SENT_ACTION));
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(SENT_ACTION), 0);
        SmsManager.getDefault().sendTextMessage(ORDER_NUMBER, null, order, sentIntent, null);
    }
}
