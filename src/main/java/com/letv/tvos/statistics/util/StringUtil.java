/*
 * Maps null to an empty string and passes any other string through unchanged.
 */
package com.letv.tvos.statistics.util;

public final class StringUtil {
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

}
