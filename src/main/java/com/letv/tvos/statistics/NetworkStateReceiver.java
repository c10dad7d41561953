/*
 * Keeps the latest active network info in a static field, refreshed on each broadcast and whenever
 * updateNetworkInfo is called.
 */
package com.letv.tvos.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Read by other classes, such as ConnectionCheckTask on the timer thread; it is null when no
     * network is active, so readers check for null.
     */
    public static NetworkInfo networkInfo = null;
    public static int networkType = 0;

    public static void updateNetworkInfo(Context context) {
        networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
