/*
 * Background worker thread that takes queries one at a time from a shared blocking queue, runs
 * each one, marks it delivered and passes its result to the delivery. It keeps looping until quit
 * sets the flag and interrupts the thread.
 */
package com.obdera.frame.model;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public class QueryDispacher extends Thread {

	private final BlockingQueue<Query> mQueue;
	private volatile boolean mQuit = false;
	private final QueryDelivery mDelivery;

	@SuppressWarnings("rawtypes")
	public QueryDispacher(BlockingQueue<Query> queue, QueryDelivery delivery) {
		mQueue = queue;
		mDelivery = delivery;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				Query query = null;

				do {
					query = mQueue.take();
				} while (query == null);

				// Exceptions thrown by a query are printed, and the loop goes on to the next
				// query.
				RawResult result = query.rawQuery(null);
				query.markDelivered();
				mDelivery.postResult(query, result);
			} catch (InterruptedException e) {
				// An interrupt without quit only restarts the wait for the next query.
				if (mQuit) {
					return;
				}
				continue;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void quit() {
		mQuit = true;
		interrupt();
	}

}
