package com.letv.tvos.statistics.application;

/**
 * get runs on a pool thread via HolderTask and onPostExecute receives its result afterwards on
 * the main thread.
 */
public interface ValueHolder<T> {
	public void onPostExecute(T value);
	public T get();
}
