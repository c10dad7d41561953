/*
 * Handles payment-screen messages only after an activity is set and while the fragment is not
 * destroyed. Message 0 opens the retry-or-poll dialog for the order in obj and stops the poll
 * timer. Message 1 dismisses the owner's dialog and quits LetvPay.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;

import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

@SuppressLint("HandlerLeak")
final class PayResultHandler extends PendingMessageHandler {
	protected Activity activity;

	PayResultHandler(PayQrFragment payQrFragment) {
		super(payQrFragment);
	}

	final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected final void processMessage(Message message) {
		// A message that fails this check is dropped, not held for later.
		if (this.activity != null && !this.owner.destroyed) {
			switch (message.what) {
			case 0:
				final LetvOrder order = (LetvOrder) message.obj;
				this.owner.loadingView = new RetryOrPollDialog();
				this.owner.loadingView.setCancelable(false);
				// The adapter gets this handler so the user's choice can pause it and reach the
				// fragment.
				this.owner.loadingView.showWithListener(this.owner.getActivity().getSupportFragmentManager(), "", new RetryOrPollAdapter(this, order));
				if (this.owner.timer != null) {
					this.owner.timer.cancel();
					this.owner.timer = null;
				}
				break;
			case 1:
				if (this.owner.dialog != null) {
					this.owner.dialog.dismiss();
				}
				LetvPay.quit();
				break;
			}
		}
	}
}
