/*
 * Hands a built request and its callback to RequestTask, which runs it on a six-thread pool owned
 * by this singleton and separate from ThreadPoolManager's pool; the callback then fires on the
 * main thread.
 */
package com.letv.tvos.statistics.application;

import com.letv.tvos.statistics.application.network.IRequest;
import com.letv.tvos.statistics.application.network.RequestCallback;
import com.letv.tvos.statistics.application.network.RequestTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestManager
{
	private static RequestManager instance = null;
	private ExecutorService executor = Executors.newFixedThreadPool(6);
	
	private RequestManager(){}
	
	public synchronized static RequestManager getInstance(){
		if (instance == null){
			instance = new RequestManager();
		}
		return instance;
	}
	
	/**
	 * The cast is unchecked, so nothing verifies that the callback's T matches the request's own
	 * type parameter.
	 */
	@SuppressWarnings("unchecked")
	public final <T> void execute(IRequest<?> request, RequestCallback<T> callback) {
		((IRequest<T>)request).setCallback(callback);
		new RequestTask().executeOnExecutor(this.executor, new IRequest[]{request});
	}
}
