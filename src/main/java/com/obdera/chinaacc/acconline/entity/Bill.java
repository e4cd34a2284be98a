/*
 * Tracks the upload of one bill: its id, upload state, bytes sent, total bytes, a derived
 * percentage and the UploadTask running it. The constructor, setUploadState and setUploadSize each
 * end by calling checkUploadState, which recomputes progress from the sizes. setTotalSize does not
 * call it, so progress reflects a new total only at the next such call.
 */
package com.obdera.chinaacc.acconline.entity;

import com.obdera.chinaacc.acconline.task.UploadTask;

/**
 * 单据实体类
 * 
 */
public class Bill {
	protected int _id;// 票据ID
	protected UploadState uploadState;// 上传状态
	protected long uploadSize;// 已经上传的大小
	protected long totalSize;// 总共的大小
	protected int progress;// 进度
	protected UploadTask currTask;// 当前正在运行的上传任务

	public Bill() {
	}

	public Bill(int _id, UploadState uploadState, long uploadSize,
			long totalSize) {
		this._id = _id;
		this.uploadState = uploadState;
		this.uploadSize = uploadSize;
		this.totalSize = totalSize;
		checkUploadState();
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public UploadState getUploadState() {
		return uploadState;
	}

	public void setUploadState(UploadState uploadState) {
		synchronized (this) {
			// Inside the lock, a change to UPLOADING is dropped unless the current state is
			// UPLOADING, START_UPLOADING, SUCCESS or FAIL; from PAUSE, for example, the call
			// returns with nothing changed.
			if (uploadState == UploadState.UPLOADING
					&& this.uploadState != UploadState.UPLOADING
					&& this.uploadState != UploadState.START_UPLOADING
					&& this.uploadState != UploadState.SUCCESS
					&& this.uploadState != UploadState.FAIL) {
				return;
			}

			this.uploadState = uploadState;
			checkUploadState();
		}
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
		checkUploadState();
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public String toString() {
		return "Bill [billID=" + _id + ", uploadState=" + uploadState
				+ ", uploadSize=" + uploadSize + ", totalSize=" + totalSize
				+ ", progress=" + progress + ", currTask=" + currTask + "]";
	}

	private void checkUploadState() {
		// 检查状态及更新进度
		if (uploadState == UploadState.PAUSE
				|| uploadState == UploadState.UPLOADING) {
			// Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. A totalSize of 0
			// throws ArithmeticException.
			progress = (int) (uploadSize * 100 / totalSize);
		} else if (uploadState == UploadState.FAIL
				|| uploadState == UploadState.NOT_UPLOAD) {
			// For any other state, both fields keep their last values.
			progress = 0;
			uploadSize = 0;
		}
	}

	public void setCurrTask(UploadTask currTask) {
		this.currTask = currTask;
	}

	public UploadTask getCurrTask() {
		return currTask;
	}

	/**
	 * Overloads rather than overrides Object.equals, matching only on the id.
	 */
	public boolean equals(BillBean tempBill) {
		return _id == tempBill.getBillID();
	}

}
