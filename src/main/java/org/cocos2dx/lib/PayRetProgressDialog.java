/*
 * Shows a non-cancelable waiting dialog and, while it is shown, polls a remote check page with
 * Cocos2dxActivity._PaySerial until the payment is reported credited or about 20 seconds pass.
 * onStart schedules the poll on a Timer thread. The poll posts a result code in msg.arg1 to
 * mHandler, which dismisses the dialog and, on timeout only, calls the listener set through
 * setTimeOut. onStop cancels the timer.
 */
package org.cocos2dx.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raldefen.Utility;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在金豆和道具没有到账前，调用checkreturn来查询不能马上解锁，要等金豆或者道具到了以后，我们才可以解锁。
 * 所以我们这里增加一个进度条窗口来等待金豆道具到账，这个进度条是有超时的。
 */
public class PayRetProgressDialog extends ProgressDialog {
	public static final int MSG_RET_CODE_SUCCEED = 1;// 在20秒内收到金豆道具到账消息
	public static final int MSG_RET_CODE_TIMEOUT = -1;// 20秒都没收到金豆道具到账消息，消息超时
	public static final int MSG_RET_CODE_URLERROR = -2; // URL返回格式不对 错误
	private static Cocos2dxActivity GameActivity;

	public static final String TAG = "ProgressDialog";

	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	private Timer mTimer = null;
	public TimerTask mTimerTask = null;

	/**
	 * Built with no looper argument, this handler runs on the thread that constructs the dialog,
	 * not on the timer thread; every code dismisses the dialog, and the URL-error code does
	 * nothing more.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			PayRetProgressDialog.this.dismiss();

			if (msg.arg1 == MSG_RET_CODE_SUCCEED) {
				Log.v("Ai", "MSG_RET_CODE_SUCCEED");
			} else if (msg.arg1 == MSG_RET_CODE_TIMEOUT && mTimeOutListener != null) {
				mTimeOutListener.onTimeOut(PayRetProgressDialog.this);
			}
		}
	};

	public PayRetProgressDialog(Context context) {
		super(context);
	}

	/**
	 * A null listener leaves any earlier listener in place.
	 */
	public void setTimeOut(long t, OnTimeOutListener timeOutListener) {
		mTimeOut = t;
		if (timeOutListener != null)
			mTimeOutListener = timeOutListener;
	}

	/**
	 * This drops the poll if it has not begun yet; Timer.cancel does not stop a poll loop that is
	 * already running.
	 */
	protected void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void onStart() {
		super.onStart();

		Timer timer = new Timer();
		mTimer = timer;

		TimerTask timerTask = new TimerTask() {
			public void run() {
				long startTick = System.currentTimeMillis();
				Log.v("Ai", "开始查询金豆是否到账 ");
				while (true) {
					String url = "http://mobileservice.gameportal.example:8088/sms/checkreturn.aspx?number="
							+ Cocos2dxActivity._PaySerial;
					String ret = Utility.getResultFromURL(url);
					Log.v("Ai", "checkreturn ret = " + ret);
					// ret : 0<br>此次请求没有内容<br>或<br>
					// 1<br>充值到账<br>返回正确，可以正常使用。
					// **** 这里的 1表示充值到账 成功！
					int brpos = ret.indexOf("<br>");
					// The code is the text before the first <br>: "1" or "2" means credited,
					// anything else keeps polling, and a reply with no <br> at all ends the poll
					// as a URL error.
					if (brpos != -1) {
						String retCode = ret.substring(0, brpos);
						Log.v("Ai", "查询金豆是否到账，retcode = " + retCode);
						if (retCode.equals("1") || retCode.equals("2")) {
							Log.v("Ai", "查询金豆是否到账,到账了！，retcode = " + retCode);
							// 充值到帐了！
							long curTick = System.currentTimeMillis();
							Log.v("Ai", "curTick - startTick  = "
									+ (curTick - startTick));
							Message msg = mHandler.obtainMessage();
							msg.arg1 = MSG_RET_CODE_SUCCEED;
							mHandler.sendMessage(msg);
							return;
						} else {
							// 没充值成功
							// 计算一下时间，超过20秒就超时退出查询
							long curTick = System.currentTimeMillis();
							Log.v("Ai", "curTick - startTick  = "
									+ (curTick - startTick));
							// Elapsed time includes request time; with instant replies the queries
							// fall near 0, 5, 10, 15 and 20 s, so about five run before the
							// timeout.
							if ((curTick - startTick) > 20000) {
								break;
							}
						}
					} else {
						Log.v("Ai", "查询金豆是否到账，返回值里没有<br>");
						Message msg = mHandler.obtainMessage();
						msg.arg1 = MSG_RET_CODE_URLERROR;
						mHandler.sendMessage(msg);
						return;
					}

					// try：休眠5秒钟
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// 时间大于20秒了,退出
				Log.v("Ai", "充值进度查询超时");

				Log.v("Ai", "充值进度查询退出");
				Message msg = mHandler.obtainMessage();
				msg.arg1 = MSG_RET_CODE_TIMEOUT;
				mHandler.sendMessage(msg);
				return;
			}
		};
		// The first query waits one second after the dialog starts.
		timer.schedule(timerTask, 1000);
	}

	public static PayRetProgressDialog createProgressDialog(Context context) {
		PayRetProgressDialog progressDialog = new PayRetProgressDialog(context);
		// With cancel off, the back key cannot close the dialog, so the message from the poll
		// result is what closes it.
		progressDialog.setCancelable(false);

		progressDialog.setMessage("请等待金豆/道具到账...");

		return progressDialog;
	}

	public interface OnTimeOutListener {
		public void onTimeOut(PayRetProgressDialog progressDialog);
	}

}
