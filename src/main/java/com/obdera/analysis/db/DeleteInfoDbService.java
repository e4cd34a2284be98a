/*
 * Stores and reads delete-event rows in the DELETE_VIDEO_INFO table of the shared DbHelper
 * database, mapping each DeleteInfo field to a column of the same name. Rows are inserted one at a
 * time and read back all together. They are removed either all at once or by the videoid of each
 * entry in a given list.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.DeleteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DeleteInfo表
 * 
 */
public class DeleteInfoDbService {

    /**
     * Same database object as every other service, since DbHelper caches it.
     */
    private SQLiteDatabase db;

    public DeleteInfoDbService(Context context) {
        db = DbHelper.getInstance(context);
    }

    /**
     * 插入DeleteInfo表
     * 
     * 
     */
    public void insertDeleteInfo(DeleteInfo deleteInfo) {
        // Ten columns and ten placeholders; the array below must list the getters in this same
        // order.
        String insertSql = "insert into DELETE_VIDEO_INFO(datatype, userid, cwareid, videoid, deldate, website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?)";
        Object[] obj = new Object[] { deleteInfo.getDatatype(),
                deleteInfo.getUserid(), deleteInfo.getCwareid(),
                deleteInfo.getVideoid(), deleteInfo.getDeldate(),
                deleteInfo.getWebsite(), deleteInfo.getOperdate(),
                deleteInfo.getLatitude(), deleteInfo.getAppkey(),
                deleteInfo.getDeviceid() };
        try {
            // Errors are printed and swallowed, so a failed insert is invisible to the caller.
            db.execSQL(insertSql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部的DeleteInfo数据
     * 
     * 
     */
    public ArrayList<DeleteInfo> getDeleteInfos() {
        // Cursor indices follow this column list, from 0 for datatype to 9 for deviceid.
        Cursor cursor = db
                .rawQuery(
                        "select datatype, userid, cwareid, videoid, deldate, website, operdate, latitude, appkey, deviceid from DELETE_VIDEO_INFO",
                        null);
        ArrayList<DeleteInfo> deleteInfos = new ArrayList<DeleteInfo>();
        // With no rows the loop does not run and an empty list is returned; the cursor is closed
        // once all rows are read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DeleteInfo deleteInfo = new DeleteInfo();
                deleteInfo.setDatatype(cursor.getString(0));
                deleteInfo.setUserid(cursor.getString(1));
                deleteInfo.setCwareid(cursor.getString(2));
                deleteInfo.setVideoid(cursor.getString(3));
                deleteInfo.setDeldate(cursor.getString(4));
                deleteInfo.setWebsite(cursor.getString(5));
                deleteInfo.setOperdate(cursor.getString(6));
                deleteInfo.setLatitude(cursor.getString(7));
                deleteInfo.setAppkey(cursor.getString(8));
                deleteInfo.setDeviceid(cursor.getString(9));
                deleteInfos.add(deleteInfo);
            }
            cursor.close();
        }
        return deleteInfos;
    }

    /**
     * 清空表
     * 
     */
    public void clearTableDeleteVideoInfo() {
        try {
            // Removes every row but keeps the table.
            db.execSQL("delete from DELETE_VIDEO_INFO ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据VideoId批量删除
     * 
     * @param deleteInfos
     */
    public void deleteFromVideoId(List<DeleteInfo> deleteInfos) {
        // Each id runs as its own statement with no surrounding transaction, so if one fails the
        // loop stops and earlier deletes remain. A null list throws a NullPointerException, which
        // is not caught here.
        try {
            for (DeleteInfo deleteInfo : deleteInfos) {
                // SQLite ignores case in table names. Because videoid has NUMERIC affinity, a
                // bound "12" is converted before comparing, so it matches a stored 12. Every row
                // with that id is deleted, and repeating an id deletes nothing more.
                db.execSQL("delete from delete_video_info where videoid = ?",
                        new Object[] { deleteInfo.getVideoid() });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
