/*
 * Handles the cancel button: it closes the shared payment popup, and reports a cancel to the
 * task's listener only while the confirmation message is still showing.
 */
package cn.egame.terminal.apay;

import android.view.View;

/**
 * 取消
 */
final class PayCancelListener implements View.OnClickListener {
    private PayTask payTask;

    PayCancelListener(PayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public final void onClick(View v) {
        try {
            // A dismiss failure is swallowed so that the cancel check below still runs.
            PayController.dialog.dismiss();
        } catch (Exception e) {
        }
        // PayConfirmListener hides this view on confirm. A later press only closes the popup and
        // sends no cancel report.
        if (PayController.getPayListener().messageView.getVisibility() == View.VISIBLE) {
            payTask.listener.payCancel(payTask.payCode);
        }
    }
}
