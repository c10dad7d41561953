/*
 * Deserializes the server's time response with Gson into a ProofTimeModel wrapped in a Response,
 * which TimeSyncCallback later reads.
 */
package com.letv.tvos.statistics.application.network;

import com.google.gson.Gson;
import com.letv.tvos.statistics.application.parser.ResponseParser;
import com.letv.tvos.statistics.model.ProofTimeModel;

import java.net.HttpURLConnection;

/**
 * 时间校准数据解析器
 */
final class ProofTimeParser implements ResponseParser<Response<ProofTimeModel>> {
	
    final ApiRequestFactory parent;
    /**
     * 构造方法
     */
    ProofTimeParser(final ApiRequestFactory parent) {
        this.parent = parent;
    }

	@Override
	public final Response<ProofTimeModel> parse(final String body) {

		Response<ProofTimeModel> response = new Response<ProofTimeModel>();
		try {
			ProofTimeModel proofTimeModel = new Gson().fromJson(body, ProofTimeModel.class);
			response.setData(proofTimeModel);
			// Reaching this line means Gson parsed the body, so the response is marked as HTTP_OK.
			response.setStatusCode(HttpURLConnection.HTTP_OK);

		} catch (final Exception e) {
			e.printStackTrace();
			// Parse failures become status -10000 with null data, which TimeSyncCallback skips
			// when it updates the offset.
			response.setStatusCode(-10000);
		}

		return response;
	}
}
