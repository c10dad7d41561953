/*
 * Passes the given events to EventStore.saveEvents for the context reached through the owning
 * DeleteEventsTask's agent. The work happens in get, onPostExecute does nothing and get returns
 * null.
 */
package com.letv.tvos.statistics;

import com.letv.tvos.statistics.application.ValueHolder;
import com.letv.tvos.statistics.application.database.EventStore;

import java.util.List;

final class DeleteEventsJob implements ValueHolder {
    final DeleteEventsTask owner;
    private final List events;

    DeleteEventsJob(DeleteEventsTask owner, List events) {
        this.owner = owner;
        this.events = events;
    }

    @Override
    public final Object get() {
        EventStore.getInstance(this.owner.agent.appContext).saveEvents(this.events);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
    }
}
