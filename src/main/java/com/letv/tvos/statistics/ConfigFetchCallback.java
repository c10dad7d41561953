/*
 * Handles the reply to the online configuration request. A failure only logs a warning. A reply
 * with data may replace the three report URLs, then stores the server log interval times 1000 both
 * in preferences and in the live report interval, so 300 becomes 300000.
 */
package com.letv.tvos.statistics;

import android.content.Context;

import com.letv.tvos.statistics.application.network.IRequest;
import com.letv.tvos.statistics.application.network.RequestCallback;
import com.letv.tvos.statistics.application.network.ReportUrls;
import com.letv.tvos.statistics.model.ConfigurationModel;

final class ConfigFetchCallback implements RequestCallback<ConfigurationModel> {
	private final Context context;

	ConfigFetchCallback(Context context) {
		this.context = context;
	}

	@Override
	public final void onFailure() {

		Logger.logWarning("LetvEventAgent", "load config file failed");
	}

	@Override
	public final void onResponse(IRequest<ConfigurationModel> request) {

		if (request.getResponse() != null) {
			ConfigurationModel model = request.getResponse().getData();
			if (model != null) {
				// The URLs are replaced only when the server flags a change; the interval below is
				// applied on every reply that carries data.
				if (model.isUrlChange()) {
					ReportUrls.configUrl = model.getUrls().get("config");
					ReportUrls.batchUrl = model.getUrls().get("batch");
					ReportUrls.timeUrl = model.getUrls().get("time");
				}
				StatisticsConfig.saveServerReportInterval(context,
						model.getLogInterval() * 1000L);
				StatisticsConfig.reportInterval = model.getLogInterval() * 1000L;
			}
		}
	}
}
