/*
 * Callbacks a model uses to report new data or a failure.
 */
package com.obdera.frame.model;

public interface AsyncObserver {

	public abstract void onChanged();
	
	public abstract void onError(Throwable e);

}
