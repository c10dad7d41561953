/*
 * Keeps device, app and SDK identity values in public static fields that the whole SDK shares. The
 * static initializer sets build values, fixed constants, a random UUID and placeholders.
 * collectDeviceInfo must then run with a Context to fill in display, Wi-Fi, telephony, package and
 * manifest data. Code such as TimeSync.syncTime reads deviceId and uuid from here, so collection
 * has to come first.
 */
package com.letv.tvos.statistics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.letv.tvos.statistics.exception.LetvSdkAppkeyNotFoundException;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceInfo {
	public static String sdkVersion;
	public static String sdkType;
	public static int androidSdkInt;
	public static String brand;
	public static String device;
	public static String model;
	public static String hardware;
	public static String screenSize;
	public static String buildId;
	public static String uuid;
	public static String deviceId;
	public static String platformId;
	public static String macAddress;
	public static String packageName;
	public static String appVersion;
	public static String sdkFlag;
	public static String appKey;
	public static String channel;
	public static String deviceModelOverride;
	public static int launcherFlag;
	public static String serial;
	public static String imei;
	public static String systemApp;
	public static String simSerial;
	public static String primaryId;

	static {
		sdkVersion = "2.0";
		platformId = "88";
		sdkType = "2";
		androidSdkInt = Build.VERSION.SDK_INT;
		brand = Build.BRAND;
		device = Build.DEVICE;
		model = Build.MODEL;
		hardware = Build.HARDWARE;
		buildId = Build.ID;
		serial = Build.SERIAL;
		sdkFlag = "1";
		channel = "";
		// A new random UUID is made each time the class loads, so it changes with each process.
		uuid = UUID.randomUUID().toString();
		launcherFlag = 0;
		primaryId = "000000000000";
		macAddress = "000000000000";
		deviceModelOverride = null;
	}

	/**
	 * Returns the manifest meta-data value for key through toString. It returns null when the key
	 * or the meta-data is absent, or when the package lookup fails.
	 */
	private static String readMetaData(Context context, String key) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info;
		Object value = null;
		try {
			info = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				value = info.metaData.get(key);
			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return value != null ? value.toString() : null;
	}

	@SuppressWarnings("deprecation")
	public static void collectDeviceInfo(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// For example, a 1920 by 1080 display gives "1920_1080".
		screenSize = display.getWidth() + "_" + display.getHeight();

		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
		macAddress = info != null ? info.getMacAddress() : null;

		primaryId = DeviceUtil.getPrimaryId();
		if (macAddress == null) {
			macAddress = DeviceUtil.getMacAddress();
		}

		// the device id prefers the primary id and falls back to the MAC address
		deviceId = primaryId;
		// deviceId is chosen before primaryId gets its placeholder, so an empty primary id falls
		// back to the MAC address and not to zeros.
		if (deviceId == null || "".equals(deviceId))
			deviceId = macAddress;

		if (primaryId == null || "".equals(primaryId))
			primaryId = "000000000000";

		if (macAddress == null || "".equals(macAddress))
			macAddress = "000000000000";

		if (deviceId == null || "".equals(deviceId))
			deviceId = "000000000000";

		// Colons are removed, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
		deviceId = deviceId.replace(":", "");
		primaryId = primaryId.replace(":", "");
		macAddress = macAddress.replace(":", "");

		packageName = context.getPackageName();
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		sdkFlag = "1";
		appKey = readMetaData(context, "LetvSDKAppKey");
		channel = readMetaData(context, "LetvSDKChannel");
		if (channel == null || "".equals(channel))
			channel = "default";
		// The whole channel must match. It starts with a letter or digit, then up to 29 letters,
		// digits or underscores follow. "tv_01" passes; "_tv" throws.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9_]{0,29}");
		Matcher matcher = pattern.matcher(channel);
		if (!channel.equals("") && !matcher.matches()) {
			throw new IllegalArgumentException(
					"channel 由字母、数字、下划线组成，不超过30个字符");
		}

		// This throws only after the channel check, and fields assigned above keep their values.
		if (appKey == null || appKey.equals("")) {
			throw new LetvSdkAppkeyNotFoundException();
		}
		deviceModelOverride = readMetaData(context, "LetvSDKDeviceModel");
		// 1 when a Letv launcher or the LetvManager class is present
		launcherFlag = isPackageInstalled(context, "com.letv.t2.launcher")
				|| isClassAvailable("com.android.letvmanager.LetvManager")
				|| isPackageInstalled(context, "com.letv.t1.launcher") ? 1 : 0;
		// isSystemApp reads the static packageName, so it must run after packageName is set above.
		systemApp = isSystemApp(context) ? "1" : "0";

		simSerial = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
		// A null SIM serial becomes an empty string, while imei below may stay null.
		if (simSerial == null)
			simSerial = "";

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm != null ? tm.getDeviceId() : null;
	}

	private static boolean isClassAvailable(String className) {
		boolean result = false;
		try {
			Class.forName(className);
			result = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true when the FLAG_SYSTEM bit is set; a failed package lookup gives false.
	 */
	private static boolean isSystemApp(Context context) {
		boolean result = false;
		try {
			PackageInfo appInfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_RECEIVERS);
			if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true when the package manager finds packageName, and false when it doesn't or when
	 * there is no package manager.
	 */
	private static boolean isPackageInstalled(Context context,
			String packageName) {
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
				result = true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
