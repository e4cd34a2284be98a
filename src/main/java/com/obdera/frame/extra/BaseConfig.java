/*
 * Loads config.properties from the class path once, decoded as UTF-8, into a Properties object
 * shared through a synchronized lazy singleton.
 */
package com.obdera.frame.extra;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径中的配置文件 config.properties
 */
public class BaseConfig {
	private static BaseConfig instance;
	private Properties config;

	public static synchronized BaseConfig getInstance() {
		if (instance == null) {
			instance = new BaseConfig();
		}
		return instance;
	}

	private BaseConfig() {
		config = new Properties();
		try {
			InputStream in = BaseConfig.class.getClassLoader().getResourceAsStream("config.properties");
			// A missing file or a read error leaves the properties empty, so lookups return their
			// defaults.
			if (in != null) {
				config.load(new java.io.InputStreamReader(in, "UTF-8"));
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Properties getConfig() {
		return config;
	}
}
