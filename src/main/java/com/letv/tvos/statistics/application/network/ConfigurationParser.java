/*
 * Parses a configuration response body with Gson into a Response that carries a
 * ConfigurationModel.
 */
package com.letv.tvos.statistics.application.network;

import com.google.gson.Gson;
import com.letv.tvos.statistics.application.parser.ResponseParser;
import com.letv.tvos.statistics.model.ConfigurationModel;

import java.net.HttpURLConnection;

final class ConfigurationParser implements ResponseParser<Response<ConfigurationModel>> {
	final ApiRequestFactory parent;

	ConfigurationParser(final ApiRequestFactory parent) {
		this.parent = parent;
	}

	@Override
	public final Response<ConfigurationModel> parse(final String body) {

		Response<ConfigurationModel> response = new Response<ConfigurationModel>();
		try {
			ConfigurationModel configurationModel = new Gson().fromJson(body, ConfigurationModel.class);
			response.setData(configurationModel);
			// HTTP_OK is set only after Gson has produced the model without throwing.
			response.setStatusCode(HttpURLConnection.HTTP_OK);

		} catch (final Exception e) {
			e.printStackTrace();
			// Any exception during parsing is swallowed and reported through status -10000, with
			// no data attached.
			response.setStatusCode(-10000);
		}

		return response;
	}
}
