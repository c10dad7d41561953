package com.letv.gamecenter.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App version utilities.
 */
public final class AppVersionUtil {
    /**
     * Get versionCode of the game center app.
     *
     * @param context app context
     * @return versionCode, or -1 if the game center app is not installed
     */
    public static int getAppVersionCode(Context context) {
        // Stays -1 when the lookup throws NameNotFoundException, so callers can treat -1 as not
        // installed.
        int versionCode = -1;
        try {
            // Flags 0 asks for the basic package info only, which includes versionCode.
            versionCode = context.getPackageManager()
                    .getPackageInfo("com.letv.tvos.gamecenter", 0).versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionCode;
        }
    }
}
