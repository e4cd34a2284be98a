/*
 * Lazily created singleton holding one public flag: whether this month's bills are fully uploaded.
 * The flag starts false.
 */
package com.obdera.chinaacc.acconline.util;

/**
 * 当月票据是否已上传完成
 */
public class ProcessInfoUtil {
	private static ProcessInfoUtil instance;
	public boolean isUploadCompleted;

	public static ProcessInfoUtil getInstance() {
		if (instance == null) {
			instance = new ProcessInfoUtil();
		}
		return instance;
	}
}
