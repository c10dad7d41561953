/*
 * Keeps a server-minus-local clock offset and adds it to local time to give corrected timestamps.
 * syncTime sends a time request whose callback feeds updateTimeOffset; registerTimeReceiver makes
 * system time changes trigger a resync.
 */
package com.letv.tvos.statistics.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.letv.tvos.statistics.application.RequestManager;
import com.letv.tvos.statistics.application.network.ApiRequestFactory;
import com.letv.tvos.statistics.application.network.IRequest;
import com.letv.tvos.statistics.model.ProofTimeModel;

public final class TimeSync {

	public static long timeOffset = 0L;
	/**
	 * 0 means idle or failed, 1 means a request is in flight, and 2 means the request completed;
	 * TimeSyncCallback sets 0 and 2.
	 */
	public static int syncStatus = 0;

	public static long getCorrectedTimeMillis() {
		return System.currentTimeMillis() + timeOffset;
	}

	public static void updateTimeOffset(long serverTime, long localTime) {
		long tmpTimeOffset = serverTime - localTime;
		// differences below 30 minutes are ignored
		if (Math.abs(tmpTimeOffset) < 30 * 60 * 1000) {
			timeOffset = 0L;
		} else {
			timeOffset = tmpTimeOffset;
		}
		// The listener is told after every update, including when the offset is reset to zero.
		if (timeListener != null) {
			timeListener.onTimeOffset(System.currentTimeMillis() + timeOffset,
					timeOffset);
		}

	}

	private static TimeOffsetListener timeListener;
	private static BroadcastReceiver timeSetReceiver;

	public static void registerTimeReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		timeSetReceiver =  new TimeSetReceiver();
		try {
			context.registerReceiver(timeSetReceiver, filter);
		} catch (Exception e1) {
		}	
	}

	public static void setTimeListener(TimeOffsetListener listener) {
		timeListener = listener;
	}

	public static long getSyncedTime() {
		return System.currentTimeMillis() + timeOffset;
	}

	public static void syncTime() {
		syncStatus = 1;
		// This reads DeviceInfo.deviceId, which stays null until collectDeviceInfo has run.
		String deviceId = DeviceInfo.deviceId;
		String uuid = DeviceInfo.uuid;
		IRequest<ProofTimeModel> iRequest = ApiRequestFactory.getInstance()
				.buildSessionRequest(deviceId, uuid);
		RequestManager.getInstance().execute(iRequest, new TimeSyncCallback());
	}

}
