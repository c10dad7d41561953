/*
 * Receives the outcome of a RequestTask on the main thread: the whole request on success, and no
 * detail on failure.
 */
package com.letv.tvos.statistics.application.network;

public interface RequestCallback<T>
{
	void onResponse(IRequest<T> request);
	void onFailure();
}
