/*
 * Exposes the acc_bill_upload table through a ContentProvider, with one URI for the whole table
 * and one for a single row by _id. Each of query, insert, update and delete first takes the
 * database from the DBHelper singleton into the shared db field if it is missing or closed, then
 * maps the URI to a selection. Item URIs get an extra _id condition, whose argument
 * appendSelectionArgs adds. Writes that change at least one row notify observers through the
 * ContentResolver.
 */
package com.obdera.chinaacc.acconline.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.frame.db.DBHelper;

public class UploadProvider extends ContentProvider {
	/**
	 * Authority that CONTENT_URI, BASE_URI_WITH_ID and both matcher entries are built from;
	 * clients must use it exactly as written here.
	 */
	private static final String AUTHERITY = "com.obdera.chinnacc.acconline.billupload";
	/**
	 * Matcher shared by every method; a URI that fits neither pattern yields NO_MATCH, which is
	 * -1.
	 */
	private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int UPLOAD_CODE_ITEM = 0;
	private static final int UPLOAD_CODE_LIST = 1;
	private static final String UPLOAD_TYPE_DIR = "vnd.android.cursor.dir/billupload";
	private static final String UPLOAD_TYPE_ITEM = "vnd.android.cursor.item/billupload";
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHERITY + "/" + "acc_bill_upload");
	public static final Uri BASE_URI_WITH_ID = Uri
			.parse("content://"+ AUTHERITY + "/" + "acc_bill_upload" + "/");
	static {
		// '#' matches only a numeric segment, so acc_bill_upload/42 is an item while
		// acc_bill_upload/abc matches nothing and is rejected by query, update and delete.
		mUriMatcher.addURI(AUTHERITY, "acc_bill_upload/#", UPLOAD_CODE_ITEM);
		mUriMatcher.addURI(AUTHERITY, "acc_bill_upload", UPLOAD_CODE_LIST);
	}

	/**
	 * Filled on first use rather than in onCreate, and fetched again whenever it has been closed.
	 */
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
		sqb.setTables("acc_bill_upload");

		switch (mUriMatcher.match(uri)) {
		case UPLOAD_CODE_LIST:
			break;
			
		case UPLOAD_CODE_ITEM:
			selection = TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") and _id = ?";
			selectionArgs = appendSelectionArgs(uri, selectionArgs);
			break;
			
		default:
			throw new IllegalArgumentException("unkown uri: " + uri);
		}

		Cursor cursor = sqb.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		return cursor;
	}

	/**
	 * Returns a new array with the URI's last path segment appended as the final argument, so it
	 * lines up with the trailing "_id = ?" placeholder; null args become the one-element array
	 * {id}.
	 */
	private String[] appendSelectionArgs(Uri uri, String[] selectionArgs) {
		if (selectionArgs == null) {
			return new String[] { uri.getLastPathSegment() };
		}
		String[] newArgs = new String[selectionArgs.length + 1];

		System.arraycopy(selectionArgs, 0, newArgs, 0, selectionArgs.length);

		// 最后一个参数是uri中的记录id
		newArgs[selectionArgs.length] = uri.getLastPathSegment();
		return newArgs;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		
		switch(mUriMatcher.match(uri)){
		case UPLOAD_CODE_ITEM:
			type = UPLOAD_TYPE_ITEM;
			break;
		case UPLOAD_CODE_LIST:
			type = UPLOAD_TYPE_DIR;
			break;
			default:
				throw new IllegalArgumentException("unkown uri : "+uri);	
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		// Only an item URI is rejected here; every other URI inserts into the table as a whole.
		if(mUriMatcher.match(uri)==UPLOAD_CODE_ITEM)
		{
			throw new IllegalArgumentException("unkonw uri: " + uri);
		}
		
		if(db == null || !db.isOpen()){
			db = DBHelper.getInstance().getDatabase();
		}
		
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long insertID = db.insert("acc_bill_upload", null, values);
		
		// The returned URI is built from insertID either way, e.g. id 7 gives
		// .../acc_bill_upload/7 and a failure gives .../acc_bill_upload/-1; observers hear only of
		// a real row.
		Uri insertUri = Uri.withAppendedPath(BASE_URI_WITH_ID, insertID+"");
		
		if(insertID >= 0)
		{
			getContext().getContentResolver().notifyChange(insertUri, null);
		}
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		switch (mUriMatcher.match(uri)){
		case UPLOAD_CODE_ITEM:
			selection = TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") and _id = ?";
			selectionArgs = appendSelectionArgs(uri, selectionArgs);
			break;
			
		case UPLOAD_CODE_LIST:
			break;
			
		default:
			throw new IllegalArgumentException("unkown uri : " + uri);
		}
		
		if(db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}

		// With a list URI the caller's selection is used unchanged, so a null selection deletes
		// every row.
		int deleteCnt = db.delete("acc_bill_upload", selection,
				selectionArgs);
		
		if(deleteCnt > 0){
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return deleteCnt;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		switch (mUriMatcher.match(uri)){
		case UPLOAD_CODE_ITEM:
			selection = TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") and _id = ?";
			selectionArgs = appendSelectionArgs(uri, selectionArgs);
			break;
		case UPLOAD_CODE_LIST:
			break;
			
		default:
			throw new IllegalArgumentException("unkown uri : " + uri);
		}
		
		if (db == null || !db.isOpen()) {
			db = DBHelper.getInstance().getDatabase();
		}

		// Returns the count of changed rows; a count of zero skips the notification below.
		int updateCnt = db.update("acc_bill_upload", values, selection,
				selectionArgs);

		if (updateCnt > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return updateCnt;
	}
}
