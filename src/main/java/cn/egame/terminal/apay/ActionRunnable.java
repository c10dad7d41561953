/*
 * Uploads pending log files in the background: each name returned by LogReporter.peekUploadFile is
 * routed by its first three characters to the action, event or error sender, and the loop ends on
 * an empty name or the first failed send.
 */
package cn.egame.terminal.apay;

import android.content.Context;

final class ActionRunnable implements Runnable {
    private Context context;

	ActionRunnable(Context context) {
        this.context = context;
	}

    @Override
    public final void run() {
        boolean allSuccessful = true;

        // Under send policy 2 the upload waits LogReporter.updateDelayMs before any file is read.
        if (LogReporter.sendPolicy == 2) {
            try {
                Thread.sleep(LogReporter.updateDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // upload pending log files until none are left or one fails
        for (String next = LogReporter.peekUploadFile(context); !next
                .equals("") && allSuccessful; next = LogReporter
                .peekUploadFile(context)) {
            if (next.substring(0, 3).equals("act")) {
                allSuccessful = LogReporter.sendActionLog(context, next);
            } else if (next.substring(0, 3).equals("evn")) {
                allSuccessful = LogReporter.sendEventLog(context, next, null);
            } else if (next.substring(0, 3).equals("err")) {
                allSuccessful = LogReporter.sendErrorLog(context, next);
            }

            if (allSuccessful) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The system log is sent afterwards only when isSentToday(context, 1) returns true,
        // whether or not the uploads succeeded.
        if (LogReporter.isSentToday(context, 1)) {
            LogReporter.sendSyslog(context);
        }
    }

}
