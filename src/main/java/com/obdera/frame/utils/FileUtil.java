package com.obdera.frame.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/** 修改文件权限，如 chmod("777", path) */
	public static void chmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createFolder(String path) {
		if (path != null) {
			new File(path).mkdirs();
		}
	}
}
