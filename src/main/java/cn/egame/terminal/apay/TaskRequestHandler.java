/*
 * Handler on a caller-chosen Looper that passes the BillingCallback from a what-2 message to
 * OrderThread.dispatch, on that Looper's thread.
 */
package cn.egame.terminal.apay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TaskRequestHandler extends Handler {
    private OrderThread orderThread;

    TaskRequestHandler(OrderThread thread, Looper looper) {
        super(looper);
        this.orderThread = thread;
    }

    @Override
    public final void handleMessage(Message msg) {

        // The cast runs before the switch, so every message here must carry a BillingCallback or
        // null in obj.
        BillingCallback callback = (BillingCallback) msg.obj;
        SdkLogger.debug("TaskThread", "ReqHandler Handler id:" + Thread.currentThread().getId());
        SdkLogger.debug("TaskThread", "ReqHandler Handler name:" + Thread.currentThread().getName());
        switch (msg.what) {
            // Only what == 2 is acted on.
            case 2:
                this.orderThread.dispatch(callback);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
