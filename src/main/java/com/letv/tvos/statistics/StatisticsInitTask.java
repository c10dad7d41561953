/*
 * Runs at start-up: get prunes old stored data, then onPostExecute registers the recurring timer
 * tasks that keep stay time, pending uploads and, for the interval policy, connection checks
 * going.
 */
package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.ValueHolder;
import com.letv.tvos.statistics.application.database.EventStore;
import com.letv.tvos.statistics.util.TimeSync;

final class StatisticsInitTask implements ValueHolder {
    final InitTask owner;

    StatisticsInitTask(InitTask owner) {
        this.owner = owner;
    }

    @Override
    public final Object get() {
        // drop stored data older than two days
        EventStore.getInstance(this.owner.manager.appContext).deleteDataBefore("" + (TimeSync.getCorrectedTimeMillis() - 172800000L));
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        // Only policy 2 gets a repeating connection check; policy 3 saves and reports the events
        // once here.
        if (StatisticsConfig.reportPolicy == LetvEventAgent.REPORT_POLICY_INTERVAL) {
            // With an initial delay of 0, the first connection check runs on the first timer tick.
            this.owner.manager.timerManager.addTask(0L, StatisticsConfig.reportInterval, new ConnectionCheckTask(this));
        } else if (StatisticsConfig.reportPolicy == LetvEventAgent.REPORT_POLICY_LAUNCH) {
            EventManager.saveAndReportEvents(this.owner.manager, true);
        }
        // TimerTick counts down 20000 ms per tick, so a 15000 interval is reached on every tick:
        // 15000 - 20000 = -5000 runs the task and resets it to 15000, giving both tasks one run
        // about every 20 seconds.
        this.owner.manager.timerManager.addTask(20000L, 15000L, new StayTimeUpdateTask(this));
        this.owner.manager.timerManager.addTask(15000L, 15000L, new PendingUploadCheckTask(this));
    }
}
