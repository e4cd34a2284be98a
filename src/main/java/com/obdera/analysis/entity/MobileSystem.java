/*
 * Device type constants; getValues() returns the integer code, 1 for ANDROID_PHONE, the only
 * constant.
 */
package com.obdera.analysis.entity;

/**
 * 设备类型，值写入mobileSystem与platform
 */
public enum MobileSystem {
	ANDROID_PHONE(1);

	private final int values;

	MobileSystem(int values) {
		this.values = values;
	}

	public int getValues() {
		return values;
	}
}
