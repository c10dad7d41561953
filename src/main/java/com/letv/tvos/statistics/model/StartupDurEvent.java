package com.letv.tvos.statistics.model;

/**
 * 启动耗时: how long a session has stayed in the foreground, one startupdurs row for each session.
 */
public final class StartupDurEvent extends Event {
    private long stayTime;

    public StartupDurEvent() {
    }

    public StartupDurEvent(long proofTime, String sessionID, long stayTime) {
        super(proofTime, sessionID);
        // Stored as passed. Nothing here checks that it is not negative.
        this.stayTime = stayTime;
    }

    public long getStayTime() {
        return stayTime;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }
}
