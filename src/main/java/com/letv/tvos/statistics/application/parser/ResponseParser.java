/*
 * Turns the decompressed reply text into a Response; RequestTask calls it and treats a thrown
 * exception as failure.
 */
package com.letv.tvos.statistics.application.parser;

import com.letv.tvos.statistics.application.network.Response;

public interface ResponseParser<T extends Response<?>> {
	
	public T parse(String response);
	
}
