package com.letv.tvos.statistics.model;

/**
 * 启动事件: one startups row for each session.
 */
public final class StartupEvent extends Event {

    public StartupEvent() {
    }

    /**
     * @param type the kind of startup; the startups table keeps none, so it is not stored
     */
    public StartupEvent(long proofTime, String sessionID, int type) {
        // The ids and times come from Event, as for every other event.
        super(proofTime, sessionID);
    }
}
