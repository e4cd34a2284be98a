package com.obdera.analysis.config;

/**
 * 统计上传的常量
 */
public interface IConstants {
	/** CollectMobileData签名用的盐 */
	String APP_DATA_KEY = "APP_DATA_KEY";
}
