/*
 * Handler on a caller-chosen Looper. For what 2, it resets PayManager's auth state first and then
 * reports arg1 as the result to the BillingCallback in obj through PurchaseManager.
 */
package cn.egame.terminal.apay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ResponseHandler extends Handler {
    private PayManager payManager;

    ResponseHandler(PayManager payManager, Looper looper) {
        super(looper);
        this.payManager = payManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        int resultState = msg.arg1;
        // The cast runs before the switch, so every message sent here must carry a BillingCallback
        // or null in obj, whatever its what value.
        BillingCallback billingCallback = (BillingCallback) msg.obj;
        
        switch (msg.what) {
            case 2:
                PayManager.resetAuth(payManager);
                PurchaseManager.notifyResult(billingCallback, resultState);

                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
