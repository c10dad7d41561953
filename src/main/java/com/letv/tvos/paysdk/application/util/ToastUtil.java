/*
 * Shows a text as a short Toast; Toast.makeText needs a thread with a Looper, such as the main
 * thread.
 */
package com.letv.tvos.paysdk.application.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short text messages.
 */
public final class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
