/*
 * Keeps one shared SQLiteDatabase handle and chooses where its file lives: a folder on external
 * storage when the card is mounted and usable, otherwise the app's internal files directory.
 * getDatabase drives this choice. It tries the external copy first, seeds it from the internal
 * copy or from a classpath resource, and falls back to the internal file when opening fails. The
 * directory, name, location flag and handle are instance state shared by every method, so init
 * must supply the Context before getDatabase, openPrivateDatabase or closeDatabase run.
 * closeDatabase copies the external file into internal storage, and the next external seeding
 * reads that copy.
 */
package com.obdera.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.FileUtil;
import com.obdera.frame.utils.SDCardUtil;
import com.obdera.frame.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 数据库帮助类
 */
public class DBHelper {
	private static String TAG = "DBHelper";
	private static DBHelper instance;
	protected Context mContext;
	/**
	 * mDbPathName is the directory in use, without the file name; mDBPath is relative to the
	 * external storage root; mDBNname is the file name in both places.
	 */
	protected String mDbPathName, mDBPath, mDBNname;
	private final static String DEFAULT_DB = "chinaacc.db";
	/**
	 * 数据库实例
	 */
	protected SQLiteDatabase mDB = null;
	/**
	 * Starts true; openPrivateDatabase clears it, and hasDBPathNameFile and openSDDatabase set it
	 * again.
	 */
	public boolean mIsonsd = true;// true,存储在SD卡中,false存储在内部存储中
	/**
	 * Compared with the value from SDCardUtil.getDirectorySize; openDB opens the external file
	 * only when that value is above this.
	 */
	private static final int MINSIZE_SPACE = 10; // 打开SD卡数据库所需的最小目录大小
	/**
	 * Once set, getDatabase skips external storage entirely; no shown method resets it.
	 */
	private boolean mOpenFromPrivate = false;

	/**
	 * Created lazily on first call, and the constructor reads the config at that point.
	 */
	public static DBHelper getInstance() {
		if (DBHelper.instance == null) {
			DBHelper.instance = new DBHelper();
		}
		return DBHelper.instance;
	}

	private DBHelper() {
		// With no config, path and name stay null until the setters are called.
		Properties p = BaseConfig.getInstance().getConfig();
		if (p != null) {
			this.mDBPath = p.getProperty("dbpath");
			this.mDBNname = p.getProperty("dbname");
		}
	}

	public void init(final Context context) {
		mContext = context;
	}

	public String getmDbPathName() {
		return mDbPathName;
	}

	public void setmDbPathName(String mDbpathName) {
		this.mDbPathName = mDbpathName;
	}

	public String getmDbname() {
		return mDBNname;
	}

	public void setmDbname(String mDbname) {
		mDBNname = mDbname;
	}

	public String getmDbpath() {
		return mDbPathName;
	}

	public void setmDbpath(String mDbpath) {
		this.mDbPathName = mDbpath;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		// 备份数据库
		if (mIsonsd) {
			String oldPathName = mDbPathName + File.separator + mDBNname;
			String copyPathName = mContext.getFilesDir().getAbsolutePath()
					+ File.separator + mDBNname;
			copyDB(oldPathName, copyPathName);
		}
		// Emptying the directory makes hasDB and openDB fail until getDatabase chooses a location
		// again.
		mDbPathName = "";
		closedb();
	}

