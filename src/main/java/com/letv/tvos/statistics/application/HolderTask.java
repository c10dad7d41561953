package com.letv.tvos.statistics.application;

import android.os.AsyncTask;

/**
 * Runs holder.get off the main thread and hands its result to holder.onPostExecute once finished;
 * a null holder makes get yield null and onPostExecute never run.
 */
public final class HolderTask<T> extends AsyncTask<ValueHolder<T>, Object, T>
{
	private ValueHolder<T> callback;
	
	public final void executeTask(ValueHolder<T> holder){
		this.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new ValueHolder[]{ holder });
	}
	
	@Override
	protected final T doInBackground(ValueHolder<T>... params){
		// The holder is kept in a field because onPostExecute receives only the result, not the
		// params.
		callback = params[0];
		return callback != null ? callback.get() : null;
	}
	
	@Override
	protected final void onPostExecute(T result)
	{
		super.onPostExecute(result);
		if (this.callback != null) {
			this.callback.onPostExecute(result);
			// Cleared after one delivery so the task no longer holds the holder.
			this.callback = null;
		}
	}
}
