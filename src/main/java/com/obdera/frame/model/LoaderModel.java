/*
 * Base loader holding the latest data, the latest error and the request or query in flight. start
 * clears transient state, asks the subclass for a new data model, then sends it to the matching
 * queue: the application's Volley request queue for request types, or a new query queue for
 * ApiQuery. Any other type, null included, is not sent anywhere.
 */
package com.obdera.frame.model;

import com.obdera.frame.activity.BaseApplication;

public abstract class LoaderModel<D> implements Loader<D> {

	private D mData;
	protected Throwable mError;
	protected DataModel<D> mCurrentDataModel;

	protected LoaderModel() {
	}

	protected void clearErrors() {
		mError = null;
	}

	public Throwable getError() {
		return mError;
	}

	public boolean inErrorState() {
		return (mError != null);
	}

	@Override
	public D getData() {
		return mData;
	}

	public void setData(D data) {
		mData = data;
	}

	protected final void setError(Throwable e) {
		mError = e;
	}

	protected void clearTransientState() {
		// NO-OP in the base class
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void start() {
		clearTransientState();
		mCurrentDataModel = newDataModel();
		if (mCurrentDataModel instanceof ApiRequest) {
			BaseApplication.getInstance().getRequestQueue().add((ApiRequest) mCurrentDataModel);
		} else if (mCurrentDataModel instanceof ApiPostRequest) {
			BaseApplication.getInstance().getRequestQueue().add((ApiPostRequest) mCurrentDataModel);
		} else if (mCurrentDataModel instanceof ApiQuery) {
			// Each start with an ApiQuery creates and starts a separate QueryQueue through
			// QueryManager.
			QueryManager.newQueryQueue().add((ApiQuery) mCurrentDataModel);
		}
	}

	/**
	 * Clears data, error and the in-flight reference. A request already queued is not cancelled by
	 * this method.
	 */
	public void destory() {
		mCurrentDataModel = null;
		mData = null;
		mError = null;
	}

	protected abstract DataModel<D> newDataModel();

}
