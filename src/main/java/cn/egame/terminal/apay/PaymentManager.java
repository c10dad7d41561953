/*
 * Entry point for SMS payment. init checks the context, fee configuration, package hash and
 * subscriber id and records success or the first failing error code; pay validates its arguments,
 * builds an encrypted SMS payload, starts SmsSendTask and broadcasts the payload. Static flags
 * shared with SmsSendTask, SmsSentReceiver and PayResultHandler track whether a payment is running
 * and whether the SMS was reported sent.
 */
package cn.egame.terminal.apay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.egame.terminal.miniapay.FeeInfo;
import cn.egame.terminal.miniapay.FeePoint;

import egame.terminal.feesmslib.jni.SmsProtocol;

public final class PaymentManager {
	
	protected static Context appContext = null;
	private static boolean initialized = false;
	private static FeeInfo feeInfo = null;
	/**
	 * Passed to onPayFailed by each pay call while initialized is false; stays 0 if init was never
	 * called.
	 */
	private static int initErrorCode = 0;
	private static String imsi = "";
	
    protected static boolean smsSendSuccess = false;
	protected static boolean payInProgress = false;
	protected static Handler resultHandler = new PayResultHandler();

	public static FeeInfo getFeeInfo() {
		return feeInfo;
	}
	
	public static void init(Context context) {
		if (context == null) {
			initErrorCode = -100;
			return;
		}
		
		appContext = context;
		
		feeInfo = CommUtil.loadFeeInfo(context);
		if (feeInfo == null) {
			initErrorCode = -101;
			return;
		}
		
		String appHash = CommUtil.md5(context.getPackageName());
		if (TextUtils.isEmpty(appHash)) {
			initErrorCode = -102;
			return;
		}
		if (!appHash.equals(feeInfo.getAppKey())) {
			initErrorCode = -103;
			return;
		}
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null subscriber id into the text "null", which fails the
		// prefix check below and yields -104.
		imsi = "" + tm.getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			initErrorCode = -104;
			return;
		}
		if (!imsi.startsWith("46003") && !imsi.startsWith("46005")) {
			initErrorCode = -104;
			return;
		}
		
		initialized = true;
	}
	
	public static void pay(String payCode, long price, String customerPayData, MobileUtils callback) {
		
		if (!initialized) {
			callback.onPayFailed(initErrorCode);
			return;
		}
		
		if (callback == null) {
			throw new RuntimeException(String.valueOf(-201));
		}
		
		FeePoint feepoint = feeInfo.getFeePointByToolsPayCode(payCode);
		if (feepoint == null) {
			callback.onPayFailed(-202);
			return;
		}
		
		if (price < 0 || price > 858672905) {
			callback.onPayFailed(-203);
			return;
		}
		
		// An empty customerPayData is replaced by the subscriber id; anything over 32 characters
		// is rejected with -205.
		if (TextUtils.isEmpty(customerPayData)) {
			customerPayData = imsi;
		}
		else if (customerPayData.length() > 32) {
			callback.onPayFailed(-205);
			return;
		}
		
		long toolsCode;
		try {
			toolsCode = Long.parseLong(feepoint.getToolsCode());
		} catch (Exception e) {
			callback.onPayFailed(-202);
			return;
		}
		
		String encryptedSmsPayload = SmsProtocol.encrypt(toolsCode, price, appContext.getPackageName(), customerPayData);
		if (TextUtils.isEmpty(encryptedSmsPayload)) {
			callback.onPayFailed(-204);
			return;
		}
		
		encryptedSmsPayload = "0B" + encryptedSmsPayload;
		
		// The busy check comes after payload building, so a second call during a payment still
		// encrypts before failing with -206; the flag is cleared in SmsSendTask.onPostExecute.
		if (payInProgress) {
			callback.onPayFailed(-206);
			return;
		}
		payInProgress = true;
		smsSendSuccess = false;
		new SmsSendTask(feepoint.getFeeMoney(), encryptedSmsPayload, payCode, callback).execute();

        Intent smsIntent = new Intent("com.egame.opengameaction");
        smsIntent.putExtra("actionType", 3);
        smsIntent.putExtra("chargeCode", encryptedSmsPayload);
        smsIntent.putExtra("fromSdk", "com.egame.minisdk.sent");
        smsIntent.putExtra("packageName", appContext.getPackageName());
        appContext.sendBroadcast(smsIntent);
	}

}
