/*
 * Sends query results to another thread for delivery; with the Handler constructor, that is the
 * handler's thread. postResult marks the query delivered and wraps it in a task for the executor.
 * The task passes the result to the query, runs the optional extra task, then logs the query's
 * timing through finish.
 */
package com.obdera.frame.model;

import android.os.Handler;

import java.util.concurrent.Executor;

public class QueryExecutorDelivery implements QueryDelivery {

	private final Executor mResponsePoster;

	public QueryExecutorDelivery(final Handler handler) {
		mResponsePoster = new Executor() {

			@Override
			public void execute(Runnable command) {
				// Each task is posted to the handler and runs later on the handler's looper
				// thread, not on the calling thread.
				handler.post(command);
			}
		};
	}

	public QueryExecutorDelivery(Executor executor) {
		mResponsePoster = executor;
	}

	@Override
	public void postResult(Query query, RawResult result) {
		postResult(query, result, null);
	}

	@Override
	public void postResult(Query query, RawResult result, Runnable runnable) {
		query.markDelivered();
		mResponsePoster.execute(new ResultDeliveryRunnable(query, result, runnable));
	}

	private class ResultDeliveryRunnable implements Runnable {
		private final Query mQuery;
		private final RawResult mResult;
		private final Runnable mRunnable;

		public ResultDeliveryRunnable(Query query, RawResult result, Runnable runnable) {
			mQuery = query;
			mResult = result;
			mRunnable = runnable;
		}

		@Override
		public void run() {
			// The query receives the unwrapped value, not the RawResult holder.
			mQuery.deliverResult(mResult.result);

			if (mRunnable != null) {
				mRunnable.run();
			}

			mQuery.finish("done");
		}
	}

}
