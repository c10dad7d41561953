/*
 * Gives Gson the LetvCheckOrder type through its generic superclass, which CheckOrderParser uses
 * to read check-order replies.
 */
package com.letv.tvos.paysdk.appmodule.pay.parse;

import com.google.gson.reflect.TypeToken;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

final class CheckOrderTypeToken extends TypeToken<LetvCheckOrder> {
	final CheckOrderParser parser;
	CheckOrderTypeToken(CheckOrderParser parser)
	  {
	    this.parser = parser;
	  }
}
