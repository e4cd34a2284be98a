/*
 * Creates a new QueryQueue and starts it before returning it, ready for queries to be added.
 */
package com.obdera.frame.model;

public abstract class QueryManager {

	public static QueryQueue newQueryQueue() {
		QueryQueue queue = new QueryQueue(3);
		queue.start();
		return queue;
	}
}
