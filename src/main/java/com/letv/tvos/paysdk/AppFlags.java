package com.letv.tvos.paysdk;

/**
 * Holds the debug flag read once from AppConfig when the class loads.
 */
public final class AppFlags {

    /**
     * Debug switch, initialised from AppConfig.debugEnabled.
     */
    public static boolean enabled = AppConfig.debugEnabled;
}
