/*
 * Null-safe emptiness checks: null and "" count as empty, but a string of spaces does not.
 */
package com.letv.tvos.paysdk.application.util;

/**
 * String checks.
 */
public final class StringChecks {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
