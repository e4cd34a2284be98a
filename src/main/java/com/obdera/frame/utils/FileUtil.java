/*
 * File helpers: running chmod as a child process, appending text to a log file on external
 * storage, and creating directories.
 */
package com.obdera.frame.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/** 修改文件权限，如 chmod("777", path) */
	public static void chmod(String mode, String path) {
		try {
			// waitFor blocks until chmod exits, so the mode is in place when this returns; a
			// failure to run the command is only printed.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 把一行追加到应用的日志文件（存储卡上的dbpath目录下的log.txt），不能写时返回null */
	public static File log(String line) {
		try {
			if (!SDCardUtil.detectEXTSDMounted()) {
				return null;
			}
			File dir = new File(android.os.Environment.getExternalStorageDirectory(),
					com.obdera.frame.extra.BaseConfig.getInstance().getConfig().getProperty("dbpath", ""));
			dir.mkdirs();
			File file = new File(dir, "log.txt");
			java.io.FileWriter out = new java.io.FileWriter(file, true);
			// No line separator is added, so callers must end each line themselves or the entries
			// run together.
			out.write(line);
			out.close();
			return file;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public static void createFolder(String path) {
		if (path != null) {
			new File(path).mkdirs();
		}
	}
}
