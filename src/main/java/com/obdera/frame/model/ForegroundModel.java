/*
 * Turns Volley callbacks into model state and observer calls, serving as the listener and error
 * listener for its own requests. On success it clears the error, stores the data, runs the
 * onDataBack hook, then calls onChanged on each observer. On failure it records the error, runs
 * the hook with null data, then calls onError on each observer. destory drops all observers before
 * the base class clears its state.
 */
package com.obdera.frame.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象的名称: 描述: 前端观察者
 */
public abstract class ForegroundModel<D> extends LoaderModel<D> implements Response.Listener<D>, Response.ErrorListener {
	private List<AsyncObserver> mObservers;

	protected ForegroundModel() {
		mObservers = new ArrayList<AsyncObserver>();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		setError(error);
		onDataBack(null, error);
		notifyError(error);
	}

	@Override
	public void onResponse(D response) {
		clearErrors();
		setData(response);
		onDataBack(response, null);
		notifyDataChanged();
	}

	/**
	 * Hook for subclasses. It runs after data or error is stored and before any observer is told.
	 */
	protected void onDataBack(D result, Throwable e) {

	}

	/** add an observer */
	@Override
	public final void registerDataSetObserver(AsyncObserver observer) {
		mObservers.add(observer);
	}

	/** remove an observer */
	@Override
	public final void unregisterDataSetObserver(AsyncObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * Observers are notified from a copy, so one may unregister itself during the loop.
	 */
	protected void notifyDataChanged() {
		List<AsyncObserver> observers = new ArrayList<AsyncObserver>(mObservers);
		int len = observers.size();
		for (int i = 0; i < len; i++) {
			observers.get(i).onChanged();
		}
	}

	protected void notifyError(Throwable e) {
		// Loops over the live list, unlike notifyDataChanged, which loops over a copy.
		int len = mObservers.size();
		for (int i = 0; i < len; i++) {
			mObservers.get(i).onError(e);
		}
	}

	/**
	 * Removes observers but leaves data and error in place, unlike destory.
	 */
	public void unregisterObservers() {
		mObservers.clear();
	}

	@Override
	public void destory() {
		mObservers.clear();
		super.destory();
	}

}
