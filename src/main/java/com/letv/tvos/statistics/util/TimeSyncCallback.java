/*
 * Handles the result of the time request: on success it passes the server time to TimeSync, and on
 * failure it only logs.
 */
package com.letv.tvos.statistics.util;

import com.letv.tvos.statistics.Logger;
import com.letv.tvos.statistics.application.network.IRequest;
import com.letv.tvos.statistics.application.network.RequestCallback;
import com.letv.tvos.statistics.application.network.Response;
import com.letv.tvos.statistics.model.ProofTimeModel;

final class TimeSyncCallback implements RequestCallback<ProofTimeModel> {
	@Override
	public final void onFailure() {
		Logger.logDebug("TimeSyncUtil", "时间校准失败");
		// Resetting the status to 0 marks the sync as no longer in flight.
		TimeSync.syncStatus = 0;
	}

	@Override
	public final void onResponse(IRequest<ProofTimeModel> iRequest) {
		Response<ProofTimeModel> response = iRequest.getResponse();
		ProofTimeModel data = response.getData();
		// When parsing failed, data is null and the offset is left unchanged.
		if (data != null) {
			TimeSync.updateTimeOffset(data.getCurrentTime(),
					System.currentTimeMillis());

		}
		Logger.logDebug("TimeSyncUtil", "时间校准成功");
		// The status becomes 2 even when there was no data to apply.
		TimeSync.syncStatus = 2;
	}

}
