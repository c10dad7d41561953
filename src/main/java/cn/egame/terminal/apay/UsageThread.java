/*
 * Runs one LogReporter task on its own thread, picked in run by a numeric type: 1 action log, 2
 * event log with the label, 3 system log, 4 error log, 6 asynchronous parameter fetch, 8 app
 * parameter fetch, and any other value does nothing. The first constructor sets type 6, the second
 * type 2 with the given label. Exceptions from the task are logged instead of being propagated.
 */
package cn.egame.terminal.apay;

import android.content.Context;
import android.util.Log;

public final class UsageThread extends Thread {
    private Context context;
    private int taskType;
    private String actionName = "";
    private String eventLabel = "";

	UsageThread(Context context, int taskType) {
        this.context = context;
        this.taskType = 6;
	}

	UsageThread(Context context, String label) {
        this.context = context;
        this.taskType = 2;
        this.eventLabel = label;
	}

    @Override
    public final void run() {
        try {
            switch (this.taskType) {
            case 1:
                LogReporter.sendActionLog(this.context, this.actionName);
                break;
            case 2:
                LogReporter.sendEventLog(this.context, this.actionName, this.eventLabel);
                break;
            case 3:
                LogReporter.sendSyslog(this.context);
                break;
            case 4:
                LogReporter.sendErrorLog(this.context, null);
                break;
            case 6:
                LogReporter.fetchParametersAsync(this.context);
                break;
            case 8:
                LogReporter.fetchAppParameters(this.context);
                break;
            }
        } catch (Exception e) {
            Log.e("MobileAgent",
                "Exception occurred when recording usage.");
            e.printStackTrace();
        }
    }
}
