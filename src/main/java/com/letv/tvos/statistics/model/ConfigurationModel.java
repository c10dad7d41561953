package com.letv.tvos.statistics.model;

import java.util.Map;

/**
 * The report server's online configuration: the report URLs (config, batch, time), whether they changed,
 * and the report interval in seconds.
 */
public final class ConfigurationModel {
    /**
     * The urls map is only worth reapplying when urlChange is true.
     */
    private boolean urlChange;
    private Map<String, String> urls;
    /**
     * In seconds. Multiply by 1000 for a delay in ms, so 60 gives 60000.
     */
    private long logInterval;

    public boolean isUrlChange() {
        return urlChange;
    }

    public Map<String, String> getUrls() {
        return urls;
    }

    public long getLogInterval() {
        return logInterval;
    }
}
