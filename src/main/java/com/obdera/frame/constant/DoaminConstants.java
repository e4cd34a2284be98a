/*
 * Domain suffix strings for each school, each starting with "@"; Constants.getSiteId compares
 * BaseApplication.domain against these by reference.
 */
package com.obdera.frame.constant;

/**
 * 网校域名
 */
public interface DoaminConstants {

	String CHINAACC = "@school1.example";
	String CHINALAWEDU = "@school2.example";
	String ZIKAO = "@school3.example";
	String JIANSHE99 = "@school4.example";
	String MED66 = "@school5.example";
	String G12E = "@school6.example";
	String FOR68 = "@school7.example";
	String CNEDU = "@school8.example";
	String ITAT = "@school10.example";
	String CHINATAT = "@school9.example";
}
