package com.letv.gamecenter.agent;

/**
 * Holds the debug flag of the game-center agent.
 */
public final class AgentFlags {

    /**
     * Debug switch: the test server is used when it is on.
     */
    public static boolean enabled = false;
}
