/*
 * Holds one user's process record (owner uid, process name, time string, state and a ticket count)
 * and defines the nested ProcessState enum, which converts between stored integer codes and state
 * constants. Data goes in through the constructor or setters and comes out through getters and
 * toString, and the class adds no checks, so any field may be null.
 */
package com.obdera.chinaacc.acconline.entity;

/**
 * 工单进程实体类
 * 
 */
public class AccProcess {
	private String uid;// 所属用户
	private String processName;// 进程名
	private String time;
	private ProcessState processState;
	/**
	 * Not set by the four-argument constructor, so it stays 0 until setTickekCnt is called.
	 */
	private int tickekCnt;

	public AccProcess() {
	}

	public AccProcess(String uid, String processName, String time,
			ProcessState processState) {
		this.uid = uid;
		this.processName = processName;
		this.time = time;
		this.processState = processState;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ProcessState getProcessState() {
		return processState;
	}

	public void setProcessState(ProcessState processState) {
		this.processState = processState;
	}

	public int getTickekCnt() {
		return tickekCnt;
	}

	public void setTickekCnt(int tickekCnt) {
		this.tickekCnt = tickekCnt;
	}

	@Override
	public String toString() {
		return "AccProcess [uid=" + uid + ", processName=" + processName
				+ ", time=" + time + ", processState=" + processState
				+ ", tickekCnt=" + tickekCnt + "]";
	}

	public enum ProcessState {
		NOT_COMPLETE(0) {
			@Override
			public String getName() {
				return "未开始";
			}
		},
		COMPLETE(1) {
			@Override
			public String getName() {
				return "已完成";
			}
		},
		PROCESSING(2) {
			@Override
			public String getName() {
				return "进行中";
			}
		};

		private int value;

		/**
		 * Each constant's code matches the case in getUploadState that returns it, so the two
		 * round-trip: getUploadState(PROCESSING.getValue()) yields PROCESSING.
		 */
		ProcessState(int value) {
			this.value = value;
		}

		/**
		 * 根据数据库中的值判断状态
		 */
		public static ProcessState getUploadState(int stateInt) {
			ProcessState state;

			switch (stateInt) {
			case 0:
				state = NOT_COMPLETE;
				break;
			case 1:
				state = COMPLETE;
				break;
			case 2:
				state = PROCESSING;
				break;
			// Any code outside 0 to 2, such as 3 or -1, yields null, so callers must check the
			// result before using it.
			default:
				state = null;
				break;
			}

			return state;
		}

		public int getValue() {
			return value;
		}

		public abstract String getName();
	}
}
