package com.letv.tvos.statistics.exception;

/**
 * Thrown when the app's manifest has no LetvSDKAppKey meta-data.
 */
public class LetvSdkAppkeyNotFoundException extends RuntimeException {

    /**
     * Unchecked, so it can be thrown from calls that declare no exceptions.
     */
    public LetvSdkAppkeyNotFoundException() {
        super("LetvSDKAppKey not found in the manifest's meta-data");
    }
}
