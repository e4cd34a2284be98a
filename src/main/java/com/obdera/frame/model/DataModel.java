/*
 * Marker interface with no methods, for the request and query objects a loader can start.
 */
package com.obdera.frame.model;

public interface DataModel<T>{}
