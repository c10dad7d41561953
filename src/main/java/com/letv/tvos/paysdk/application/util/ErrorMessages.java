package com.letv.tvos.paysdk.application.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's settings in its manifest's meta-data, and the text shown for an error code.
 */
public final class ErrorMessages {

    /**
     * @return the meta-data value under key, or null when there is none
     */
    public static String read(Context context, String key) {
        try {
            // Only a missing own package throws here, and that case falls through to null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            // toString covers values the manifest gives as numbers or booleans. For example, 12345
            // is read back as an Integer.
            return value != null ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the text shown when the pay server refuses a request with this code
     */
    public static String getErrorMessage(int errorCode) {
        // The code is shown as is inside the text, so 1002 ends with (错误码：1002).
        return "支付服务出错，请稍后再试（错误码：" + errorCode + "）";
    }
}
