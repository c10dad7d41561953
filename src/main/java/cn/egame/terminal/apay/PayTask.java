/*
 * Validates a payment request and, if it passes, shows a confirmation popup for it. run
 * initializes PayController when it is not running, then checks initialization, subscriber ID,
 * carrier, fee info, fee point and channel ID in turn. The first failing check is reported through
 * the listener as a negative error code. It then writes the phone number and three status texts
 * into static PayController fields, which PayConfirmListener and PayResultTask read later, so only
 * the latest task's values are in effect. A new dialog view and popup replace any earlier ones
 * before the confirm and cancel listeners are attached.
 */
package cn.egame.terminal.apay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.egame.terminal.miniapay.FeeInfo;
import cn.egame.terminal.miniapay.FeePoint;

public final class PayTask implements Runnable {
    public final Activity activity;
    public final EgamePayListener listener;

    public final String payCode;
    final int channelId;
    /**
     * When true, inputValue replaces the SIM subscriber ID as the phone number and must be 1 to 16
     * characters.
     */
    private boolean inputRequired;
    private String inputValue;

    PayTask(Activity activity, EgamePayListener listener, String payCode, int channelId, boolean inputRequired, String inputValue) {
        this.activity = activity;
        this.listener = listener;
        this.payCode = payCode;
        this.channelId = channelId;
        this.inputRequired = inputRequired;
        this.inputValue = inputValue;
    }

    @Override
    public final void run() {
        // Initialization is attempted only when PayController is not running. isInitialized is
        // checked afterwards either way.
        if (!PayController.isRunning) {
            PayController.initialize(activity);
        }
        // Only the first failing check produces a callback, so each run reports at most one error.
        if (!PayController.isInitialized) {
            listener.payFailed(payCode, -200);
        } else if (TextUtils.isEmpty(CommUtil.subscriberId)) {
            listener.payFailed(payCode, -104);
            return;
        } else if (PayController.carrier == Carrier.NOT_DEFINE) {
            listener.payFailed(payCode, -104);
            return;
        } else {
            FeeInfo feeInfo = PaymentManager.getFeeInfo();
            if (feeInfo == null) {
                listener.payFailed(payCode, -101);
            } else {
                // The fee point is looked up by the caller's pay code. A code that is absent from
                // the fee info gives -202.
                FeePoint feePoint = feeInfo.getFeePointByToolsPayCode(payCode);
                if (feePoint == null) {
                    listener.payFailed(payCode, -202);
                } else if (!feeInfo.isValidChannelId(channelId)) {
                    listener.payFailed(payCode, -203);
                } else {
                    if (inputRequired) {
                        if (TextUtils.isEmpty(inputValue)) {
                            listener.payFailed(payCode, -205);
                            return;
                        }
                        // A 16-character value is accepted, while a 17-character value fails with
                        // -205.
                        if (inputValue.length() > 16) {
                            listener.payFailed(payCode, -205);
                            return;
                        }
                        // In input mode the texts speak of a billing request being sent. In SIM
                        // mode they speak of payment success or failure.
                        PayController.phoneNumber = inputValue;
                        PayController.requestSentText = "计费请求已经发送";
                        PayController.requestSendingText = "计费请求发送中，请稍候";
                        PayController.requestFailedText = "计费请求发送失败，错误代码：";
                    } else {
                        PayController.phoneNumber = CommUtil.subscriberId;
                        PayController.requestSendingText = "支付中，请稍候";
                        PayController.requestSentText = "支付成功";
                        PayController.requestFailedText = "支付失败，错误代码：";
                    }
                    // 检查是否为快速调用，是则取消
                    long now = System.currentTimeMillis();
                    // Requests arriving within 3000 ms of the last accepted one are dropped with
                    // no listener callback, yet the static fields above have already been
                    // overwritten. For example, with the last request at 10000 and now at 12500,
                    // the difference is 2500, so the request is dropped. At 13000 the popup is
                    // shown and the time is stored. Math.abs also drops the request if the clock
                    // moved back by less than 3 s.
                    if (Math.abs(now - PayController.lastRequestTime) < 3000) {
                        return;
                    } else {
                        PayController.lastRequestTime = now;
                    }

                    // The positional indexes let the sentence order differ from the argument
                    // order: %1$s is the fee, %2$s the app name and %3$s the item name.
                    String dialogText = String.format("尊敬的用户，您将在【%2$s】中花费%1$s元购买【%3$s】，您确定要付费吗？",
                            feePoint.getFeeMoney(), feeInfo.getAppName(),
                            feePoint.getToolsName());
                    PayController.payListener = new PayDialogView(activity);
                    // The popup fills the width, wraps its content height, and is focusable
                    // because the last argument is true.
                    PayController.dialog = new PopupWindow(
                            PayController.getPayListener(),
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT, true);
                    PayController.dialog.setOutsideTouchable(false);

                    // All visibilities are reset here because PayConfirmListener and PayResultTask
                    // change them. A visible message is what enables PayCancelListener's cancel
                    // report.
                    PayController.getPayListener().messageView.setVisibility(View.VISIBLE);
                    PayController.getPayListener().confirmButton.setVisibility(View.VISIBLE);
                    PayController.getPayListener().cancelButton.setVisibility(View.VISIBLE);
                    PayController.getPayListener().errorView.setVisibility(View.INVISIBLE);

                    PayController.getPayListener().messageView.setText(dialogText);
                    PayController.dialog.update();
                    PayController.getPayListener().confirmButton.setOnClickListener(new PayConfirmListener(this));
                    PayController.getPayListener().cancelButton.setOnClickListener(new PayCancelListener(this));
                    // The popup is shown centred over the activity's decor view with no offset.
                    PayController.dialog.showAtLocation(activity.getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);
                }
            }
        }
    }
}
