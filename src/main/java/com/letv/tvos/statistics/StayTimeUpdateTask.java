/*
 * While the manager reports at least one open page, refreshes the startup duration event's stay
 * time and writes that event to the EventStore.
 */
package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.database.EventStore;

final class StayTimeUpdateTask implements Runnable {
    final StatisticsInitTask owner;

    StayTimeUpdateTask(StatisticsInitTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.owner.manager.pageDepth > 0) {
            // Stay time is the wall clock now minus the event's device time, e.g. 61000 - 1000 =
            // 60000 ms.
            this.owner.owner.manager.startupDurEvent.setStayTime(System.currentTimeMillis() - this.owner.owner.manager.startupDurEvent.getDeviceTime());
            EventStore.getInstance(this.owner.owner.manager.appContext).saveStartupDurEvent(this.owner.owner.manager.startupDurEvent);
        }
    }
}
