package com.letv.tvos.paysdk.application.parser;

/**
 * Turns the entity part of a server reply into T.
 */
public interface BaseParser<T> {
    /**
     * Takes only the entity part of the reply, not the whole reply with its code.
     */
    T parse(String json);
}