	/**
	 * 关闭数据库
	 */
	private void closedb() {
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
			mDB = null;
			Logger.i(TAG, "已关闭数据库!");
		}
	}

	/**
	 * Closing here forces the next getDatabase to reopen, and the flag sends it straight to
	 * internal storage.
	 */
	public void openFromPrivate() {
		closedb();
		mOpenFromPrivate = true;
	}

	/**
	 * 获取数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getDatabase() {
		try {
			boolean isopen = false;
			// 如果数据库已经打开且可写,直接返回
			if (mDB != null && mDB.isOpen() && !mDB.isReadOnly()) {
				return mDB;
			}
			if (!mOpenFromPrivate) {
				if (hasDBPathNameFile()) {
					isopen = openDB(true);
				} else {
					// mDbPathName keeps whatever was last set, e.g. the external folder when the
					// card is mounted but neither copy existed, so hasDB then seeds that folder
					// from resources.
					closedb();
					if (hasDB()) {
						isopen = openDB(true);
					}
				}
			}
			// Any failure, including the space check in openDB, ends in the internal database.
			if (!isopen) {
				closedb();
				openPrivateDatabase();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions are swallowed, so callers receive null or a closed handle instead of an
		// exception.
		if (mDB == null || !mDB.isOpen()) {
			Logger.e(TAG, "数据库实例为空或未打开");
		}
		return mDB;
	}

	/**
	 * 打开内部存储中的数据库
	 */
	public void openPrivateDatabase() {
		// 使用内部存储中的数据库
		mDbPathName = mContext.getFilesDir().getAbsolutePath();
		mIsonsd = false;
		closedb();
		if (hasDB()) {
			openDB(false);
		}
		if (mDB != null && mDB.isOpen()) {
			Logger.i(TAG, "已打开data数据库实例");
		}
	}

	/**
	 * 打开SD卡中的数据库
	 */
	public void openSDDatabase() {
		// Acts only while the internal database is in use; otherwise it leaves the current handle
		// untouched.
		if (!mIsonsd) {
			// 使用SD卡中的数据库
			mDbPathName = Environment.getExternalStorageDirectory()
					+ File.separator + mDBPath;
			mIsonsd = true;
			FileUtil.createFolder(mDbPathName);
			closedb();
			if (hasDB()) {
				openDB(true);
			}
			if (mDB != null && mDB.isOpen()) {
				Logger.i(TAG, "已打开SD卡数据库实例");
			}
		}
	}

	/**
	 * 检查SD卡中是否存在数据库
	 * 
	 * @return
	 */
	private boolean hasDBPathNameFile() {
		if (SDCardUtil.detectEXTSDMounted()) {
			// 判断是否存在数据库
			mDbPathName = Environment.getExternalStorageDirectory()
					+ File.separator + mDBPath;
			FileUtil.createFolder(mDbPathName);
			String pathName = mDbPathName + File.separator + mDBNname;
			File dbFile = new File(pathName);
			if (dbFile.exists()) {
				mIsonsd = true;
				return true;
			} else {
				closedb();
				// 在本程序内部存储中查找数据库,如果存在复制到SD卡中使用
				String copyfile = mContext.getFilesDir().getAbsolutePath()
						+ File.separator + mDBNname;
				// copyDB returns false when no internal copy exists, so the method reports no
				// external database.
				if (copyDB(copyfile, pathName)) {
					mIsonsd = true;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查数据库是否存在
	 * 
	 * @return
	 */
	private boolean hasDB() {
		boolean hasdb = false;
		// An empty directory returns false without touching any file.
		if (StringUtil.isNotNull(mDbPathName)) {
			File dbFile1 = new File(mDbPathName + File.separator + mDBNname);
			if (dbFile1.exists()) {
				hasdb = true;
			} else {
				hasdb = copyDBFromAssets();
			}
		}
		return hasdb;
	}

	private static void WriteChmod(String dir) {
		File file = new File(dir);
		// Non-short-circuit & runs all four calls: access is removed for everyone, then granted to
		// the owner only.
		boolean ok = file.setReadable(false, false)
				& file.setReadable(true, true)
				& file.setWritable(false, false)
				& file.setWritable(true, true);
		if (file.isDirectory()) {
			ok &= file.setExecutable(false, false)
					& file.setExecutable(true, true);
		}
		if (!ok) {
			Logger.e(TAG, "chmod fail!!!!");
		}
	}

	/**
	 * 打开数据库
	 */
	private boolean openDB(boolean isSD) {
		String dbPathName;
		boolean isopen = false;
		if (!StringUtil.isEmpty(mDbPathName)) {
			dbPathName = mDbPathName + File.separator + mDBNname;
			// A writable handle that is already open is reused and counts as opened.
			if (mDB == null || !mDB.isOpen() || mDB.isReadOnly()) {
				if (isSD) {
					WriteChmod(mDbPathName);
					WriteChmod(dbPathName);
					// 检查数据库目录的大小
					long freespace = SDCardUtil
							.getDirectorySize(mDbPathName);
					// When the check fails, nothing is opened and false is returned, so
					// getDatabase falls back to internal storage.
					if (freespace > MINSIZE_SPACE) {
						if (mDB == null || !mDB.isOpen()) {
							mDB = SQLiteDatabase.openDatabase(dbPathName, null,
									SQLiteDatabase.OPEN_READWRITE);
							Logger.i(TAG, "从存储卡中以读写模式打开数据库实例" + dbPathName);
						} else if (mDB.isReadOnly()) {
							closedb();
							mDB = SQLiteDatabase.openDatabase(dbPathName, null,
									SQLiteDatabase.OPEN_READWRITE);
							Logger.i(TAG, "从存储卡中以读写模式打开数据库实例" + dbPathName);
						}
						isopen = true;
					}
				} else {
					// The internal path skips the permission and space checks.
					mDB = SQLiteDatabase.openDatabase(dbPathName, null,
							SQLiteDatabase.OPEN_READWRITE);
					Logger.i(TAG, "从私有目录以读写模式打开数据库实例" + dbPathName);
					isopen = true;
				}
			} else {
				isopen = true;
			}
		}
		return isopen;
	}

	/**
	 * 从内部存储或程序资源中复制数据库到当前数据库目录
	 */
	private boolean copyDBFromAssets() {
		boolean isExist = true;
		InputStream myInput = null;
		int count = 0;
		byte[] buffer = new byte[7168];
		FileOutputStream fos;
		try {
			if (StringUtil.isNotNull(mDbPathName)) {
				String oldPathName = mDbPathName + File.separator + mDBNname;
				String outFileName = mContext.getFilesDir().getAbsolutePath()
						+ File.separator + mDBNname;
				// When the current directory is the internal one, both paths are equal, so the
				// resource is read instead of copying the file onto itself. When external and an
				// internal copy exists, that copy is used instead.
				if ((outFileName.equals(oldPathName) || !new File(outFileName)
						.exists())) {
					myInput = mContext.getClass().getClassLoader()
							.getResourceAsStream(mDBNname);
					if (myInput == null) {
						// 读取默认数据库
						myInput = mContext.getClass().getClassLoader()
								.getResourceAsStream(DEFAULT_DB);
					}
				} else {
					myInput = new FileInputStream(outFileName);
				}
				fos = new FileOutputStream(oldPathName);
				// read returns -1 at end of stream, so each pass writes a chunk of at most 7168
				// bytes.
				while ((count = myInput.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
			} else {
				isExist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isExist = false;
			Logger.w(TAG, "从assets拷贝数据库失败!");
		} finally {
			if (myInput != null) {
				try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isExist;
	}

	/**
	 * 复制数据库文件
	 */
	private boolean copyDB(String oldPathName, String fileName) {
		InputStream myInput = null;
		FileOutputStream fos = null;
		int count = 0;
		byte[] buffer = new byte[7168];
		boolean isexist = false;
		try {
			// An empty source, a source equal to the destination, or a missing source returns
			// false without an exception.
			if (StringUtil.isNotNull(oldPathName)
					&& !fileName.equals(oldPathName)
					&& new File(oldPathName).exists()) {
				myInput = new FileInputStream(oldPathName);
				fos = new FileOutputStream(fileName);
				while ((count = myInput.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				myInput.close();
				isexist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isexist = false;
			Logger.w(TAG, "备份数据库失败!");
		} finally {
			if (myInput != null) {
				try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isexist;
	}
}
