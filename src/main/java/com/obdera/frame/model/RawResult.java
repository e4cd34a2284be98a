/*
 * Immutable holder for a query's result. The constructor is private, so instances come only from
 * success.
 */
package com.obdera.frame.model;

public class RawResult<T> {

	public final T result;

	private RawResult(T result) {
		this.result = result;
	}

	public static <T> RawResult<T> success(T result) {
		return new RawResult<T>(result);
	}

}
