/*
 * Receives the SMS send-result broadcast and writes a result code into a Message stored earlier
 * with setPendingMessage. It coordinates with SmsTimeoutThread through shared static flags. A send
 * result cancels the timer, and after a timeout the timer sets isFinished so later broadcasts are
 * ignored.
 */
package cn.egame.terminal.apay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.SmsManager;

public final class SmsResultReceiver extends BroadcastReceiver {
    public static String sendAction = "aspire.iap.SMS_SEND_ACTIOIN";
    public static String deliveredAction = "aspire.iap.SMS_DELIVERED_ACTION";
    /**
     * Set to true by SmsTimeoutThread on timeout, and reset to false on each second of its
     * countdown.
     */
    public static volatile Boolean isFinished = false;
    private static Message pendingMessage;

    
    
    public static void setPendingMessage(Message message) {
        pendingMessage = message;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SdkLogger.debug("SMSReceiver", "is receiver finished：" + isFinished);
        // 确保发送结果只处理一次
        if (!isFinished) {
            String action = intent.getAction();
            // Only sendAction is acted on; deliveredAction and other actions do nothing here.
            if (action.equals(sendAction)) {
                try {
                    switch (this.getResultCode()) {
                        case Activity.RESULT_OK:// -1
                            SmsTimeoutThread.setCancelled(true);

                            // The pending message must be set before this broadcast arrives; the
                            // same Message object is filled in and sent.
                            Message msg = pendingMessage;
                            System.out.println("CurrentRequest" + SdkConfig.currentRequest);
                            switch (SdkConfig.currentRequest) {
                                case 2:
                                    msg.arg1 = 1001;
                                    break;
                                default:
                                    msg.arg1 = -1;
                                    break;
                            }

                            msg.sendToTarget();

                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:// 1
                            SmsTimeoutThread.setCancelled(true);
                            msg = pendingMessage;

                            switch (SdkConfig.currentRequest) {
                                case 2:
                                    msg.arg1 = 1213;
                                    break;
                                default:
                                    msg.arg1 = -1;
                                    break;
                            }

                            msg.sendToTarget();

                            break;
                        // Other send failures are ignored here, so the timeout thread keeps
                        // counting and reports its own result.
                        default:
                            break;
                    }

                } catch (Exception e) {

                    e.getStackTrace();
                }
            }
        }
    }
}
