package com.letv.gamecenter.agent.util;

/**
 * Strings utilities.
 */
public final class NullSafeStrings {
    /**
     * Returns an empty string("") if s is null, or s itself if s is not null.
     *
     * @param s String
     * @return Nonnull string
     */
    public static String nullToEmpty(String s) {
        // Never returns null, so callers can call methods on the result directly.
        return (s == null) ? "" : s;
    }
}
