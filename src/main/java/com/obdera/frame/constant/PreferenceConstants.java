/*
 * Preference key strings; PREFERENCE_LAST_UID holds "preference_uid", so the stored key differs
 * from the field name.
 */
package com.obdera.frame.constant;

public interface PreferenceConstants {
	String PREFERENCE_APP_RUN = "preference_app_run";
	String PREFERENCE_APP_VER_CODE = "preference_app_ver_code";
	String PREFERENCE_APP_START_TIME = "preference_app_start_time";
	String PREFERENCE_UPDATE_LEVEL = "preference_updateLevel";
	String PREFERENCE_LAST_UID = "preference_uid";
}
