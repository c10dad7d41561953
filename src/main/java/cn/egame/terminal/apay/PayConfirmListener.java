/*
 * Handles the confirm button: it switches the shared dialog into a sending state, then sends the
 * purchase to one of three carrier payment calls, chosen by PayController.carrier. Each call
 * receives the pay code, the channel ID and PayController.phoneNumber, which PayTask set earlier,
 * plus a callback object built around this listener.
 */
package cn.egame.terminal.apay;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class PayConfirmListener implements View.OnClickListener {
    /**
     * Public so that result callbacks can reach the task's listener and pay code.
     */
    public final PayTask payTask;

    PayConfirmListener(PayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public final void onClick(View v) {
        // Hiding the message marks the order as submitted, which is the visibility
        // PayCancelListener checks. Hiding both buttons stops them from being pressed while the
        // request is in flight.
        PayController.getPayListener().messageView.setVisibility(View.INVISIBLE);
        PayController.getPayListener().confirmButton.setVisibility(View.INVISIBLE);
        PayController.getPayListener().cancelButton.setVisibility(View.INVISIBLE);
        PayController.getPayListener().errorView.setText(PayController.requestSendingText);
        PayController.getPayListener().errorView.setVisibility(View.VISIBLE);

        // 飞行模式下无法发送短信，取消支付
        if (PayController.isAirplaneModeOn(payTask.activity)) {
            try {
                PayController.dialog.dismiss();
            } catch (Exception e) {
            }
            payTask.listener.payCancel(payTask.payCode);
            return;
        }

        // Any other carrier falls through with no call. PayTask already rejects NOT_DEFINE before
        // this listener is attached.
        if (PayController.carrier.getCode() == Carrier.CHINA_MOBILE.getCode()) {
            // 移动
            PayManager.getInstance().startPurchase(payTask.activity, payTask.payCode, new ResultNotifier(
                    this), String.valueOf(payTask.channelId),
                    PayController.phoneNumber);
        } else if (PayController.carrier.getCode() == Carrier.CHINA_UNICOM
                .getCode()) {
            // 联通
            Map<String, String> map = new HashMap<String, String>();
            // The unicom call takes its values as a string map. "orderno" carries whichever phone
            // number or subscriber ID PayTask chose.
            map.put("inputchannel", String.valueOf(payTask.channelId));
            map.put("goodinputid", payTask.payCode);
            map.put("orderno", PayController.phoneNumber);
            CommUtil.startPay(payTask.activity, map, new PayCallback(this));
        } else if (PayController.carrier.getCode() == Carrier.CHINA_TELECOM
                .getCode()) {
            // 电信
            PaymentManager.pay(payTask.payCode, payTask.channelId, PayController.phoneNumber, new MobileUtils(this));
        }
    }
}
