package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

final class RetryOrPollAdapter implements RetryOrPollListener {

	private final LetvOrder order;
	final PayResultHandler handler;

	RetryOrPollAdapter(PayResultHandler handler, LetvOrder order) {
		this.handler = handler;
		this.order = order;
	}

	@Override
	public final void onRetry() {
		// Messages are paused before the user-requested check, so a pending close cannot run while
		// its result is awaited; CheckOrderStateListener resumes them once it has the answer.
		this.handler.pause();
		this.handler.owner.loadingView.dismiss();
		this.handler.owner.checkPayState(true, this.order);
	}

	@Override
	// 轮询操作
	public final void onPoll() {
		// Polling starts again before the dialog goes away.
		this.handler.owner.startPolling(this.order);
		this.handler.owner.loadingView.dismiss();
	}
}
