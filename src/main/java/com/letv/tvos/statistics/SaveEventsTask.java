/*
 * When run, starts a new HolderTask for a SaveEventsJob over its events, so the store update goes
 * through HolderTask instead of running inside run.
 */
package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.HolderTask;

import java.util.List;

final class SaveEventsTask implements Runnable {
    final EventManager agent;
    private final List events;

    SaveEventsTask(EventManager agent, List events) {
        this.agent = agent;
        this.events = events;
    }

    @Override
    public final void run() {
        new HolderTask<>().executeTask(new SaveEventsJob(this, this.events));
    }
}
