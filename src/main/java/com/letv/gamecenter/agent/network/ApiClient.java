package com.letv.gamecenter.agent.network;

/**
 * Client of the game-center server.
 */
public final class ApiClient {
}
