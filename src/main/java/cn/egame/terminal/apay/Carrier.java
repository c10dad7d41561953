/*
 * Maps a subscriber ID to a carrier constant by matching the ID's leading digits against each
 * carrier's prefix list. getCode gives the numeric code that other classes compare against.
 */
package cn.egame.terminal.apay;

import android.text.TextUtils;

public enum Carrier {

	// 中国电信
	CHINA_TELECOM(1, "中国电信", new String[] { "46003", "46005" }),
	// 中国移动
	CHINA_MOBILE(2, "中国移动", new String[] { "46020", "46000", "46002", "46007" }),
	// 中国联通
	CHINA_UNICOM(3, "中国联通", new String[] { "46001", "46006" }),
	// 未定义
	NOT_DEFINE(4, "未定义", new String[] {});

	private int code;

	/**
	 * Prefixes that a subscriber ID must start with. NOT_DEFINE has an empty list, so it is
	 * returned only as the fallback.
	 */
	private String[] mccMncs;

	Carrier(int code, String name, String[] mccMncs) {
		this.code = code;
		// The array is copied, so later changes to the caller's array cannot alter the constant.
		this.mccMncs = new String[mccMncs.length];
		System.arraycopy(mccMncs, 0, this.mccMncs, 0, mccMncs.length);
	}

	public static Carrier fromSubscriberId(String subscriberId) {
		// Null or empty input skips every loop and yields NOT_DEFINE. Otherwise carriers are tried
		// in the order telecom, mobile, unicom, and the first prefix match wins. For example, an
		// ID starting with 46001 fails the first two loops and returns CHINA_UNICOM.
		if(!TextUtils.isEmpty(subscriberId)){
			for (String mccMnc : CHINA_TELECOM.mccMncs) {
				if (mccMnc.equals(subscriberId) || subscriberId.startsWith(mccMnc)) {
					return CHINA_TELECOM;
				}
			}
			for (String mccMnc : CHINA_MOBILE.mccMncs) {
				if (mccMnc.equals(subscriberId) || subscriberId.startsWith(mccMnc)) {
					return CHINA_MOBILE;
				}
			}
			for (String mccMnc : CHINA_UNICOM.mccMncs) {
				if (mccMnc.equals(subscriberId) || subscriberId.startsWith(mccMnc)) {
					return CHINA_UNICOM;
				}
			}
		}
		return NOT_DEFINE;
	}

	public final int getCode() {
		return code;
	}
}
