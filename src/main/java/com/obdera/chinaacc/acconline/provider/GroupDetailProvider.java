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

public class GroupDetailProvider extends ContentProvider {

	public static final String AUTHORITY = "com.obdera.chinnacc.acconline.groupdetail";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + "acc_group_detail");
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"
			+ AUTHORITY + "/" + "acc_group_detail" + "/");

	private static final String DETAIL_LIST_TYPE = "vnd.android.cursor.dir/detail";
	private static final String DETAIL_ITEM_TYPE = "vnd.android.cursor.item/detail";

	private static final int DETAILS = 1;
	private static final int DETAIL_ITEM = 2;

	private static UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI(AUTHORITY, "acc_group_detail", DETAILS);
		sUriMatcher.addURI(AUTHORITY, "acc_group_detail" + "/#",
				DETAIL_ITEM);
	}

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
		sqb.setTables("acc_group_detail");

		switch (sUriMatcher.match(uri)) {
		case DETAILS:
			break;
		case DETAIL_ITEM:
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
		switch (sUriMatcher.match(uri)) {
		case DETAILS:
			s = DETAIL_LIST_TYPE;
			break;
		case DETAIL_ITEM:
			s = DETAIL_ITEM_TYPE;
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
		switch (sUriMatcher.match(uri)) {
		case DETAILS:
			if (db == null || !db.isOpen()) {
				db = DBHelper.getInstance().getDatabase();
			}
			if (initialValues != null) {
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}

			long rowId = db.insert("acc_group_detail", null,
					values);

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
	public int delete(Uri uri, String where, String[] whereArgs) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		int count = 0;
		switch (sUriMatcher.match(uri)) {
		case DETAILS:
			count = db
					.delete("acc_group_detail", where, whereArgs);
			break;
		case DETAIL_ITEM:
			where = (where == null || where.length() == 0) ? "_id = ?" : where + " and _id = ?";
			whereArgs = addSelectionArgs(uri, whereArgs);
			count = db
					.delete("acc_group_detail", where, whereArgs);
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
		switch (sUriMatcher.match(uri)) {
		case DETAILS:
			count = db
					.update("acc_group_detail", values, where, whereArgs);
			break;
		case DETAIL_ITEM:
			where = (where == null || where.length() == 0) ? "_id = ?" : where + " and _id = ?";
			whereArgs = addSelectionArgs(uri, whereArgs);
			count = db
					.update("acc_group_detail", values, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
