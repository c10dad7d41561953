/*
 * Shows toast text posted to a looper: messages whose what is LetvPay.MSG_WHAT_SHOW_TOAST_STRING
 * carry the text in obj, and every other message is ignored.
 */
package com.letv.tvos.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.tvos.paysdk.application.util.ToastUtil;

/**
 * Handler to show a text message on the given looper.
 */
final class MessageHandler extends Handler {
    private final Context appContext;

    MessageHandler(Looper looper, Context context) {
        super(looper);
        this.appContext = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == LetvPay.MSG_WHAT_SHOW_TOAST_STRING) {
            // obj must be a String here, or the cast throws ClassCastException.
            String messageContent = (String) msg.obj;
            ToastUtil.show(appContext.getApplicationContext(), messageContent);
        }
    }
}
