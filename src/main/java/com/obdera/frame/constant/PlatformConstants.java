package com.obdera.frame.constant;

/**
 * 平台标志
 */
public interface PlatformConstants {

	//手机端
	String PHONE  = "1";
	
	//平板端
	String PAD  = "7";
	
	//电视
	String TV = "8";
	
}
