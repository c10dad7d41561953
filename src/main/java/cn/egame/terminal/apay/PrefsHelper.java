package cn.egame.terminal.apay;

import android.content.Context;

/**
 * The unicom route's saved state: the day of the last availability check and its flag.
 */
final class PrefsHelper {
    private static final String PREFS = "egame_apay";

    /**
     * @return the value, or 0 when none is saved
     */
    static int getPrefInt(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    static void putPrefInt(Context context, String key, int value) {
        // commit writes synchronously, so the value is on disk when this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
