package com.letv.tvos.statistics.model;

/**
 * 时间校准: the report server's reply to the time request.
 */
public final class ProofTimeModel {
    private long currentTime;

    /**
     * @return the server's clock, in milliseconds
     */
    public long getCurrentTime() {
        // 0 when the reply carries no currentTime.
        return currentTime;
    }
}
