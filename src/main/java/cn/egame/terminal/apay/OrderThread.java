package cn.egame.terminal.apay;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.SmsManager;

/**
 * The mobile route's order thread: sends each order SMS and waits for its sent result, which
 * SmsResultReceiver or, failing that, SmsTimeoutThread turns into the pending response message.
 */
final class OrderThread extends HandlerThread {
    // the operator's number that takes order SMS
    private static final String ORDER_NUMBER = "10658000";
    private static final int TIMEOUT_SECONDS = 30;

    private final PayManager payManager;
    private TaskRequestHandler requestHandler;

    OrderThread(PayManager payManager) {
        super("OrderThread");
        this.payManager = payManager;
    }

    /**
     * Queues the purchase on this thread; the thread must have been started.
     */
    void request(BillingCallback callback) {
        if (requestHandler == null) {
            requestHandler = new TaskRequestHandler(this, getLooper());
        }
        requestHandler.obtainMessage(2, callback).sendToTarget();
    }

    void dispatch(BillingCallback callback) {
        SdkConfig.currentRequest = 2;
        Message response = payManager.responseHandler.obtainMessage(2, callback);
        // The response is set before the SMS is sent, so a fast sent result finds it.
        SmsResultReceiver.setPendingMessage(response);
        PendingIntent sentIntent = PendingIntent.getBroadcast(SdkConfig.getContext(), 0,
                new Intent(SmsResultReceiver.sendAction), 0);
        // The timeout starts before sending, so it runs even if sending throws.
        new SmsTimeoutThread(TIMEOUT_SECONDS, response).start();
        // The transaction id is the SMS text. Its sent result comes back through sentIntent.
        SmsManager.getDefault().sendTextMessage(ORDER_NUMBER, null, SdkConfig.buildTransactionId(), sentIntent, null);
    }
}
