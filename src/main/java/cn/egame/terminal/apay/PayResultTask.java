/*
 * Applies a payment result. Codes 1001 and 1214 are reported as success, and any other code as
 * failure with that code. In both cases the dialog shows the status text chosen by PayTask, and
 * the cancel button is shown again as the way to close it. It changes views, which Android allows
 * only on the UI thread.
 */
package cn.egame.terminal.apay;

import android.view.View;

public final class PayResultTask implements Runnable {
    private ResultNotifier callback;
    private int resultCode;

    public PayResultTask(ResultNotifier notifier, int code) {
        callback = notifier;
        resultCode = code;
    }

    @Override
    public final void run() {
        if (resultCode == 1001
                || resultCode == 1214) {
            // The message view is already hidden, so a later cancel press closes the popup without
            // a cancel report.
            callback.host.payTask.listener.paySuccess(
                    callback.host.payTask.payCode);
            PayController.getPayListener().cancelButton.setVisibility(View.VISIBLE);
            PayController.getPayListener().errorView.setText(PayController.getRequestSentText());
            PayController.getPayListener().errorView.setVisibility(View.VISIBLE);
        } else {
            callback.host.payTask.listener.payFailed(
                    callback.host.payTask.payCode, resultCode);
            PayController.getPayListener().cancelButton.setVisibility(View.VISIBLE);
            // The code is appended to the failure prefix: for example, code 500 shows the failure
            // text followed by 500.
            PayController.getPayListener().errorView.setText(PayController.getRequestFailedText()
                    + resultCode);
            PayController.getPayListener().errorView.setVisibility(View.VISIBLE);
        }
    }
}
