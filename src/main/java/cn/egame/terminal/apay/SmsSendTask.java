/*
 * Sends one payment SMS on a background thread and reports the outcome through MobileUtils.
 * onPreExecute registers an SmsSentReceiver, doInBackground sends the message and polls
 * PaymentManager.smsSendSuccess, and onPostExecute clears payInProgress, unregisters the receiver
 * and calls onPaySuccess or onPayFailed(-207).
 */
package cn.egame.terminal.apay;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.telephony.SmsManager;

public final class SmsSendTask extends AsyncTask<Object, Object, Object> {
	
	private String feeMoney;
	private String smsContent;
	private String payCode;
	private MobileUtils callback;
	
	private SmsSentReceiver sentReceiver;
	
	public SmsSendTask(String feeMoney, String smsContent, String payCode, MobileUtils callback) {
		
		this.feeMoney = feeMoney;
		this.smsContent = smsContent;
		this.payCode = payCode;
		this.callback = callback;
	}
	
	private Boolean sendSms() {
		
		try {
			SmsManager sm = SmsManager.getDefault();	
			PendingIntent pi = PendingIntent.getBroadcast(
					PaymentManager.appContext, 0, new Intent("com.egame.minisdk.sent"), 0);
			// The number is a fixed prefix followed by the fee point's feeMoney; the PendingIntent
			// fires the broadcast that SmsSentReceiver turns into the smsSendSuccess flag.
			sm.sendTextMessage("11807314" + feeMoney, null, smsContent, pi, null);
		} catch (Exception e) {
			return PaymentManager.smsSendSuccess;
		}
		
		// wait up to 30 seconds for the sent-status broadcast
		for (int retry = 0; retry < 30; ++retry) {
			try {
				if (!PaymentManager.smsSendSuccess) {
					Thread.sleep(1000);
				} else {
					break;
				}
			}
			catch (Exception e) { }
		}
		return PaymentManager.smsSendSuccess;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		
		return sendSms();
	}

	@Override
	protected final void onPostExecute(Object result) {

		Boolean smsSendResult = (Boolean)result;
		super.onPostExecute(smsSendResult);
		PaymentManager.payInProgress = false;
		
		try {
			PaymentManager.appContext.unregisterReceiver(sentReceiver);
		} catch (Exception e) { }
		
		if (smsSendResult) {
			callback.onPaySuccess();
		}
		else {
			callback.onPayFailed(-207);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		sentReceiver = new SmsSentReceiver();
		PaymentManager.appContext.registerReceiver(sentReceiver, new IntentFilter("com.egame.minisdk.sent"));
	}
}
