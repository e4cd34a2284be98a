/*
 * Serves push-message history from the SQLite table jpush_history, opened through JpushDbHelper.
 * Only URI_JPUSH_HISTORY is handled; for any other URI, delete and update return 0 and insert and
 * query return null. Writes that change rows notify observers of the URI. insert fills in default
 * date, package and state values, and query by default returns only rows for this app's package. A
 * static instance is shared through getInstance, and onCreate sets it to the provider the system
 * creates when none is set yet.
 */
package com.obdera.chinaacc.acconline.jpush;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obdera.frame.jpush.ui.JpushDbHelper;

public class JPushHistoryContentProvider extends ContentProvider {
	
	//sqlite存放的表名
	private static final String sJpushHistoryTable = "jpush_history";
	public static final Uri URI_JPUSH_HISTORY = Uri.parse("content://com.obdera.chinaacc.acconline.jpush.history");
	//数据库文件版本
    private int mVersion = 2;
    private JpushDbHelper mOpenHelper;
    
    
    // 推送内容
    public static final String _ID  = "_id";
    public static final String MSG_ID = "msg_id";
    public static final String TITLE  = "title";
    public static final String MESSAGE  = "message";
    public static final String DATE   = "date";
    public static final String PACKAGE = "package";
	public static final String STATE = "state";
	public static final String UID = "uid";
	
	public static final String PUBLISHER = "publisher";
	public static final String URL = "url";
	public static final String DATA = "data";
	public static final String ACTION = "action";
	public static final String PUSHID = "pushID";
	public static final String PUSHCATEGORY = "pushCategory";
	public static final String PUSHDATE = "pushDate";
	public static final String CATEGORYNAME = "categoryName";
	public static final String PUSHSTYLE = "pushStyle";
	
	private static  JPushHistoryContentProvider jpush;
	
	/**
	 * Lazily creates an instance when none is set yet; an instance made here has not gone through
	 * onCreate, so it has no helper or context of its own.
	 */
	public static JPushHistoryContentProvider getInstance(){
		if(jpush == null){
			jpush = new JPushHistoryContentProvider();
		}
		return jpush;
	}
    
	
	@Override
	public boolean onCreate() {
		// Keeps any instance already set through getInstance rather than replacing it with this
		// one.
		if(jpush==null)
		 jpush = this;
		//初始化数据库
		mOpenHelper = new JpushDbHelper(getContext(),mVersion);
	    return true;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		//只处理URI_JPUSH_HISTORY，其他uri不做删除
		int ret = 0;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			// 获取相应的数据库
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// 删除数据
			ret = db.delete(sJpushHistoryTable, where, selectionArgs);
			// Observers are notified only when at least one row was removed.
			if (ret > 0) {
				getContext().getContentResolver().notifyChange(
						URI_JPUSH_HISTORY, null);
			}
		} 
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the same directory MIME type for every URI, handled or not.
		return "vnd.android.cursor.dir/jpush";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			
			// Defaults are added only for missing keys, so callers can supply their own date,
			// package or state.
			if (!values.containsKey(DATE))
				values.put(DATE, System.currentTimeMillis());
			
			// 记录该消息来自于哪个应用
			if (!values.containsKey(PACKAGE))
				values.put(PACKAGE, getContext().getPackageName());
			
			// 标识该消息是否为最新消息
			if (!values.containsKey(STATE))
				values.put(STATE, false);
			
			// "query" is passed as the null-column hack, which SQLite uses only for an empty row;
			// values always hold the defaults above by this point, so it does not come into play.
			long rowId = mOpenHelper.getWritableDatabase().insert(
					sJpushHistoryTable, "query",
					values);
			if (rowId > 0) {
				// The new row id is appended to the base URI, for example row 5 gives the base URI
				// followed by "/5".
				ret = Uri.withAppendedPath(URI_JPUSH_HISTORY, String.valueOf(rowId));
			}
	        // insert returns -1 when SQLite fails to add the row, which is turned into an
	        // exception here.
	        if (rowId < 0) {
		        throw new IllegalArgumentException("Unknown Uri");
	        }
	        getContext().getContentResolver().notifyChange(ret, null);
		} 
		return ret;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor   cursor = null;
		if (URI_JPUSH_HISTORY.equals(uri)) {
	            
	            if (mOpenHelper == null) {
	                mOpenHelper = new JpushDbHelper(getContext(),mVersion);
	            }
	            
	            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				// With no selection, the query is limited to rows whose package column equals this
				// app's package, and any selectionArgs passed in are replaced.
				if (null == selection) {
					selection = PACKAGE + "=?";
					selectionArgs = new String[] { getContext()
							.getPackageName() };
				}
				cursor = db.query(sJpushHistoryTable, projection, selection,
						selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int ret = 0;
		if (URI_JPUSH_HISTORY.equals(uri)) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// Observers are notified only when the update changed at least one row.
			ret = db.update(sJpushHistoryTable, values, where, selectionArgs);
			if (ret > 0) {
				getContext().getContentResolver().notifyChange(URI_JPUSH_HISTORY, null);
			}
    	}
		return ret;
	}
	
    /**
     * 设置数据库版本
     * @param mVersion
     */
    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

}
