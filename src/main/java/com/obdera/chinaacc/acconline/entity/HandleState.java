/*
 * Two-state enum that pairs each constant with the integer code stored for it and a display name;
 * getUploadState turns a code back into a constant.
 */
package com.obdera.chinaacc.acconline.entity;

/**
 * 整理状态
 * 
 */
public enum HandleState {
	NOT_HANDLED(0) {
		@Override
		public String getName() {
			return "整理票据中";
		}
	},
	HAVE_HANDLED(1) {
		@Override
		public String getName() {
			return "已整理";
		}
	};

	private int value;

	HandleState(int value) {
		this.value = value;
	}

	/**
	 * 根据数据库中的值判断状态
	 */
	public static HandleState getUploadState(int stateInt) {
		HandleState state;

		switch (stateInt) {
		case 0:
			state = NOT_HANDLED;
			break;
		case 1:
			state = HAVE_HANDLED;
			break;
		// Codes other than 0 and 1 map to null.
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
