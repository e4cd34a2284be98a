/*
 * Stores and reads download-event rows in the DOWNLOAD_VIDEO_INFO table of the shared DbHelper
 * database, with one column per DownloadVideoInfo field. Rows are inserted singly, read back as
 * one full list, and removed either all at once or by the videoid of each entry in a given list.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.DownloadVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DownloadVideoInfo表
 * 
 */
public class DownloadVideoInfoDbService {

    /**
     * Connection obtained from DbHelper and shared with the other services.
     */
    private SQLiteDatabase db;

    public DownloadVideoInfoDbService(Context context) {
        db = DbHelper.getInstance(context);
    }

    /**
     * 插入DownloadVideoInfo表
     * 
     * 
     */
    public void insertDownloadVideoInfo(DownloadVideoInfo downloadVideoInfo) {
        // The ten getters below must stay in this column order, because placeholders bind by
        // position.
        String insertSql = "insert into DOWNLOAD_VIDEO_INFO(datatype, userid, cwareid, videoid, downdate, website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?)";
        Object[] obj = new Object[] { downloadVideoInfo.getDatatype(),
                downloadVideoInfo.getUserid(), downloadVideoInfo.getCwareid(),
                downloadVideoInfo.getVideoid(),
                downloadVideoInfo.getDowndate(), downloadVideoInfo.getWebsite(),
                downloadVideoInfo.getOperdate(),
                downloadVideoInfo.getLatitude(), downloadVideoInfo.getAppkey(),
                downloadVideoInfo.getDeviceid() };
        try {
            // A failed insert is only printed, so the caller gets no error.
            db.execSQL(insertSql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部的downloadVideoInfo数据
     * 
     * 
     */
    public ArrayList<DownloadVideoInfo> getDownloadVideoInfos() {
        // The two string parts join as "downdate,website" with no space, which SQLite still reads
        // as two columns. Cursor indices run from 0 for datatype to 9 for deviceid.
        Cursor cursor = db
                .rawQuery(
                        "select datatype, userid, cwareid, videoid, downdate,"
                                + "website, operdate, latitude, appkey, deviceid from DOWNLOAD_VIDEO_INFO",
                        null);
        ArrayList<DownloadVideoInfo> downloadVideoInfos = new ArrayList<DownloadVideoInfo>();
        // An empty table returns an empty list; the cursor is closed once the loop finishes.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
                downloadVideoInfo.setDatatype(cursor.getString(0));
                downloadVideoInfo.setUserid(cursor.getString(1));
                downloadVideoInfo.setCwareid(cursor.getString(2));
                downloadVideoInfo.setVideoid(cursor.getString(3));
                downloadVideoInfo.setDowndate(cursor.getString(4));
                downloadVideoInfo.setWebsite(cursor.getString(5));
                downloadVideoInfo.setOperdate(cursor.getString(6));
                downloadVideoInfo.setLatitude(cursor.getString(7));
                downloadVideoInfo.setAppkey(cursor.getString(8));
                downloadVideoInfo.setDeviceid(cursor.getString(9));
                downloadVideoInfos.add(downloadVideoInfo);
            }
            cursor.close();
        }
        return downloadVideoInfos;
    }

    /**
     * 清空表
     * 
     */
    public void clearTableDownloadVideoInfo() {
        try {
            // Deletes every row while keeping the table.
            db.execSQL("delete from DOWNLOAD_VIDEO_INFO ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据VideoId批量删除
     * 
     * @param downloadVideoInfos
     */
    public void deleteFromVideoId(List<DownloadVideoInfo> downloadVideoInfos) {
        // Each entry's delete commits on its own. An SQLException stops the loop with earlier
        // deletes already applied, and a null list throws an uncaught NullPointerException.
        try {
            for (DownloadVideoInfo downloadVideoInfo : downloadVideoInfos) {
                // Matches on the NUMERIC videoid column, so a string id such as "12" compares
                // equal to a stored 12. Every matching row goes, and an empty list deletes
                // nothing.
                db.execSQL("delete from download_video_info where videoid = ?",
                        new Object[] { downloadVideoInfo.getVideoid() });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
