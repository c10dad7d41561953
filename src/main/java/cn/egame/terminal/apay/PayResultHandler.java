/*
 * Records the SMS send outcome: message 100 sets PaymentManager.smsSendSuccess to true, 101 sets
 * it to false, and other messages are ignored.
 */
package cn.egame.terminal.apay;

import android.os.Handler;
import android.os.Message;

public final class PayResultHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 100:
			PaymentManager.smsSendSuccess = true;
			break;
		case 101:
			PaymentManager.smsSendSuccess = false;
			break;
		default:
			break;
		}
	}

}
