/*
 * Level-filtered logging to Logcat and FileLogger, with the threshold read by loadLogConfig from a
 * config file on external storage. log emits a message only when its level is at or above the
 * threshold, and debug, warn and error call it at fixed levels. The class also serves as a proxy
 * InvocationHandler that logs listener callbacks with their status-code text before forwarding
 * them.
 */
package cn.egame.terminal.apay;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkLogger implements InvocationHandler {
	private static String tag = SdkLogger.class.getSimpleName();
	/**
	 * Threshold: 0 passes every level, the default 1 drops debug messages, and 2 passes only level
	 * 2 and above.
	 */
	private static int logLevel = 1;

	public static void loadLogConfig() {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String content = "";
		// 配置文件内容：0 输出调试及以上日志，1 输出警告及以上日志(缺省)，2 只输出错误日志
		String path = Environment.getExternalStorageDirectory()
				+ "/InAppBillingLibrary/IAPConfig";
		File file = new File(path);
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis);
				br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Lines are joined with no separator, so a file holding 1 and 2 on two lines
					// reads as 12 and falls to the default case.
					content = content + line;
				}
				// A file that is not numeric, or empty, keeps the default level 1.
				switch (new Integer(content)) {
				case 0:
					logLevel = 0;
					break;
				case 1:
					logLevel = 1;
					break;
				case 2:
					logLevel = 2;
					break;
				default:
					logLevel = 1;
					break;
				}
			} catch (FileNotFoundException e) {
				// These early returns still pass through the finally block, which closes the
				// reader.
				logLevel = 1;
				return;
			} catch (IOException e) {
				logLevel = 1;
				return;
			} catch (NumberFormatException e) {
				logLevel = 1;
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
				}
			}
		} else {
			logLevel = 1;
		}
	}

	public static void log(int level, String tag, String msg) {
		// Example: with threshold 1, level 0 is dropped and level 1 goes out through Log.w; any
		// level above 2 goes out through Log.i.
		if (level >= logLevel) {
			switch (level) {
			case 0:
				Log.d(tag, msg);
				FileLogger.write(tag, msg);
				break;
			case 1:
				Log.w(tag, msg);
				FileLogger.write(tag, msg);
				break;
			case 2:
				Log.e(tag, msg);
				FileLogger.write(tag, msg);
				break;
			default:
				Log.i(tag, msg);
				FileLogger.write(tag, msg);
				break;

			}
		}
	}

	public static void debug(String tag, String msg) {

		SdkLogger.log(0, tag, msg);
	}

	public static void error(String tag, String msg, Exception err) {
		// The throwable reaches Logcat only; FileLogger receives just the message.
		if (2 >= logLevel) {
			Log.e(tag, msg, err);
			FileLogger.write(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {

		// Uses level 2, so warnings go out through Log.e and pass every threshold loadLogConfig
		// can set.
		SdkLogger.log(2, tag, msg);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] params)
			throws IllegalAccessException, InvocationTargetException {

		String name = method.getName();

		// Every proxied call is logged by name at level 2. The four named callbacks also log
		// params[0], which must be an Integer for the message lookup.
		log(2, "PurchaseListener", name);
		if (name.compareTo("onQueryFinish") == 0) {
			log(2, "PurchaseListener", "query " + "statuscode = "
					+ params[0] + " ("
					+ PayMessages.getMessage(((Integer) params[0]).intValue())
					+ ")"

			);
		} else if (name.compareTo("onInitFinish") == 0) {
			log(2, "PurchaseListener",

			"Init " + "statuscode = " + params[0] + " ("
					+ PayMessages.getMessage(((Integer) params[0]))
					+ ")"

			);
		} else if (name.compareTo("onUnsubscribeFinish") == 0) {
			log(2, "PurchaseListener",

			"Unsubscribe " + "statuscode = " + params[0] + " ("
					+ PayMessages.getMessage(((Integer) params[0])) + ")"

			);
		} else if (name.compareTo("onBillingFinish") == 0) {

			log(2, "PurchaseListener", "Billing " + "statuscode = "
					+ params[0] + " ("
					+ PayMessages.getMessage(((Integer) params[0])) + ")"

			);
		}
		return method.invoke(null, params);
	}

}
