package com.letv.tvos.statistics.model;

/**
 * The report server's reply to a batch: code 0 when it was taken, else the reason in desc.
 */
public final class BatchReportModel {
    private int code;
    /**
     * Only meaningful when code is not 0.
     */
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
