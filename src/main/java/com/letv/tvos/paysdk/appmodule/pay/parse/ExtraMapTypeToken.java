/*
 * Gives Gson the Map<String, String> type through its generic superclass, so CheckOrderParser can
 * read each param1 into customMap.
 */
package com.letv.tvos.paysdk.appmodule.pay.parse;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ExtraMapTypeToken extends TypeToken<Map<String, String>> {
	final CheckOrderParser parser;
	ExtraMapTypeToken(CheckOrderParser parser)
	  {
	    this.parser = parser;
	  }
}
