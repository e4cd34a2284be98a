package com.obdera.frame.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	public static void createFolder(String path) {
		if (path != null) {
			new File(path).mkdirs();
		}
	}
}
