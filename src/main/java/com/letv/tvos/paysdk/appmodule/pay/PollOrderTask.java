/*
 * Timer task that, on each run, asks the fragment for a non-user (poll) check of the order's
 * payment state.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.TimerTask;

final class PollOrderTask extends TimerTask {

	PollOrderTask(PayQrFragment payQrFragment, LetvOrder order) {
		this.owner = payQrFragment;
		this.order = order;
	}

	final PayQrFragment owner;
	private LetvOrder order;

	@Override
	public final void run() {
		this.owner.checkPayState(false, this.order);
	}
}
