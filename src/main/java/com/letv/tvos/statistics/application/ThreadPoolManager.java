/*
 * Lazily creates one shared holder of a fixed six-thread pool, which HolderTask uses to run
 * ValueHolder.get calls; getInstance is synchronized, so concurrent first calls still create a
 * single instance.
 */
package com.letv.tvos.statistics.application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolManager
{
	private static ThreadPoolManager instance = null;
	
	private ExecutorService executor = Executors.newFixedThreadPool(6);
	
	private ThreadPoolManager(){}
	
	public synchronized static ThreadPoolManager getInstance(){
		if (instance == null){
			instance = new ThreadPoolManager();
		}
		return instance;
	}
	
	public final ExecutorService getExecutor(){
		return this.executor;
	}
}
