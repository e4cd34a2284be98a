/*
 * Keeps one lazily created wrapper around the private "analysis" SharedPreferences file, storing
 * longitude and latitude as separate strings that getGPSLocation joins.
 */
package com.obdera.analysis.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private static Preference preference;

    // 保存SharedPreference
    private SharedPreferences mSP;

    private Preference(Context context) {
        mSP = context.getSharedPreferences("analysis", Context.MODE_PRIVATE);
    }

    public static Preference getInstance(Context context) {
        // Only the first call builds the instance, so contexts passed on later calls are ignored.
        if (preference == null) {
            preference = new Preference(context);
        }
        return preference;
    }

    /**
     * 存储地理位置坐标：经度
     *
     */
    public void writeGPSLongitude(String value) {
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("Longitude", value);
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }

    /**
     * 存储地理位置坐标：纬度
     *
     */
    public void writeGPSLatitude(String value) {
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("Latitude", value);
        editor.commit();
    }

    /**
     * 获取地理位置坐标
     */
    public String getGPSLocation() {
        // An unset part reads as "0": with only longitude "116.3" saved, the result is "116.3,0".
        return mSP.getString("Longitude", "0") + "," + mSP.getString("Latitude", "0");
    }

}
