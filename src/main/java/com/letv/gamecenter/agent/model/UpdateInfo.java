package com.letv.gamecenter.agent.model;

/**
 * Update information sent by the game-center server.
 */
public final class UpdateInfo {
}
