/*
 * Opens PayActivity for an order once the SDK reports ready, passing the order as the
 * LetvOrderImpl extra and the pay listener through LetvPay's static state.
 */
package com.letv.tvos.paysdk;

import android.app.Activity;
import android.content.Intent;

import com.letv.tvos.paysdk.appmodule.PayActivity;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * Start the pay activity.
 */
final class PayStarter implements ReadyCallback {
    private final LetvOrder order;
    private final LetvOnPayListener payListener;
    private final Activity activity;

    PayStarter(LetvOrder order, LetvOnPayListener payListener, Activity activity) {
        this.order = order;
        this.payListener = payListener;
        this.activity = activity;
    }

    /**
     * Start the pay activity only when ready and no payment is in progress.
     */
    @Override
    public final void onReady(boolean isSoExisted) {
        if (isSoExisted) {
            if (!LetvPay.isPaying) {
                // An order whose master is "3rdUser" is rewritten to carry LetvPay.appKey before
                // it is passed on.
                if ("3rdUser".equals(order.getMaster())) {
                    order.setMaster(LetvPay.appKey);
                }
                LetvPay.onPayListener = payListener;
                Intent intent = new Intent(LetvPay.letvPaycontext, PayActivity.class);
                intent.putExtra("LetvOrderImpl", order);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Set only after the activity is started; this class never clears it, so while it
                // stays true later onReady calls do nothing.
                LetvPay.isPaying = true;
            }
        }
    }
}
