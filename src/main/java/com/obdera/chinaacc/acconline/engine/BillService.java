/*
 * Reads and writes bills and bill groups in the local SQLite database, and writes some changes
 * through the app's content providers. Instance methods share one database handle that is fetched
 * again from the DBHelper singleton whenever it is null or closed. Static helpers fetch their own
 * handle, so parseSimpleGroup can look up the bill-use name without an instance. Group reads parse
 * an acc_group row and then add either the acc_bill_use name or the acc_group_detail and
 * acc_component rows. Bill reads go from acc_group_bill to acc_bill and then to acc_bill_upload
 * for progress. Query failures are caught, printed and returned as null.
 */
package com.obdera.chinaacc.acconline.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obdera.chinaacc.acconline.entity.Bill;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.entity.HandleState;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.provider.BillProvider;
import com.obdera.chinaacc.acconline.provider.UploadProvider;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供账单数据库访问接口
 */
public class BillService {

    /**
     * Shared by the instance methods. Each one replaces it from DBHelper before use if it is null
     * or closed, so a handle closed elsewhere is never queried.
     */
    private SQLiteDatabase db;

    public BillService() {
        db = DBHelper.getInstance().getDatabase();
    }


    /**
     * @param table  表名
     * @param values 增加的值
     */
    public long insert(String table, ContentValues values) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert(table, null, values);
    }

    /**
     * @param table       表名
     * @param values      更新的值
     * @param whereClause 表达式
     * @param whereArgs   表达式
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }
        return db.update(table, values, whereClause, whereArgs) == 0 ? -1 : db
                .update(table, values, whereClause, whereArgs);
    }

    /**
     * @param table       表名
     * @param whereClause 表达式
     * @param whereArgs   表达式
     * @return 删除个数
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }
        // Returns the number of rows removed. A null whereClause removes every row of the table.
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * @param table         表名
     * @param columns       返回的列
     * @param selection     查询条件
     * @param selectionArgs where的参数值
     * @param groupBy       分组
     * @param having        分组条件
     * @param orderBy       排序
     * @return Cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }
        // The caller owns the returned cursor and must close it.
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }


    /**
     * 根据指定的标识和值,获取账单组
     *
     * @param flagName 标识
     * @param flag     值
     * @return 账单组
     */
    public SimpleBillGroup getSimpleGroup(String flagName, int flag) {
        // Selects acc_group rows where the flagName column equals flag. For example, flagName
        // "_id" and flag 12 give the selection "_id=?" with the bound argument "12". The column
        // name goes into the SQL text, and only the value is bound. Returns null when no row
        // matches or the query throws.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }

        String tableName = "acc_group";
        String selection = flagName + "=?";
        String[] selectionArgs = new String[]{"" + flag};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = null;
        SimpleBillGroup result = null;
        try {
            cursor = db.query(tableName, null, selection, selectionArgs, groupBy, having, orderBy);
            // Only the first matching row is parsed, and any further rows are ignored.
            if (cursor.moveToFirst()) {// 判断游标是否为空
                result = parseSimpleGroup(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes the cursor on this early return.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }

    /**
     * simpleBillGroup in from db
     */
    public static SimpleBillGroup parseSimpleGroup(Cursor c) {
        // Reads the row the cursor is already on. It neither moves nor closes the cursor, so the
        // caller must position it first.
        int _id = c.getInt(c.getColumnIndex("_id"));
        int companyID = c.getInt(c.getColumnIndex("companyID"));
        int uid = c.getInt(c.getColumnIndex("uid"));
        int groupID = c.getInt(c.getColumnIndex("groupID"));
        String createTime = c.getString(c.getColumnIndex("createTime"));
        int year = c.getInt(c.getColumnIndex("year"));
        int month = c.getInt(c.getColumnIndex("month"));
        // The month is zero-padded to two digits and the year is not: year 7 with month 3 gives
        // "7-03", and month 11 gives "7-11".
        String yearMonth = year + "-" + (month < 10 ? "0" + month : month);
        String invoiceMoney = c.getString(c.getColumnIndex("invoiceMoney"));
        // The column is billUseID, and its value is also the key used for the acc_bill_use lookup
        // below.
        int billUserID = c.getInt(c.getColumnIndex("billUseID"));
        int invoiceNum = c.getInt(c.getColumnIndex("invoiceNum"));
        int picNum = c.getInt(c.getColumnIndex("picNum"));
        int uploadNum = c.getInt(c.getColumnIndex("uploadNum"));
        UploadState uploadState = UploadState.getUploadState(c.getInt((c
                .getColumnIndex("uploadState"))));
        HandleState handleState = HandleState.getUploadState(c.getInt((c
                .getColumnIndex("handleState"))));
        ReturnState returnState = ReturnState.getUploadState(c.getInt((c
                .getColumnIndex("returnState"))));
        int hasInformation = c.getInt(c.getColumnIndex("hasInformation"));


        SimpleBillGroup simpleBillGroup = new SimpleBillGroup(_id, companyID, uid, groupID, createTime, yearMonth,
                invoiceMoney, billUserID, invoiceNum, picNum, uploadNum, uploadState, handleState,
                returnState, hasInformation);

        // Uses the static getMapWithFlag with its own handle. billUserName is left unset when no
        // acc_bill_use row matches or the lookup returns null.
        List<Map<String, String>> maps = getMapWithFlag("acc_bill_use", "billUseID", "" + billUserID);
        if (maps != null && !maps.isEmpty()) {
            // The name is taken from the first matching row only.
            simpleBillGroup.billUserName = maps.get(0).get("billUseName");
        }
        return simpleBillGroup;
    }


    /**
     * 根据账户表的一个值查找另一个表中的具体数据
     */
    public List<Map<String, String>> getRelativeData(String tableRelation, String flagName, String flag,
                                                     String secondFlagName, String table, String secondFlagInTable) {
        // Joins two tables in Java. It first selects rows of tableRelation where flagName equals
        // flag. For each one it reads the integer in secondFlagName and fetches every row of table
        // whose secondFlagInTable equals it. Results are concatenated in relation-row order, so a
        // value repeated in the relation table gives repeated maps. Returns an empty list when
        // nothing matches and null on any exception.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        String selection = flagName + "=?";
        String[] selectionArgs = new String[]{flag};
        Cursor cursor = null;
        try {
            cursor = db.query(tableRelation, null, selection, selectionArgs, null, null, null);
            int INDEX = cursor.getColumnIndex(secondFlagName);
            while (cursor.moveToNext()) {// 按关联表中的每个值，查询目标表中的对应记录
                List<Map<String, String>> mapWithFlag = getMapWithFlag(table, secondFlagInTable, ""
                        + cursor.getInt(INDEX));
                // An inner lookup that fails returns null and is skipped, so the list then holds
                // only the rows that were fetched.
                if (mapWithFlag != null) {
                    result.addAll(mapWithFlag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }

    /**
     * Returns one map per matching row, keyed by column name. Every value is read with getString,
     * so numbers come back as text and SQL NULLs as null values. A handle is fetched from DBHelper
     * on each call. Returns an empty list when no row matches and null on any exception.
     */
    public static List<Map<String, String>> getMapWithFlag(String table, String flagName, String flag) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        String selection = flagName + "=?";
        String[] selectionArgs = new String[]{flag};
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = DBHelper.getInstance().getDatabase();

            cursor = db.query(table, null, selection, selectionArgs, null, null, null);
            // The column count is read once, because every row of the cursor has the same columns.
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) { // 获取一个记录
                Map<String, String> data = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {// 获取每一个column
                    String key = cursor.getColumnName(i);
                    String value = cursor.getString(i);
                    data.put(key, value);// put into map
                }
                result.add(data);// put into result
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }


    /**
     * 根据账单组id获取账单此表中的所有账单记录
     */
    public List<BillBean> getBillsByGroupID(int groupID) {

        // Links groupID to bills through acc_group_bill, whose billID column is matched against
        // acc_bill._id. Each resulting map becomes a BillBean, with numeric text converted by
        // AppUtil.parseInt and AppUtil.parseLong.
        List<BillBean> result = new ArrayList<BillBean>();
        List<Map<String, String>> relativeData = getRelativeData("acc_group_bill", "groupID", "" + groupID, "billID",
                "acc_bill", "_id");
        for (Map<String, String> map : relativeData) {
            int _id = AppUtil.parseInt(map.get(("_id")));
            UploadState uploadState = UploadState.getUploadState(AppUtil.parseInt(map.get("uploadState")));
            int billID = AppUtil.parseInt(map.get("billID"));
            int uid = AppUtil.parseInt(map.get("uid"));
            int companyID = AppUtil.parseInt(map.get(("companyID")));
            String billName = map.get("billName");
            String localUrl = map.get("localUrl");
            String imageUrl = map.get("imageUrl");
            String thumbnailLocalUrl = map.get("thumbnailLocalUrl");
            String thumbnailUrl = map.get("thumbnailUrl");
            String createTime = map.get("createTime");

            long uploadSize = 0;
            long totalSize = 0;
            // acc_bill_upload is keyed by the acc_bill _id in its billID column, not by the bill's
            // own billID field. updateBillUpload writes with the same key.
            List<Map<String, String>> mapWithFlag = getMapWithFlag("acc_bill_upload", "billID", "" + _id);
            // Both sizes stay 0 when the bill has no upload row or the lookup fails. Only the
            // first upload row is used.
            if (mapWithFlag != null && !mapWithFlag.isEmpty()) {
                uploadSize = AppUtil.parseLong((mapWithFlag.get(0).get("uploadSize")));
                totalSize = AppUtil.parseLong((mapWithFlag.get(0).get("totalSize")));
            }
            BillBean bean = new BillBean(_id, uploadState, uploadSize, totalSize, billID, uid, companyID, billName,
                    localUrl, imageUrl, thumbnailLocalUrl, thumbnailUrl, createTime);
            result.add(bean);
        }
        return result;
    }

    public BillGroup getBillGroup(int groupID) {
        // Looks up acc_group by its primary key _id, unlike getSimpleGroup, which accepts any
        // column. parseBillGroup positions the cursor itself. Returns null when the group row is
        // absent, when parseBillGroup returns null, or on an exception.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }
        Cursor cursor = null;
        BillGroup result = null;
        try {
            String tableName = "acc_group";
            String selection = "_id=?";
            String[] selectionArgs = new String[]{"" + groupID};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(tableName, null, selection, selectionArgs, groupBy, having, orderBy);
            result = parseBillGroup(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * billGroup in from database
     */
    private BillGroup parseBillGroup(Cursor c) {
        // Moves to the first row here, and an empty cursor means there is no such group.
        if (!c.moveToFirst()) {
            return null;
        }
        int _id = c.getInt(c.getColumnIndex("_id"));
        int companyID = c.getInt(c.getColumnIndex("companyID"));
        int uid = c.getInt(c.getColumnIndex("uid"));
        int groupID = c.getInt(c.getColumnIndex("groupID"));
        String createTime = c.getString(c.getColumnIndex("createTime"));
        int year = c.getInt(c.getColumnIndex("year"));
        int month = c.getInt(c.getColumnIndex("month"));
        // Uses the same zero-padding as parseSimpleGroup, so month 3 becomes "03".
        String yearMonth = year + "-" + (month < 10 ? "0" + month : month);
        String invoiceMoney = c.getString(c.getColumnIndex("invoiceMoney"));
        int billUserID = c.getInt(c.getColumnIndex("billUseID"));
        int invoiceNum = c.getInt(c.getColumnIndex("invoiceNum"));
        int picNum = c.getInt(c.getColumnIndex("picNum"));
        int uploadNum = c.getInt(c.getColumnIndex("uploadNum"));
        UploadState uploadState = UploadState.getUploadState(c.getInt((c
                .getColumnIndex("uploadState"))));
        HandleState handleState = HandleState.getUploadState(c.getInt((c
                .getColumnIndex("handleState"))));
        ReturnState returnState = ReturnState.getUploadState(c.getInt((c
                .getColumnIndex("returnState"))));
        int hasInformation = c.getInt(c.getColumnIndex("hasInformation"));

        List<ComponentInfo> componentInfos = null;

        // Uses the instance handle, which is why this parser is not static like parseSimpleGroup.
        if (db == null || !db.isOpen()) {
            db = DBHelper.getInstance().getDatabase();
        }
        Cursor cursor = null;
        Cursor componentCursor = null;
        try {
            // Detail and component rows are keyed by the group's _id, not by its groupID column.
            String tableName = "acc_group_detail";
            String selection = "groupID=?";
            String[] selectionArgs = new String[]{"" + _id};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            cursor = db.query(tableName, null, selection, selectionArgs,
                    groupBy, having, orderBy);
            // A group without a detail row yields null, so getBillGroup returns null even though
            // the acc_group row exists.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String useful = cursor.getString(cursor.getColumnIndex("useful"));
            String project = cursor.getString(cursor.getColumnIndex("project"));
            String department = cursor.getString(cursor.getColumnIndex("department"));
            String product = cursor.getString(cursor.getColumnIndex("product"));
            String other = cursor.getString(cursor.getColumnIndex("other"));
            String reimbursementAmount = cursor.getString(cursor.getColumnIndex("reimbursementAmount"));
            String loanAmount = cursor.getString(cursor.getColumnIndex("loanAmount"));
            String refundAmount = cursor.getString(cursor.getColumnIndex("refundAmount"));
            int accessoryNum = cursor.getInt(cursor.getColumnIndex("accessoryNum"));
            String totalReimbursement = cursor.getString(cursor.getColumnIndex("totalReimbursement"));

            String travelPerson = cursor.getString(cursor.getColumnIndex("travelPerson"));
            String setOutTime = cursor.getString(cursor.getColumnIndex("setOutTime"));
            String arriveTime = cursor.getString(cursor.getColumnIndex("arriveTime"));
            String vehicle = cursor.getString(cursor.getColumnIndex("vehicle"));
            int travelAllowanceDays = cursor.getInt(cursor.getColumnIndex("travelAllowanceDays"));
            String travelAllowanceAmount = cursor.getString(cursor.getColumnIndex("travelAllowanceAmount"));

            String amounBorrow = cursor.getString(cursor.getColumnIndex("amounBorrow"));
            String replacementAmount = cursor.getString(cursor.getColumnIndex("replacementAmount"));
            String amountReturned = cursor.getString(cursor.getColumnIndex("amountReturned"));
            String otherExpenses = cursor.getString(cursor.getColumnIndex("otherExpenses"));
            int currentTypeID = cursor.getInt(cursor.getColumnIndex("currentTypeID"));
            String borrowRepayPerson = cursor.getString(cursor.getColumnIndex("borrowRepayPerson"));
            String borrowAmount = cursor.getString(cursor.getColumnIndex("borrowAmount"));
            int settlementTypeID = cursor.getInt(cursor.getColumnIndex("settlementTypeID"));
            String fundProperty = cursor.getString(cursor.getColumnIndex("fundProperty"));
            String borrowingReasons = cursor.getString(cursor.getColumnIndex("borrowingReasons"));
            String beneficiaryParty = cursor.getString(cursor.getColumnIndex("beneficiaryParty"));
            String paymentAmount = cursor.getString(cursor.getColumnIndex("paymentAmount"));
            String fundPurpose = cursor.getString(cursor.getColumnIndex("fundPurpose"));
            String fuKuanFang = cursor.getString(cursor.getColumnIndex("fuKuanFang"));
            String collectionAmount = cursor.getString(cursor.getColumnIndex("collectionAmount"));
            int balanceTypeID = cursor.getInt(cursor.getColumnIndex("balanceTypeID"));
            int paymentTypeID = cursor.getInt(cursor.getColumnIndex("paymentTypeID"));
            String remark = cursor.getString(cursor.getColumnIndex("remark"));

            // Reuses the query variables for the component rows of the same group. A second cursor
            // is opened because the detail cursor is still open.
            tableName = "acc_component";
            selection = "groupID=?";
            selectionArgs = new String[]{"" + _id};
            groupBy = null;
            having = null;
            orderBy = null;
            componentCursor = db.query(tableName, null, selection, selectionArgs,
                    groupBy, having, orderBy);
            // componentCursor is passed before its first row, as parseComponentInfos requires.
            componentInfos = parseComponentInfos(componentCursor);
            // The finally block runs after this return, closing both cursors once their values
            // have been copied into locals.
            return new BillGroup(_id, companyID, uid, groupID,
                    createTime, yearMonth, invoiceMoney, billUserID,
                    invoiceNum, picNum, uploadNum,
                    uploadState, handleState, returnState,
                    hasInformation,
                    useful, project, department, product, other,
                    reimbursementAmount, loanAmount, refundAmount, accessoryNum, totalReimbursement,
                    travelPerson, setOutTime, arriveTime, vehicle, travelAllowanceDays,
                    travelAllowanceAmount, amounBorrow, replacementAmount, amountReturned,
                    otherExpenses, currentTypeID, borrowRepayPerson, borrowAmount, settlementTypeID,
                    fundProperty, borrowingReasons, beneficiaryParty, paymentAmount, fundPurpose,
                    fuKuanFang, collectionAmount, balanceTypeID, paymentTypeID, remark, componentInfos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Only the two cursors opened in this method are closed here. The caller's cursor c is
            // closed by getBillGroup.
            if (cursor != null) {
                cursor.close();
            }
            if (componentCursor != null) {
                componentCursor.close();
            }
        }
    }

    /**
     * Walks the cursor with moveToNext from its current position. A freshly queried cursor yields
     * every row, while a cursor already on a row would skip that row. Column indices are resolved
     * once before the loop. An empty cursor gives an empty list, and the cursor is not closed
     * here.
     */
    public static List<ComponentInfo> parseComponentInfos(Cursor c) {
        List<ComponentInfo> result = new ArrayList<ComponentInfo>();
        final int _ID_INDEX = c.getColumnIndex("_id");
        final int FLAG_INDEX = c.getColumnIndex("flag");
        final int INVOICE_NAME_INDEX = c.getColumnIndex("invoiceName");
        final int INVOICE_MONEY_INDEX = c.getColumnIndex("invoiceMoney");
        final int PAYMENT_TYPE_ID_INDEX = c.getColumnIndex("paymentTypeID");
        final int TAX_RATE_INDEX = c.getColumnIndex("taxRate");
        final int TAX_INDEX = c.getColumnIndex("tax");
        final int REMARK_INDEX = c.getColumnIndex("remark");
        final int REIMBURSEMENT_USE_ID_INDEX = c.getColumnIndex("reimbursementUseID");
        final int TRAVEL_REASONS_INDEX = c.getColumnIndex("travelReasons");
        while (c.moveToNext()) {
            int _id = c.getInt(_ID_INDEX);
            int flag = c.getInt(FLAG_INDEX);
            String invoiceName = c.getString(INVOICE_NAME_INDEX);
            String invoiceMoney = c.getString(INVOICE_MONEY_INDEX);
            int paymentTypeID = c.getInt(PAYMENT_TYPE_ID_INDEX);
            int taxRate = c.getInt(TAX_RATE_INDEX);
            String tax = c.getString(TAX_INDEX);
            String remark = c.getString(REMARK_INDEX);
            int reimbursementUseID = c.getInt(REIMBURSEMENT_USE_ID_INDEX);
            String travelReasons = c.getString(TRAVEL_REASONS_INDEX);
            ComponentInfo componentInfo = new ComponentInfo(_id, flag, invoiceName, invoiceMoney, paymentTypeID, taxRate,
                    tax, remark, reimbursementUseID, travelReasons);
            result.add(componentInfo);
        }
        return result;
    }

    /**
     * 如果没有更新成功，就插入账单
     */
    public void updateBill(Context context, BillBean bill) {
        // Upserts through the BillProvider content provider rather than the direct handle. It
        // updates the row whose _id equals the bean's _id, and if no row changed it inserts the
        // same values, _id included.
        ContentValues values = new ContentValues();
        values.put("_id", bill.get_id());
        values.put("billID", bill.getBillID());
        values.put("uid", bill.getUid());
        values.put("companyID", bill.getCompanyID());
        // The state is stored as its integer value, which is the form UploadState.getUploadState
        // reads back.
        values.put("uploadState", bill.getUploadState().getValue());
        values.put("billName", bill.getBillName());
        values.put("localUrl", bill.getLocalUrl());
        values.put("imageUrl", bill.getImageUrl());
        values.put("thumbnailLocalUrl", bill.getThumbnailLocalUrl());
        values.put("thumbnailUrl", bill.getThumbnailUrl());
        values.put("createTime", bill.getCreateTime());
        String where = "_id=?";
        String[] selectionArgs = new String[]{"" + bill.get_id()};
        int updateCnt = context.getContentResolver().update(BillProvider.CONTENT_URI, values, where, selectionArgs);
        // A count of zero or less is treated as meaning the row does not exist yet.
        if (updateCnt <= 0) {
            context.getContentResolver().insert(BillProvider.CONTENT_URI, values);
        }
    }


    /**
     * Changes only uploadState and uploadSize, for rows whose billID equals the bill's _id.
     * Nothing is inserted when no row matches.
     */
    public void updateBillUpload(Context context, Bill bill) {
        ContentValues values = new ContentValues();
        values.put("uploadState", bill.getUploadState().getValue());
        values.put("uploadSize", bill.getUploadSize());
        String where = "billID=?";
        String[] selectionArgs = new String[]{"" + bill.get_id()};
        context.getContentResolver().update(UploadProvider.CONTENT_URI, values, where, selectionArgs);
    }

    /**
     * Updates the row whose _id equals flag through a URI made by appending "/acc_group" to
     * BillGroupProvider.CONTENT_URI.
     */
    public void updateSimpleGroup(Context context, String flagName, int flag, ContentValues values) {
        String where = "_id=?";
        String[] selectionArgs = new String[]{"" + flag};
        context.getContentResolver().update(Uri.parse(BillGroupProvider.CONTENT_URI + "/" + "acc_group"),
                values, where, selectionArgs);
    }
}
