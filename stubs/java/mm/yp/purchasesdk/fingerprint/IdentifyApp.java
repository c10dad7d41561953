/*
 * Stand-in for the mobile route's native fingerprint library (mm.yp.purchasesdk.fingerprint), which no
 * package registry serves: init records whether a native library directory was found for the device's
 * ABI, and the transaction id is made of its parts in order.
 */
package mm.yp.purchasesdk.fingerprint;

import android.content.Context;

public class IdentifyApp {
    private static int lastError = -1;

    /**
     * @param abi the ABI whose native libraries the apk holds, or null when it holds none
     */
    public static void init(Context context, String abi) {
        lastError = abi == null ? 1 : 0;
    }

    /**
     * @return 0 after a successful init, 1 when no ABI was given, -1 before init
     */
    public static int getLastError() {
        return lastError;
    }

    /**
     * @return the parts (time, imei, price, order, channel, device imei, imsi) joined in order
     */
    public static String generateTransactionID(String time, String fixedImei, String price, String orderId,
            String channelCode, String imei, String imsi) {
        return time + fixedImei + price + orderId + channelCode + imei + imsi;
    }
}
