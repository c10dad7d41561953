/*
 * A crash record: the base Event stamps time, uid and id, and this class adds the exception's name
 * and stack text.
 */
package com.letv.tvos.statistics.model;

/**
 * An error or exception, kept as a crashLogs row.
 */
public final class CrashEvent extends Event {
    private String exceptionName;
    private String exceptionStack;

    /**
     * Leaves every field at its default, id 0 and the strings null, to be filled through the
     * setters.
     */
    public CrashEvent() {
    }

    /**
     * The base constructor stamps deviceTime, a random uid and a clock-based id.
     */
    public CrashEvent(long proofTime, String sessionID, String exceptionName, String exceptionStack) {
        super(proofTime, sessionID);
        this.exceptionName = exceptionName;
        this.exceptionStack = exceptionStack;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionStack() {
        return exceptionStack;
    }

    public void setExceptionStack(String exceptionStack) {
        this.exceptionStack = exceptionStack;
    }
}
