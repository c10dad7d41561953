/*
 * Runs on the main looper and reacts to the outcome of a batch upload: message 100 means success
 * and 101 means failure. It keeps EventManager's failure counter. Under the launch policy it
 * starts another report of the current session's stored events; after failures it does so only
 * while fewer than three have occurred in a row.
 */
package com.letv.tvos.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class EventHandler extends Handler {
    final EventManager manager;

    EventHandler(EventManager eventManager, Looper looper) {
        super(looper);
        manager = eventManager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // batch upload succeeded
            case 100:
            	// Resetting the counter gives later failures three attempts again.
            	manager.failCount=0;
                if (StatisticsConfig.reportPolicy == LetvEventAgent.REPORT_POLICY_LAUNCH) {
                    manager.reportStoredEvents(true);
                }
                break;
            // batch upload failed, retried while fewer than three failures
            case 101:
                manager.failCount++;
                // Trace: the first failure makes failCount 1 and retries, the second makes 2 and
                // retries, the third makes 3 and stops.
                if (StatisticsConfig.reportPolicy == LetvEventAgent.REPORT_POLICY_LAUNCH && manager.failCount < 3) {
                    manager.reportStoredEvents(true);
                }
                break;
            default:
                break;
        }
    }
}
