/*
 * Turns the SMS sent-status broadcast into a message for PaymentManager's handler: RESULT_OK posts
 * 100 and any other result code posts 101, which PayResultHandler maps onto smsSendSuccess.
 */
package cn.egame.terminal.apay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SmsSentReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		int result = getResultCode();
		switch (result) {
		case Activity.RESULT_OK:
			PaymentManager.resultHandler.sendEmptyMessage(100);
			break;
		default:
			PaymentManager.resultHandler.sendEmptyMessage(101);
			break;
		}
	}

}
