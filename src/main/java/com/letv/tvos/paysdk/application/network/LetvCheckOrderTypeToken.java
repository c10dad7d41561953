/*
 * Gson TypeToken for LetvCheckOrder, used by getAllOrdersByOrderStatus's request builder.
 */
package com.letv.tvos.paysdk.application.network;

import com.google.gson.reflect.TypeToken;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

class LetvCheckOrderTypeToken extends TypeToken<LetvCheckOrder>{
	
}
