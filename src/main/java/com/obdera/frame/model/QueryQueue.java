/*
 * Runs local queries on a pool of dispatcher threads. add stamps each query with a rising sequence
 * number and puts it on a shared priority queue. start creates and starts one dispatcher per slot,
 * each given that queue and a delivery bound to the main thread's Looper.
 */
package com.obdera.frame.model;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地查询队列：threadPoolSize个QueryDispacher线程取出查询执行，结果在主线程交付
 */
public class QueryQueue {
	private final AtomicInteger sequence = new AtomicInteger();
	/**
	 * Ordering comes from Query's own comparison.
	 */
	private final PriorityBlockingQueue<Query> queue = new PriorityBlockingQueue<Query>();
	private final QueryDispacher[] dispatchers;
	private final QueryDelivery delivery = new QueryExecutorDelivery(new Handler(Looper.getMainLooper()));

	public QueryQueue(int threadPoolSize) {
		dispatchers = new QueryDispacher[threadPoolSize];
	}

	/**
	 * A second call starts another set of threads and overwrites the references to the first set.
	 */
	public void start() {
		for (int i = 0; i < dispatchers.length; i++) {
			dispatchers[i] = new QueryDispacher(queue, delivery);
			dispatchers[i].start();
		}
	}

	public Query add(Query query) {
		// Numbers start at 1 and stay unique across threads.
		query.setSequence(sequence.incrementAndGet());
		query.addMarker("add-to-queue");
		queue.add(query);
		return query;
	}
}
