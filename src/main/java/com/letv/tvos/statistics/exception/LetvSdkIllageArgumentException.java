package com.letv.tvos.statistics.exception;

/**
 * Thrown when a call of the SDK is given an argument it cannot take.
 */
public class LetvSdkIllageArgumentException extends IllegalArgumentException {

    /**
     * Still an IllegalArgumentException, so existing catches of that type take it too.
     */
    public LetvSdkIllageArgumentException(String message) {
        super(message);
    }
}
