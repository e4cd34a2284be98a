/*
 * Provides static get and set helpers over the AppPreference singleton for these values: the app
 * version code, the last uid, a comma-joined list of runs, the app start time and an update flag.
 * Every read supplies a default for when the key was never saved.
 */
package com.obdera.frame.extra;

import com.obdera.frame.constant.PreferenceConstants;
import com.obdera.frame.utils.StringUtil;

public abstract class PreferenceManager implements PreferenceConstants {

    /**
     * 记录版本号
     */
    public static void setVersionCode(int versionCode) {
        // save in preference
        getPreference().saveInt("preference_app_ver_code",
                versionCode);
    }
    
    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // Returns 0 if no version code has been saved yet.
        return getPreference().getInt("preference_app_ver_code", 0);

    }
    
    /**
     * 记录 uid
     */
    public static void setLastUid(String lastUid) {
        // save in preference
        getPreference().saveString("preference_uid", lastUid);
    }

    /**
     * 获取 uid
     */
    public static String getLastUid() {
        return getPreference().getString("preference_uid", "");
    }

    /**
     * 记录 进入哪个班级
     */
    public static void setAppRun(String run) {
        // An empty run value clears the stored list instead of being appended.
        if (StringUtil.isEmpty(run)) {
            getPreference().saveString("preference_app_run",
                    "");
        } else {
            // A new run is appended after a comma. For example, stored "a" plus run "b" becomes
            // "a,b". Duplicate values are not filtered.
            String olds = getAppRun();
            if (StringUtil.isEmpty(olds)) {
                getPreference().saveString("preference_app_run",
                        run);
            } else {
                // 限制长度
                if (olds.length() > 32768) {
                    // Once the stored list is longer than 32768 characters it is reset to empty,
                    // and the run passed in this call is dropped rather than saved.
                    getPreference().saveString("preference_app_run",
                            "");
                    return;
                }
                getPreference().saveString("preference_app_run",
                        olds + "," + run);
            }
        }
    }
    public static void setAppStartTime(long time) {
        getPreference().saveLong("preference_app_start_time", time);
    }
    public static long getAppStartTime() {
        // Returns 0 if no start time has been recorded.
        return getPreference().getLong("preference_app_start_time", 0);
    }

    public static String getAppRun() {
        return getPreference().getString("preference_app_run",
                "");
    }

    public static boolean isUpdateLevel() {
        // The flag reads as true until it is explicitly saved as false.
        return getPreference().getBoolean("preference_updateLevel", true);
    }

    public static void setUpdateLevel(boolean updateLevel) {
        getPreference().saveBoolean("preference_updateLevel",
                updateLevel);
    }
    public static AppPreference getPreference() {
        // Every accessor in this class reads and writes through this single AppPreference
        // instance.
        return AppPreference.getInstance();
    }
}
