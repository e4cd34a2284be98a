/*
 * Writes and reads rows of the APP_RUNTIME_INFO table in the shared DbHelper database. The
 * constructor puts the database and an AppRunTimeInfo snapshot into static fields, so all
 * instances share them and each new construction replaces them for every instance.
 * insertAppRunTimeInfo adds a row from that snapshot, and the two update methods then change rows
 * whose runTime matches the snapshot's runTime. getAppRunTimeInfos reads every row back and
 * clearTableAppRunTimeInfo removes them all.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.CdeleduAgent;
import com.obdera.analysis.entity.AppRunTimeInfo;
import com.obdera.analysis.entity.MobileSystem;

import java.util.ArrayList;

/**
 * AppRunTimeInfo表
 * 
 */
public class AppRunTimeInfoDbService {
    /**
     * Static, so they hold whatever the most recently constructed instance set.
     */
    private static SQLiteDatabase db;
    private static AppRunTimeInfo appRunTimeInfo;

    public AppRunTimeInfoDbService(Context context) {

        db = DbHelper.getInstance(context);
        // The snapshot comes from CdeleduAgent's static context and mobileSystem, not from the
        // constructor's context argument.
        appRunTimeInfo = AppRunTimeInfo.getInstance(
                CdeleduAgent.context, CdeleduAgent.mobileSystem);
    }

    /**
     * 插入AppRunTimeInfo表
     * 
     * 
     */
    public void insertAppRunTimeInfo() {
        // The eleven values must follow the column order; _id is left to SQLite as the row id and
        // datatype stays null.
        String insertSql = "insert into APP_RUNTIME_INFO(uid, runTime, appKey, netType, mobileSystem,mobileModel, systemVersion,appVersion, operator, deviceId, resolution) values (?,?,?,?,?,?,?,?,?,?,?)";
        Object[] obj = new Object[] { appRunTimeInfo.getUid(),
                appRunTimeInfo.getRunTime(), appRunTimeInfo.getAppKey(),
                appRunTimeInfo.getNetType(), appRunTimeInfo.getMobileSystem(),
                appRunTimeInfo.getMobileModel(),
                appRunTimeInfo.getSystemVersion(),
                appRunTimeInfo.getAppVersion(), appRunTimeInfo.getOperator(),
                appRunTimeInfo.getDeviceId(), appRunTimeInfo.getResolution() };
        try {
            // Any failure is printed and swallowed, so callers cannot tell whether the row was
            // stored.
            db.execSQL(insertSql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改手机系统
     * 
     * 
     */
    public void updateMobileSystem(MobileSystem mobileSystem) {
        // datetime() turns the stored runTime into SQLite's "YYYY-MM-DD HH:MM:SS" text, so a row
        // matches only if the snapshot's runTime is already in exactly that form. Every matching
        // row is updated, and if none match, nothing changes and no error is raised.
        String sql = "update APP_RUNTIME_INFO set mobileSystem = ?"
                + " where datetime(runTime) = ?";
        try {
            db.execSQL(sql, new Object[] { mobileSystem.getValues(),
                    appRunTimeInfo.getRunTime() });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户ID
     * 
     * 
     */
    public void updateUid(String uid) {
        String sql = "update APP_RUNTIME_INFO set uid = ?"
                + " where datetime(runTime) = ?";
        try {
            // Uses the same runTime match as updateMobileSystem, so it reaches the row written by
            // insertAppRunTimeInfo only if runTime has not changed since.
            db.execSQL(sql, new Object[] { uid, appRunTimeInfo.getRunTime() });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部的AppRunTimeInfo数据
     * 
     * 
     */
    public ArrayList<AppRunTimeInfo> getAppRunTimeInfos() {
        // _id and datatype are not selected, so cursor index 0 is uid, and so on up to index 10
        // for resolution.
        Cursor cursor = db
                .rawQuery(
                        "select uid, runTime, appkey, netType, mobileSystem, mobileModel, systemVersion, appversion, operator, deviceid, resolution from APP_RUNTIME_INFO",
                        null);
        ArrayList<AppRunTimeInfo> appRunTimeInfos = new ArrayList<AppRunTimeInfo>();
        // An empty table gives an empty list. The cursor is closed only in this branch, once the
        // loop has read every row.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AppRunTimeInfo appRunTimeInfo = new AppRunTimeInfo();
                appRunTimeInfo.setUid(cursor.getString(0));
                appRunTimeInfo.setRunTime(cursor.getString(1));
                appRunTimeInfo.setAppKey(cursor.getString(2));
                appRunTimeInfo.setNetType(cursor.getString(3));
                appRunTimeInfo.setMobileSystem(cursor.getString(4));
                appRunTimeInfo.setMobileModel(cursor.getString(5));
                appRunTimeInfo.setSystemVersion(cursor.getString(6));
                appRunTimeInfo.setAppVersion(cursor.getString(7));
                appRunTimeInfo.setOperator(cursor.getString(8));
                appRunTimeInfo.setDeviceId(cursor.getString(9));
                appRunTimeInfo.setResolution(cursor.getString(10));
                appRunTimeInfos.add(appRunTimeInfo);
            }
            cursor.close();
        }
        return appRunTimeInfos;
    }

    /**
     * 清空表
     * 
     */
    public void clearTableAppRunTimeInfo() {
        try {
            // Removes all rows but keeps the table.
            db.execSQL("delete from APP_RUNTIME_INFO ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
