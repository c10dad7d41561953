/*
 * Turns a batch-report response body into a Response that holds a BatchReportModel, parsed with
 * Gson.
 */
package com.letv.tvos.statistics.application.network;

import com.google.gson.Gson;
import com.letv.tvos.statistics.application.parser.ResponseParser;
import com.letv.tvos.statistics.model.BatchReportModel;

import java.net.HttpURLConnection;

final class BatchReportParser implements ResponseParser<Response<BatchReportModel>> {
	final ApiRequestFactory parent;

	BatchReportParser(final ApiRequestFactory parent) {
		this.parent = parent;
	}

	@Override
	public final Response<BatchReportModel> parse(final String body) {

		Response<BatchReportModel> response = new Response<BatchReportModel>();
		try {
			BatchReportModel batchReportModel = new Gson().fromJson(body, BatchReportModel.class);
			response.setData(batchReportModel);
			// The status code here means parsing succeeded; it is not the status the server sent.
			response.setStatusCode(HttpURLConnection.HTTP_OK);

		} catch (final Exception e) {
			e.printStackTrace();
			// If parsing throws, data stays unset and the response is marked -10000 instead of the
			// exception reaching the caller.
			response.setStatusCode(-10000);
		}

		return response;
	}
}
