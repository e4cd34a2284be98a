/*
 * Player operation codes; getValues() gives each one's integer, from 1 for CHANGE_SPEED to 5 for
 * SET_COLOR.
 */
package com.obdera.analysis.entity;

/**
 * 播放器操作类型，值写入operatetype
 */
public enum ActionType {
	CHANGE_SPEED(1), CHANGE_VIDEO_EFFECT(2), VOLUME(3), SET_FRONT_OR_BG(4), SET_COLOR(5);

	private final int values;

	ActionType(int values) {
		this.values = values;
	}

	public int getValues() {
		return values;
	}
}
