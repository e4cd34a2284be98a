/*
 * Stores and reads bill types in the acc_type table through a database handle supplied by the
 * caller. Writes are upserts keyed on billTypeID, and reads return one user's types in sequence
 * order.
 */
package com.obdera.chinaacc.acconline.engine;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.chinaacc.acconline.entity.BillType;
import com.obdera.chinaacc.acconline.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BillTypeService {

    /**
     * Supplied by the caller and, unlike in BillService, never reopened here.
     */
    private SQLiteDatabase db;
    /**
     * A new list is assigned on each readBillTypes call, and that same list is returned.
     */
    private List<BillType> billTypesList;

    public BillTypeService(SQLiteDatabase db) {
        this.db = db;
    }

    public void writeBillType(BillType billType) {
        String table = "acc_type";
        String where = "billTypeID = ?";
        String[] args = {billType.getBillTypeID()};

        ContentValues values = new ContentValues();
        values.put("uid", billType.getUid());
        values.put("billTypeID", billType.getBillTypeID());
        values.put("billTypeName", billType.getBillTypeName());
        values.put("time", billType.getTime());
        values.put("sequence", billType.getSequence());

        // Tries an update first and inserts when no row has this billTypeID. The key is billTypeID
        // alone, so a type with the same ID under another uid has its uid overwritten.
        int can = db.update(table, values, where, args);
        if (can <= 0) {
            db.insert(table, null, values);
        }
    }

    @SuppressLint("NewApi")
    public List<BillType> readBillTypes(String uid) {
        // Returns the types for uid, sorted by the sequence column.
        billTypesList = new ArrayList<BillType>();
        String table = "acc_type";
        String selection = "uid = ?";
        String[] selectionArgs = {uid};
        String orderBy = "sequence";
        // Wraps a read-only query in a transaction. The transaction is always ended and the
        // cursor closed, even if the query throws.
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                String billTypeID = cursor.getString(cursor.getColumnIndex("billTypeID"));
                String billTypeName = cursor.getString(cursor.getColumnIndex("billTypeName"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String sequence = cursor.getString(cursor.getColumnIndex("sequence"));
                int sequen = 0;
                // A null or empty sequence gives 0, and any other text is converted by
                // AppUtil.parseInt.
                if (sequence != null && !sequence.isEmpty()) {
                    sequen = AppUtil.parseInt(sequence);
                }

                // Passes the uid argument rather than reading the uid column, since the selection
                // guarantees they are equal.
                BillType billType = new BillType(billTypeID, uid, billTypeName, time, sequen);
                billTypesList.add(billType);
            }
            db.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return billTypesList;
    }

}
