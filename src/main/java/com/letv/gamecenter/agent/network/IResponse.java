package com.letv.gamecenter.agent.network;

/**
 * A reply of the game-center server, carrying an entity of type T.
 */
public class IResponse<T> {
}
