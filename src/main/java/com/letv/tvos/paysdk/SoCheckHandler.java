package com.letv.tvos.paysdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that re-runs SDK initialisation or reports readiness to the given callback.
 */
final class SoCheckHandler extends Handler {
    SoCheckHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        // What 0 runs initialisation again with the same callback. What 1 reports that the so file
        // is ready.
        if (msg.what == LetvPay.MSG_WHAT_COPY_SO_FILE) {
            LetvPay.initSDK(LetvPay.letvPaycontext, (ReadyCallback) msg.obj);
        } else if (msg.what == LetvPay.MSG_WHAT_INIT_SDK_SUCCESS) {
            ((ReadyCallback) msg.obj).onReady(true);
        }
    }
}
