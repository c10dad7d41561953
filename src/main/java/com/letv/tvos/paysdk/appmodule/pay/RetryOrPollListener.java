/*
 * Callbacks for the dialog's choices: check now or keep polling.
 */
package com.letv.tvos.paysdk.appmodule.pay;

public interface RetryOrPollListener {
	public void onRetry();

	public void onPoll();
}
