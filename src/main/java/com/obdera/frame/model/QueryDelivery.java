/*
 * Posts a finished query's result for delivery, optionally followed by an extra task.
 */
package com.obdera.frame.model;

public interface QueryDelivery {

	void postResult(Query query, RawResult result);
	
	void postResult(Query query, RawResult result, Runnable runnable);

}
