/*
 * A page event: the page's name, start or end type, stay time and perPageName, on top of Event's
 * ids and times.
 */
package com.letv.tvos.statistics.model;

/**
 * 跳转事件: a page started (type 0) or ended (type 1), kept as a redirect row.
 */
public final class RedirectEvent extends Event {
    private String pageName;
    private int type;
    private long stayTime;
    private String perPageName;

    /**
     * Leaves every field at its default, type 0 included, to be filled through the setters.
     */
    public RedirectEvent() {
    }

    /**
     * Stores each value as given; type is not checked to be 0 or 1, and stayTime may be anything
     * the caller passes.
     */
    public RedirectEvent(long proofTime, String sessionID, String pageName, int type, long stayTime,
            String perPageName) {
        super(proofTime, sessionID);
        this.pageName = pageName;
        this.type = type;
        this.stayTime = stayTime;
        this.perPageName = perPageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStayTime() {
        return stayTime;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    public String getPerPageName() {
        return perPageName;
    }

    public void setPerPageName(String perPageName) {
        this.perPageName = perPageName;
    }
}
