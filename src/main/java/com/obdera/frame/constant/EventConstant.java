/*
 * JSON key names used by LogEvent.toJsonObject and its subclass.
 */
package com.obdera.frame.constant;

public interface EventConstant {
	String JSON_KEY_IMEI = "IMEI";
	String JSON_KEY_DATE_TIME = "DATE_TIME";
	String JSON_KEY_CATEGORY = "CATEGORY";
	String JSON_KEY_EXT_INFO = "EXT_INFO";
	String JSON_KEY_ACTION = "ACTION";
	String JSON_KEY_LABEL = "LABEL";
}
