package com.letv.tvos.statistics.model;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An event kept in one of the statistics tables. Its id is the row's _id, so every event gets its own,
 * even when two events are made in the same millisecond.
 */
public abstract class Event {
    /**
     * Shared by every Event subclass in the process, so ids never repeat across the tables while
     * it runs.
     */
    private static final AtomicLong lastId = new AtomicLong();

    private long id;
    private String uid;
    private String sessionID;
    private long deviceTime;
    private long proofTime;

    /**
     * Leaves every field at 0 or null, to be filled in by the setters.
     */
    public Event() {
    }

    public Event(long proofTime, String sessionID) {
        this.proofTime = proofTime;
        this.sessionID = sessionID;
        this.deviceTime = System.currentTimeMillis();
        this.uid = UUID.randomUUID().toString();
        // The id is taken from deviceTime, so ids sort like the device clock and stay unique.
        this.id = nextId(deviceTime);
    }

    /**
     * Ids follow the clock, and step by one past the last id when the clock has not moved on.
     */
    private static long nextId(long now) {
        while (true) {
            long last = lastId.get();
            // Two events at 1000 ms get ids 1000 and 1001. A third at 1001 ms then gets 1002.
            long next = Math.max(now, last + 1);
            // Try again if another thread took an id between get and compareAndSet.
            if (lastId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public long getProofTime() {
        return proofTime;
    }

    public void setProofTime(long proofTime) {
        this.proofTime = proofTime;
    }
}
