/*
 * A custom event: the extra map becomes JSON text through Gson, the count defaults to 1, and Event
 * supplies the ids and times.
 */
package com.letv.tvos.statistics.model;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 自定义事件: an app's own event with its count, duration and extra key-values, kept as a cevent row.
 * The extra map is kept as its JSON text.
 */
public final class CustomEvent extends Event {
    private String eventID;
    private String extraParameter;
    private long duration;
    private String perEventID;
    /**
     * 1 by default, so an event built without a count counts once.
     */
    private int count = 1;

    public CustomEvent() {
    }

    public CustomEvent(long proofTime, String sessionID, String eventID, long duration, String perEventID,
            Map<String, String> extraParameterMap) {
        // Delegates with count 1, so both constructors share one path.
        this(proofTime, sessionID, eventID, duration, perEventID, extraParameterMap, 1);
    }

    public CustomEvent(long proofTime, String sessionID, String eventID, long duration, String perEventID,
            Map<String, String> extraParameterMap, int count) {
        super(proofTime, sessionID);
        this.eventID = eventID;
        this.duration = duration;
        this.perEventID = perEventID;
        this.count = count;
        // Runs after super, so the map is serialized only once the base fields are set.
        setExtraParameterMap(extraParameterMap);
    }

    /**
     * Turns the map into its JSON text, e.g. {"level":"3"} becomes {"level":"3"} as a string; a
     * null map gives the text "null".
     */
    public void setExtraParameterMap(Map<String, String> extraParameterMap) {
        this.extraParameter = new Gson().toJson(extraParameterMap);
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getExtraParameter() {
        return extraParameter;
    }

    /**
     * Stores the text unchecked; this and setExtraParameterMap write the same field, so the later
     * call wins.
     */
    public void setExtraParameter(String extraParameter) {
        this.extraParameter = extraParameter;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPerEventID() {
        return perEventID;
    }

    public void setPerEventID(String perEventID) {
        this.perEventID = perEventID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
