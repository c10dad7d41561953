/*
 * Process-wide crash hook: init stores a context and installs the singleton as the default
 * uncaught-exception handler, and on a crash the exception text plus its stack frames are logged,
 * passed to LogReporter.reportError, and the process exits with status 10.
 */
package cn.egame.terminal.apay;

import android.content.Context;
import android.util.Log;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler INSTANCE = new CrashHandler();
	private Context context;
	
	private CrashHandler() {}
	
	public static CrashHandler getInstance() {
		return INSTANCE;
	}
	
	public final void init(Context context) {
		
		this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable e) {
		
		
		StackTraceElement[] trace = e.getStackTrace();		
		String stackTrace = "";
		for (int i=0; i<trace.length; i++)
			stackTrace += trace[i].toString() + "\n";
		stackTrace = e.toString() + "\n" + stackTrace;

		Log.i("CrashHandler", stackTrace);
		LogReporter.reportError(context, stackTrace);
		
		System.exit(10);
	}
}
