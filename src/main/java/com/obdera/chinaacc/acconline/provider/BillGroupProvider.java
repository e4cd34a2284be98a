package com.obdera.chinaacc.acconline.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.obdera.frame.db.DBHelper;

public class BillGroupProvider extends ContentProvider {
	
	private final static int GROUPS = 1;
	private final static int GROUP_ID = 2;
	
	public static final String AUTHORITY = "com.obdera.chinnacc.acconline.billgroup";
	public static final Uri BASE_URI=Uri.parse("content://" + AUTHORITY);
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
	public static final String BillGROUP_LIST_TYPE = "vnd.android.cursor.dir/billGroup";
	public static final String BillGROUP_ITEM_TYPE = "vnd.android.cursor.item/billGroup";

	
	private static final UriMatcher sUriMatcher;
	
	static
	{
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "acc_group", GROUPS);
		sUriMatcher.addURI(AUTHORITY, "acc_group" + "/#", GROUP_ID);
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
		sqb.setTables("acc_group");
		
		switch(sUriMatcher.match(uri))
		{
		case GROUPS:
			break;
		case GROUP_ID:
			selection = (selection == null || selection.length() == 0) ? "_id = ?" : "(" + selection + ") and _id = ?";
			selectionArgs = appendQueryArgs(uri, selectionArgs);
			break;
			default:
				throw new IllegalArgumentException("unkown uri = " + uri);
		}
		return sqb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	private String[] appendQueryArgs(Uri uri, String[] selectionArgs) {
		if (selectionArgs == null) {
			selectionArgs = new String[0];
		}
		String[] newArgs = new String[selectionArgs.length + 1];
		System.arraycopy(selectionArgs, 0, newArgs, 0, selectionArgs.length);
		newArgs[selectionArgs.length] = uri.getLastPathSegment();
		return newArgs;
	}

	@Override
	public String getType(Uri uri) {
		String s;
		switch (sUriMatcher.match(uri)) {
		case GROUPS:
			s = BillGROUP_LIST_TYPE;
			break;
		case GROUP_ID:
			s = BillGROUP_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("unkown uri = " + uri);
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		ContentValues values1;
		if (values == null) {
			values1 = new ContentValues();
		} else {
			values1 = values;
		}
		long _id = db.insert("acc_group", null, values1);
		if (_id < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		Uri uri2 = Uri.parse(CONTENT_URI + "acc_group" + "/" + _id);
		getContext().getContentResolver().notifyChange(uri2, null);
		return uri2;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		switch (sUriMatcher.match(uri)) {
		case GROUPS:
			break;
		case GROUP_ID:
			selection = (selection == null || selection.length() == 0) ? "_id = ?" : selection + " and _id = ?";
			selectionArgs = appendQueryArgs(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("unkown uri : " + uri);
		}
		int deleteCnt = db.delete("acc_group", selection,
				selectionArgs);
		if (deleteCnt > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return deleteCnt;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}
		switch (sUriMatcher.match(uri)) {
		case GROUPS:
			break;
		case GROUP_ID:
			selection = (selection == null || selection.length() == 0) ? "_id = ?" : selection + " and _id = ?";
			selectionArgs = appendQueryArgs(uri, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("unkonw uri : " + uri);
		}
		int updateCnt = db.update("acc_group", values, selection, selectionArgs);
		if (updateCnt > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return updateCnt;
	}

}
