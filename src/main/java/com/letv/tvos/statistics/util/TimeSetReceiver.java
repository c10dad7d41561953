/*
 * Starts a fresh server time sync on each time-change or date-change broadcast it is registered
 * for.
 */
package com.letv.tvos.statistics.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TimeSetReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		TimeSync.syncTime();
	}
}
