/*
 * Writes operation records into the OPERAT_INFO table and reads, clears or selectively deletes
 * them, all through the database handle taken from DbHelper.getInstance in the constructor. The
 * insert binds eighteen values by position and the query reads eighteen columns by index, so both
 * column lists and the getter and setter order must be changed together. Errors are printed, not
 * rethrown, so callers cannot tell a failed write from a successful one.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.OperatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作类
 */
public class OperatInfoDbService {

	private SQLiteDatabase db;

	public OperatInfoDbService(Context context) {

		db = DbHelper.getInstance(context);

	}

	public void insertOperatInfo(OperatInfo operatInfo) {

		String sql = "insert into OPERAT_INFO(" + "datatype, userid, cwareid, videoid, operatetype,"
				+ " Beforetime, aftertime, speednum, effect, lighter," + " contrast,"
				+ "saturation, requestutl,website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Bound by position to the column list above; a null getter result is stored as SQL NULL.
		Object[] obj = new Object[] { operatInfo.getDatatype(), operatInfo.getUserid(), operatInfo.getCwareid(),
				operatInfo.getVideoid(), operatInfo.getOperatetype(), operatInfo.getBeforetime(),
				operatInfo.getAftertime(), operatInfo.getSpeednum(), operatInfo.getEffect(), operatInfo.getLighter(),
				operatInfo.getContrast(), operatInfo.getSaturation(), operatInfo.getRequestutl(),
				operatInfo.getWebsite(), operatInfo.getOperdate(), operatInfo.getLatitude(),
				operatInfo.getAppkey(), operatInfo.getDeviceid() }; 
		try {

			db.execSQL(sql, obj);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public ArrayList<OperatInfo> getOperatInfos() {

		Cursor c = db.rawQuery("select " + "datatype, userid, cwareid, videoid, operatetype,"
				+ " Beforetime, aftertime, speednum, effect, lighter," + " contrast,"
				+ "saturation, requestutl,website, operdate, latitude, appkey, deviceid from OPERAT_INFO", null);
		ArrayList<OperatInfo> operatInfos = new ArrayList<OperatInfo>();

		if (c != null) {

			while (c.moveToNext()) {
				OperatInfo operatInfo = new OperatInfo();

				// Indexes follow the select list, for example 14 is operdate and 17 is deviceid.
				// An empty table gives an empty list.
				operatInfo.setDatatype(c.getString(0));
				operatInfo.setUserid(c.getString(1));
				operatInfo.setCwareid(c.getString(2));
				operatInfo.setVideoid(c.getString(3));
				operatInfo.setOperatetype(c.getString(4));
				operatInfo.setBeforetime(c.getString(5));
				operatInfo.setAftertime(c.getString(6));
				operatInfo.setSpeednum(c.getString(7));
				operatInfo.setEffect(c.getString(8));
				operatInfo.setLighter(c.getString(9));
				operatInfo.setContrast(c.getString(10));
				operatInfo.setSaturation(c.getString(11));
				operatInfo.setRequestutl(c.getString(12));
				operatInfo.setWebsite(c.getString(13));
				operatInfo.setOperdate(c.getString(14));
				operatInfo.setLatitude(c.getString(15));
				operatInfo.setAppkey(c.getString(16));
				operatInfo.setDeviceid(c.getString(17));
				operatInfos.add(operatInfo);
			}
			c.close();

		}

		return operatInfos;

	}

	public void clearTableOperatInfo() {

		try {

			db.execSQL("delete from OPERAT_INFO ");
		} catch (SQLException e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * 按操作类型和操作时间删除对应的数据
	 * @param operatInfos
	 */
	public void deleteOperatInfoForList(List<OperatInfo> operatInfos) {
		try {
			for (OperatInfo operatInfo : operatInfos) {
				// Table names are case-insensitive in SQLite, so this is OPERAT_INFO. datetime()
				// rewrites the stored operdate as YYYY-MM-DD HH:MM:SS, so the bound value must be
				// in that exact form to match; a SQLException skips the remaining items.
				db.execSQL("delete from operat_info where operatetype = ? and datetime(operdate) = ?",
						new Object[] { operatInfo.getOperatetype(), operatInfo.getOperdate() });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
