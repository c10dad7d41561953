package cn.egame.terminal.apay;

import android.app.Activity;

/**
 * Starts what a purchase needs on this device.
 */
final class DeviceEnv {

    static void init(Activity activity) {
        SdkConfig.setContext(activity);
        // PaymentManager is given the application context, which outlives this activity.
        PaymentManager.init(activity.getApplicationContext());
        NativeLibLoader.loadNativeLibrary();
    }
}
