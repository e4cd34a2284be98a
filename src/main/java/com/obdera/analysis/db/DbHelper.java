/*
 * Opens the SQLite file analysis.db that the DbService classes share, creating it on first use.
 * getInstance builds one helper and one writable database, then returns that same database object
 * on every later call. When the file does not yet exist, SQLiteOpenHelper calls onCreate, which
 * runs the fourteen CREATE TABLE statements held in this class's fields. VERSION is 1 and
 * onUpgrade is empty, and IF NOT EXISTS leaves any existing table as it is, so changing a table
 * string affects only newly created files.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Single helper shared by all callers; it is built from the context of the first getInstance
     * call.
     */
    private static DbHelper dbHelper;
    /**
     * Cached writable connection, handed out to every DbService instance so they all share one
     * database object.
     */
    private static SQLiteDatabase database;
    /**
     * File name in the app's private database directory; a different name would open a separate,
     * empty database.
     */
    private static final String DB_NAME = "analysis.db";
    // 数据库版本号
    private static final int VERSION = 1;

    /**
     * Private, so instances come only from getInstance. The null CursorFactory means queries
     * return the default cursor type.
     */
    private DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Not synchronized, so this relies on callers not making the first call from two threads at
     * once.
     */
    public static SQLiteDatabase getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
        if (database == null) {
            // Opening here can run onCreate. If it throws, database stays null and the next call
            // tries again.
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created, inside the helper's transaction.
        createtable(db);
    }

    /**
     * Left empty: when the version rises, existing tables keep their old columns and the stored
     * version is still moved to the new number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 创建表
     * 
     * @param db
     */
    private void createtable(SQLiteDatabase db) {
        // One try covers all statements, so if one fails the rest are skipped and the error is
        // swallowed. onCreate then returns normally, the file counts as created, and the skipped
        // tables are not retried on later opens. The table strings are instance fields, but they
        // are already set by this point because onCreate runs from getWritableDatabase, after
        // construction has finished.
        try {
            // _id is INTEGER PRIMARY KEY, an alias of the row id, so inserts that omit it get a
            // new id. uid and deviceId have NUMERIC affinity: digit-only text such as "007" is
            // stored as the integer 7 and reads back through getString as "7". DATETIME columns
            // also get NUMERIC affinity, but text that is not a number stays text.
            db.execSQL(APP_RUNTIME_INFO);
            db.execSQL(USER_REGISTER_INFO);
            db.execSQL(USER_LOGIN_INFO);
            // Unlike the other tables, this one stores deviceid as VARCHAR, which gives it text
            // affinity, so digit strings keep their leading zeros.
            db.execSQL(PREVENT_USER_INFO);
            db.execSQL(VIDEO_INFO);
            db.execSQL(VIDEO_PLAY_INFO);
            // playposition is declared DATETIME, so a position given as digits, such as "125", is
            // stored as an integer.
            db.execSQL(NOTE_INFO);
            db.execSQL(OPERAT_INFO);
            // Read, cleared and deleted by videoid through DeleteInfoDbService;
            // DOWNLOAD_VIDEO_INFO has the same columns except that downdate stands in for deldate.
            db.execSQL(DELETE_VIDEO_INFO);
            db.execSQL(DOWNLOAD_VIDEO_INFO);
            db.execSQL(USER_DO_PROBLEM_INFO);
            db.execSQL(USER_ANSWER_INFO);
            db.execSQL(USER_BUY_CLASS_INFO);
            db.execSQL(USER_BUY_BOOK_INFO);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // APP_RUNTIME_INFO表
    private String APP_RUNTIME_INFO = "CREATE TABLE IF NOT EXISTS APP_RUNTIME_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "uid NUMERIC, "
            + "runTime DATETIME, "
            + "appkey VARCHAR, "
            + "netType VARCHAR, "
            + "mobileSystem VARCHAR, "
            + "mobileModel VARCHAR, "
            + "systemVersion VARCHAR, "
            + "appversion VARCHAR, "
            + "operator VARCHAR, "
            + "deviceId NUMERIC, resolution VARCHAR)";

    // USER_REGISTER_INFO表
    private String USER_REGISTER_INFO = "CREATE TABLE IF NOT EXISTS USER_REGISTER_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "mobile NUMERIC, "
            + "username TEXT, "
            + "registerdate DATETIME, "
            + "website VARCHAR, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, "
            + "deviceid NUMERIC)";

    // USER_LOGIN_INFO表
    private String USER_LOGIN_INFO = "CREATE TABLE IF NOT EXISTS USER_LOGIN_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "username TEXT, "
            + "logindate DATETIME,"
            + "website VARCHAR, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // PREVENT_USER_INFO表
    private String PREVENT_USER_INFO = "CREATE TABLE IF NOT EXISTS PREVENT_USER_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "username TEXT, "
            + "appkey VARCHAR ,"
            + "netType VARCHAR, "
            + "system VARCHAR, "
            + "model VARCHAR, "
            + "systemversion VARCHAR, "
            + "appversion VARCHAR, "
            + "operator VARCHAR, "
            + "latitude VARCHAR, "
            + "deviceid VARCHAR, "
            + "operatedate DATETIME)";

    // VIDEO_INFO表
    private String VIDEO_INFO = "CREATE TABLE IF NOT EXISTS VIDEO_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "cwareid NUMERIC, "
            + "videoid NUMERIC, "
            + "ischarge VARCHAR, "
            + "beginningtime DATETIME, "
            + "urltype VARCHAR,"
            + "requestutl VARCHAR, "
            + "website VARCHAR, "
            + "operdate DATETIME, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // VIDEO_PLAY_INFO表
    private String VIDEO_PLAY_INFO = "CREATE TABLE IF NOT EXISTS VIDEO_PLAY_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "cwareid NUMERIC, "
            + "videoid NUMERIC, "
            + "endtime DATETIME, "
            + "playlen VARCHAR,"
            + "requestutl VARCHAR, "
            + "website VARCHAR, "
            + "operdate DATETIME, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // NOTE_INFO表
    private String NOTE_INFO = "CREATE TABLE IF NOT EXISTS NOTE_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "cwareid NUMERIC, "
            + "videoid NUMERIC, "
            + "playposition DATETIME, "
            + "notecontent TEXT, "
            + "jyid NUMERIC,"
            + "requestutl VARCHAR, "
            + "website VARCHAR, "
            + "operdate DATETIME, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // OPERAT_INFO表
    private String OPERAT_INFO = "CREATE TABLE IF NOT EXISTS OPERAT_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "cwareid NUMERIC, "
            + "videoid NUMERIC, "

            + "operatetype VARCHAR, "
            + "beforetime DATETIME, "
            + "aftertime DATETIME, "
            + "speednum VARCHAR, "
            + "effect VARCHAR, "
            + "lighter VARCHAR, "

            + "contrast VARCHAR, "
            + "saturation VARCHAR, "

            + "requestutl VARCHAR, "
            + "website VARCHAR, "
            + "operdate DATETIME, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // DELETE_VIDEO_INFO表
    private String DELETE_VIDEO_INFO = "CREATE TABLE IF NOT EXISTS DELETE_VIDEO_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "cwareid NUMERIC, "
            + "videoid NUMERIC, "
            + "deldate DATETIME, "
            + "website VARCHAR, "
            + "operdate DATETIME, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // DOWNLOAD_VIDEO_INFO表
    private String DOWNLOAD_VIDEO_INFO = "CREATE TABLE IF NOT EXISTS DOWNLOAD_VIDEO_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "cwareid NUMERIC, "
            + "videoid NUMERIC, "
            + "downdate DATETIME, "
            + "website VARCHAR, "
            + "operdate DATETIME, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // USER_DO_PROBLEM_INFO表
    private String USER_DO_PROBLEM_INFO = "CREATE TABLE IF NOT EXISTS USER_DO_PROBLEM_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "courseid NUMERIC, "
            + "paperid NUMERIC, "
            + "pointid NUMERIC, "
            + "unitid NUMERIC, "
            + "questionid NUMERIC, "
            + "favid NUMERIC, "
            + "examdate DATETIME, "
            + "operdate DATETIME, "
            + "website VARCHAR, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // USER_ANSWER_INFO表
    private String USER_ANSWER_INFO = "CREATE TABLE IF NOT EXISTS USER_ANSWER_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "contenttype VARCHAR, "
            + "chapterid NUMERIC, "
            + "pageid NUMERIC, "
            + "themeid NUMERIC, "
            + "sitecourseid NUMERIC, "
            + "floor NUMERIC, "
            + "operdate DATETIME, "
            + "website VARCHAR, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // USER_BUY_CLASS_INFO表
    private String USER_BUY_CLASS_INFO = "CREATE TABLE IF NOT EXISTS USER_BUY_CLASS_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "subjectid NUMERIC, "
            + "courseid NUMERIC, "
            + "paydate DATETIME, "
            + "operdate DATETIME, "
            + "website VARCHAR, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

    // USER_BUY_BOOK_INFO表
    private String USER_BUY_BOOK_INFO = "CREATE TABLE IF NOT EXISTS USER_BUY_BOOK_INFO ( "
            + "_id INTEGER PRIMARY KEY, "
            + "datatype VARCHAR, "
            + "userid NUMERIC, "
            + "bookid NUMERIC, "
            + "paydate DATETIME, "
            + "operdate DATETIME, "
            + "website VARCHAR, "
            + "latitude VARCHAR, "
            + "appkey VARCHAR, " + "deviceid NUMERIC)";

}
