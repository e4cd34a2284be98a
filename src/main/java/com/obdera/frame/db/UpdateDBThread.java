/*
 * Runnable that calls update on the given migration service, so the migration can run off the
 * calling thread.
 */
package com.obdera.frame.db;

/**
 * 执行数据库升级
 */
public class UpdateDBThread implements Runnable {
	private final BaseUpdateDBService service;

	public UpdateDBThread(BaseUpdateDBService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.update();
	}
}
