/*
 * Site constants for analytics; getName() returns the lowercase string given to each constant.
 */
package com.obdera.analysis.entity;

/**
 * 统计数据所属网站
 */
public enum DoaminType {
	CHINAACC("chinaacc");

	private final String name;

	DoaminType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
