/*
 * AsyncObserver whose callbacks do nothing, so a subclass can override just one of them.
 */
package com.obdera.frame.model;

public class QueryObserver implements AsyncObserver {

	@Override
	public void onChanged() {
	}

	@Override
	public void onError(Throwable e) {
	}

}
