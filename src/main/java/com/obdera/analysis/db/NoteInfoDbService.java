/*
 * Stores and reads note rows in the NOTE_INFO table of the shared DbHelper database, mapping each
 * NoteInfo field to a column. insertNoteInfo adds one row per call, getNoteInfos returns every row
 * as a list, and clearTableNoteInfo empties the table. No method here deletes individual rows.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.NoteInfo;

import java.util.ArrayList;

/**
 * NoteInfo表
 * 
 */
public class NoteInfoDbService {
    /**
     * Same cached connection that DbHelper hands to the other services.
     */
    private SQLiteDatabase db;

    public NoteInfoDbService(Context context) {
        db = DbHelper.getInstance(context);
    }

    /**
     * 插入NoteInfo表
     * 
     * 
     */
    public void insertNoteInfo(NoteInfo noteInfo) {
        // Thirteen columns and thirteen placeholders, so the array below must keep this exact
        // order.
        String insertSql = "insert into NOTE_INFO(datatype, userid, cwareid, videoid, playposition, "
                + "notecontent, jyid, requestutl,website, operdate, latitude, appkey, deviceid) " +
                 "values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
        Object[] obj = new Object[] { noteInfo.getDatatype(),
                noteInfo.getUserid(), noteInfo.getCwareid(),
                noteInfo.getVideoid(), noteInfo.getPlayposition(),
                noteInfo.getNotecontent(), noteInfo.getJyid(),
                noteInfo.getRequestutl(), noteInfo.getWebsite(),
                noteInfo.getOperdate(), noteInfo.getLatitude(),
                noteInfo.getAppkey(), noteInfo.getDeviceid() };
        try {
            // Errors are printed and swallowed, so the caller cannot tell whether the note was
            // saved.
            db.execSQL(insertSql, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部的NoteInfo数据
     * 
     * 
     */
    public ArrayList<NoteInfo> getNoteInfos() {
        // Cursor indices follow this list, from 0 for datatype to 12 for deviceid. Numeric columns
        // such as userid come back as text through getString.
        Cursor cursor = db
                .rawQuery(
                        "select datatype, userid, cwareid, videoid, playposition, " +
                                "notecontent, jyid, requestutl,website, operdate, " +
                                "latitude, appkey, deviceid " +  "from NOTE_INFO",
                        null);
        ArrayList<NoteInfo> noteInfos = new ArrayList<NoteInfo>();
        // No rows gives an empty list; the cursor is closed once all rows are read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                NoteInfo noteInfo = new NoteInfo();
                noteInfo.setDatatype(cursor.getString(0));
                noteInfo.setUserid(cursor.getString(1));
                noteInfo.setCwareid(cursor.getString(2));
                noteInfo.setVideoid(cursor.getString(3));
                noteInfo.setPlayposition(cursor.getString(4));
                noteInfo.setNotecontent(cursor.getString(5));
                noteInfo.setJyid(cursor.getString(6));
                noteInfo.setRequestutl(cursor.getString(7));
                noteInfo.setWebsite(cursor.getString(8));
                noteInfo.setOperdate(cursor.getString(9));
                noteInfo.setLatitude(cursor.getString(10));
                noteInfo.setAppkey(cursor.getString(11));
                noteInfo.setDeviceid(cursor.getString(12));
                noteInfos.add(noteInfo);
            }
            cursor.close();
        }
        return noteInfos;
    }
    /**
     * 清空表
     * 
     */
    public void clearTableNoteInfo() {
        try {
            // Removes all notes but keeps the table.
            db.execSQL("delete from NOTE_INFO ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
