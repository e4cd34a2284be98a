package com.obdera.chinaacc.acconline.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.obdera.frame.db.DBHelper;
import com.obdera.frame.log.Logger;

public class BillProvider extends ContentProvider {

	public static final String AUTHORITY = "com.obdera.chinaacc.acconline.bill";
	// 所有账单的URI
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + AUTHORITY + "/" + "acc_bill");
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"
			+ AUTHORITY + "/" + "acc_bill" + "/");

	// 标志一类资源的int常量
	private static final int BILLS = 1;// 账单的所有资源
	private static final int BILL_ID = 2;// 账单的某一条资源

	private static UriMatcher mUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// 账单的所有资源
		mUriMatcher.addURI(AUTHORITY, "acc_bill", BILLS);
		// 账单中某一条资源，#代表一个数字
		mUriMatcher.addURI(AUTHORITY, "acc_bill" + "/#", BILL_ID);
	}

	// 标志一类资源的字符串常量
	private static final String UPLOAD_LIST_TYPE = "vnd.android.cursor.dir/upload";
	private static final String UPLOAD_ITEM_TYPE = "vnd.android.cursor.item/upload";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables("acc_bill");

		switch (mUriMatcher.match(uri)) {
		case BILLS:
			break;
		case BILL_ID:
			selection = (selection == null || selection.length() == 0) ? "_id = ?" : "(" + selection + ") and _id = ?";
			selectionArgs = addSelectionArgs(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Cursor c = sqb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		return c;
	}

	private String[] addSelectionArgs(Uri uri, String[] selectionArgs) {
		if (selectionArgs == null) {
			selectionArgs = new String[0];
		}
		String[] newSelectionArgs = new String[selectionArgs.length + 1];
		System.arraycopy(selectionArgs, 0, newSelectionArgs, 0,
				selectionArgs.length);
		newSelectionArgs[newSelectionArgs.length - 1] = uri.getPathSegments()
				.get(1);
		return newSelectionArgs;
	}

	@Override
	public String getType(Uri uri) {
		String s;
		switch (mUriMatcher.match(uri)) {
		case BILLS:
			s = UPLOAD_LIST_TYPE;
			break;
		case BILL_ID:
			s = UPLOAD_ITEM_TYPE;
			break;
		default:
			Logger.i("", "unknown uri : " + uri);
			throw new IllegalArgumentException("unknown uri : " + uri);
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		switch (mUriMatcher.match(uri)) {
		case BILLS:
			if (db == null || !db.isOpen()) {
				db = DBHelper.getInstance().getDatabase();
			}
			if (initialValues != null) {
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}

			long rowId = db.insert("acc_bill", null, values);

			if (rowId > 0) {
				Uri accountUri = ContentUris.withAppendedId(CONTENT_ID_URI_BASE,
						rowId);
				getContext().getContentResolver()
						.notifyChange(accountUri, null);
				return accountUri;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		ContentValues initialValues;
		switch (mUriMatcher.match(uri)) {
		case BILLS:
			if (db == null || !db.isOpen()) {
				db = DBHelper.getInstance().getDatabase();
			}

			db.beginTransaction();

			int numValues;
			try {
				numValues = values.length;

				for (int i = 0; i < numValues; i++) {
					initialValues = values[i];
					if (initialValues != null) {
						initialValues = new ContentValues(initialValues);
					} else {
						initialValues = new ContentValues();
					}
					db.insert("acc_bill", null, initialValues);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			getContext().getContentResolver().notifyChange(uri, null);
			return numValues;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		int count = 0;
		switch (mUriMatcher.match(uri)) {
		case BILLS:
			count = db.delete("acc_bill", where, whereArgs);
			break;
		case BILL_ID:
			where = (where == null || where.length() == 0) ? "_id = ?" : where + " and _id = ?";
			whereArgs = addSelectionArgs(uri, whereArgs);
			count = db.delete("acc_bill", where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		int count = 0;
		switch (mUriMatcher.match(uri)) {
		case BILLS:
			count = db.update("acc_bill", values, where, whereArgs);
			break;
		case BILL_ID:
			where = (where == null || where.length() == 0) ? "_id = ?" : where + " and _id = ?";
			whereArgs = addSelectionArgs(uri, whereArgs);
			count = db.update("acc_bill", values, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
