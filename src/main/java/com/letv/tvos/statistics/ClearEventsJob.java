/*
 * Deletes the given events from the EventStore for the agent's application context inside get.
 * onPostExecute does nothing and get returns null, so the job yields no result.
 */
package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.ValueHolder;
import com.letv.tvos.statistics.application.database.EventStore;

import java.util.List;

final class ClearEventsJob implements ValueHolder {
    final EventManager agent;
    private final List events;

    ClearEventsJob(EventManager agent, List events) {
        this.agent = agent;
        this.events = events;
    }

    @Override
    public final Object get() {
        EventStore.getInstance(this.agent.appContext).deleteEvents(this.events);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
    }
}
