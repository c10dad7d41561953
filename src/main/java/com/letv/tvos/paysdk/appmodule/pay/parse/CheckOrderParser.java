/*
 * Turns a check-order JSON reply into an IResponse wrapping a LetvCheckOrder. Gson first parses
 * the whole reply through CheckOrderTypeToken. Each history order's param1 string is then parsed
 * again, as a JSON object of string pairs, into its customMap.
 */
package com.letv.tvos.paysdk.appmodule.pay.parse;

import com.google.gson.Gson;
import com.letv.tvos.paysdk.application.network.IResponse;
import com.letv.tvos.paysdk.application.parser.BaseParser;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvHistoryOrder;

public final class CheckOrderParser implements BaseParser<IResponse<LetvCheckOrder>> {
	@Override
	public final IResponse<LetvCheckOrder> parse(String json) {
		LetvCheckOrder letvCheckOrder = new Gson().fromJson(json,
				new CheckOrderTypeToken(this).getType());
		for (LetvHistoryOrder historyOrder : letvCheckOrder.orders) {
			// A null or empty param1 is skipped, so customMap is only parsed from a present
			// string.
			if (historyOrder.param1 != null && historyOrder.param1.length() > 0) {
				historyOrder.customMap = new Gson().fromJson(historyOrder.param1,
						new ExtraMapTypeToken(this).getType());
			}
		}

		IResponse<LetvCheckOrder> iresponse = new IResponse<LetvCheckOrder>();
		iresponse.setEntity(letvCheckOrder);
		return iresponse;
	}
}
