/*
 * Runs after the one-time setup in handleEvent, on the main looper. It syncs time, requests the
 * online configuration, then starts StatisticsInitTask through a HolderTask, in that order.
 */
package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.HolderTask;
import com.letv.tvos.statistics.util.TimeSync;

final class InitTask implements Runnable {
    final EventManager manager;

    InitTask(EventManager eventManager) {
        manager = eventManager;
    }

    @Override
    public final void run() {
        TimeSync.syncTime();
        StatisticsConfig.fetchOnlineConfig(manager.appContext);
        new HolderTask<Integer>().executeTask(new StatisticsInitTask(this));
    }
}
