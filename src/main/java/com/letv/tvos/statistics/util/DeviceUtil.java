package com.letv.tvos.statistics.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device's MAC addresses from the network interfaces.
 */
public final class DeviceUtil {

    /**
     * @return the wired (eth0) MAC address, or null where there is none
     */
    public static String getPrimaryId() {
        return readMac("eth0");
    }

    /**
     * @return the Wi-Fi (wlan0) MAC address, or null where there is none
     */
    public static String getMacAddress() {
        return readMac("wlan0");
    }

    private static String readMac(String networkInterface) {
        BufferedReader reader = null;
        try {
            // The path is the interface's sysfs file, such as /sys/class/net/eth0/address.
            reader = new BufferedReader(new FileReader("/sys/class/net/" + networkInterface + "/address"));
            String mac = reader.readLine();
            // Only the first line is read, and a blank one counts as no address.
            return mac == null || mac.trim().length() == 0 ? null : mac.trim();
        } catch (IOException e) {
            // A missing interface ends up here too, as a FileNotFoundException.
            return null;
        } finally {
            if (reader != null) {
                try {
                    // A failed close is ignored, since the address has already been read by then.
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
