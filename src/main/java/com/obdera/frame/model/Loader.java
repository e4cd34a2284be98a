/*
 * Contract for a loadable data source: start fetching, expose the result and its items, and notify
 * registered observers.
 */
package com.obdera.frame.model;

public interface Loader<D> {

	void start();

	void setArg(Arg arg);

	void destory();

	D getData();

	Object getItem(int position);

	int getCount();

	void registerDataSetObserver(AsyncObserver observer);

	void unregisterDataSetObserver(AsyncObserver observer);
}
