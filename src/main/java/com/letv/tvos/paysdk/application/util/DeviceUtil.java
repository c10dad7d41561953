package com.letv.tvos.paysdk.application.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads the ids of the device.
 */
public final class DeviceUtil {

    /**
     * @return the Wi-Fi MAC address
     */
    public static String readDeviceId(Context context) {
        // getApplicationContext keeps the WifiManager from holding on to an Activity context.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo().getMacAddress();
    }

    /**
     * @return the wired MAC address, or null where there is none
     */
    public static String readFallbackDeviceId() {
        // Reads /sys/class/net/eth0/address. Returns null when that file is missing or blank.
        return com.letv.tvos.statistics.util.DeviceUtil.getPrimaryId();
    }
}
