/*
 * Callback that receives the corrected time and the applied offset after each offset update.
 */
package com.letv.tvos.statistics.util;

public interface TimeOffsetListener {
	
	 void onTimeOffset(long correctedTimeMillis, long timeOffset);
}
