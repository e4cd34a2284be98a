/*
 * Base class for work taken off the main thread by a dispatcher and handed back through a
 * QueryDelivery. Queries sort by priority, highest first, then by sequence number, lowest first,
 * so queries of equal priority keep their submission order. The first addMarker call stamps a
 * start time, which finish uses to log the elapsed milliseconds. The delivered flag records
 * whether a result was already passed on.
 */
package com.obdera.frame.model;

import android.os.SystemClock;

import com.obdera.frame.log.Logger;

public abstract class Query<T> implements Comparable<Query<T>> {

	public static final String TAG = Query.class.getSimpleName();
	private boolean delivered = false;

	public void markDelivered() {
		delivered = true;
	}

	public boolean hasHadDelivered() {
		return delivered;
	}

	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	private Integer mSequence;

	public final void setSequence(int sequence) {
		mSequence = sequence;
	}

	public final int getSequence() {
		if (mSequence == null) {
			throw new IllegalStateException("getSequence called before setSequence");
		}
		return mSequence;
	}

	public Priority getPriority() {
		return Priority.NORMAL;
	}

	abstract public void deliverResult(T reponse);

	abstract public RawResult<T> rawQuery(Object obj);

	private long mQueryBirthTime = 0;

	void finish(final String tag) {
		// If addMarker was never called, the birth time is still 0, and the logged value is the
		// whole elapsed realtime since boot.
		final long queryTime = SystemClock.elapsedRealtime() - mQueryBirthTime;
		Logger.d(TAG, "%d ms: %s", queryTime, toString());
	}

	/**
	 * Records the time of the first marker, used to log the query duration.
	 */
	public void addMarker(String tag) {
		if (mQueryBirthTime == 0) {
			mQueryBirthTime = SystemClock.elapsedRealtime();
		}
	}

	@Override
	public String toString() {
		return "[ ] " + "ClassName=" + getClass().getName() + " Priority=" + getPriority() + "  Sequence=" + mSequence;
	}

	@Override
	public int compareTo(Query<T> other) {
		Priority left = this.getPriority();
		Priority right = other.getPriority();
		// Example: HIGH (ordinal 2) against NORMAL (ordinal 1) gives 1 - 2 = -1, so HIGH sorts
		// first. Equal priorities with sequences 3 and 5 give -2, so sequence 3 sorts first.
		return left == right ? this.mSequence - other.mSequence : right.ordinal() - left.ordinal();
	}

}
