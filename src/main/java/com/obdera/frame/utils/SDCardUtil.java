/*
 * Checks whether external storage is mounted and reports the free space under a path.
 */
package com.obdera.frame.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public class SDCardUtil {

	/** 外部存储是否已挂载可写 */
	public static boolean detectEXTSDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 存储卡是否可用 */
	public static boolean detectAvailable() {
		return detectEXTSDMounted();
	}

	/** 目录所在分区的可用空间，单位MB */
	public static long getDirectorySize(String path) {
		// Integer division rounds down to whole megabytes, so 1.9 MB free reads as 1.
		return new File(path).getUsableSpace() / (1024 * 1024);
	}
}
