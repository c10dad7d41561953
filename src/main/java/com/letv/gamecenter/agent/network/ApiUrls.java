/*
 * Builds every agent endpoint URL once, when the class loads. Each URL is prefixed by a host that
 * getBaseUrl picks from AgentFlags.enabled, and rankUrl and rankUrlBackup resolve to the same
 * path.
 */
package com.letv.gamecenter.agent.network;

import com.letv.gamecenter.agent.AgentFlags;

public final class ApiUrls {
    public static final String demoUrl = getBaseUrl() + "/demo/";
    public static final String loginEnTokenUrl = getBaseUrl() + "/api/auth/loginEnToken";
    public static final String rankUrl = getBaseUrl() + "/api/game/rank";
    public static final String rankUrlBackup = getBaseUrl() + "/api/game/rank";
    public static final String upgradeUrl = getBaseUrl() + "/api/event/upgrade";

    /**
     * This runs only while the static final fields are being set, so changing AgentFlags.enabled
     * afterwards leaves the URLs as they were built.
     */
    private static String getBaseUrl() {
        return AgentFlags.enabled ? "http://203.0.113.7" : "http://gc.gamehub.example";
    }
}
