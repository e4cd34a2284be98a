/*
 * Stores rows describing the user, app and device in PREVENT_USER_INFO and reads or clears them,
 * using the database handle obtained from DbHelper.getInstance. Inserts bind thirteen getters by
 * position and the query reads the same thirteen columns by index into new PreventUserInfo
 * objects, so the two column lists and the lettered getter and setter order must stay aligned.
 * Failures are printed, not rethrown.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.PreventUserInfo;

import java.util.ArrayList;

public class PreventUserInfoDbService {

	private SQLiteDatabase db;

	public PreventUserInfoDbService(Context context) {

		db = DbHelper.getInstance(context);

	}

	public void insertPreventUserInfo(PreventUserInfo preventUserInfo) {

		String sql = "insert into PREVENT_USER_INFO(" + "datatype, userid, username, appkey, netType, " + "system,"
				+ " model, systemversion, appversion, operator," + " latitude,"
				+ " deviceid, operatedate) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Order matches the column list: getE_network fills the netType column and
		// getM_operatedate fills operatedate, the thirteenth.
		Object[] obj = new Object[] { preventUserInfo.getA_datatype(), preventUserInfo.getB_userid(),
				preventUserInfo.getC_username(), preventUserInfo.getD_appkey(), preventUserInfo.getE_network(),
				preventUserInfo.getF_system(), preventUserInfo.getG_model(), preventUserInfo.getH_systemversion(),
				preventUserInfo.getI_appversion(), preventUserInfo.getJ_operator(), preventUserInfo.getK_latitude(),
				preventUserInfo.getL_deviceid(), preventUserInfo.getM_operatedate() }; 
		try {

			db.execSQL(sql, obj);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public ArrayList<PreventUserInfo> getPreventUserInfos() {

		// Returns every row with no filter or ordering; a table with no rows yields an empty list.
		Cursor c = db.rawQuery("select " + "datatype, userid, username, appkey, netType, " + "system,"
				+ " model, systemversion, appversion, operator," + " latitude,"
				+ " deviceid, operatedate from PREVENT_USER_INFO", null);

		ArrayList<PreventUserInfo> preventUserInfos = new ArrayList<PreventUserInfo>();

		if (c != null) {

			while (c.moveToNext()) {
				PreventUserInfo preventUserInfo = new PreventUserInfo();

				// Index 0 is datatype and 12 is operatedate, mirroring the select list; changing
				// one without the other shifts every later field.
				preventUserInfo.setA_datatype(c.getString(0));
				preventUserInfo.setB_userid(c.getString(1));
				preventUserInfo.setC_username(c.getString(2));
				preventUserInfo.setD_appkey(c.getString(3));
				preventUserInfo.setE_network(c.getString(4));
				preventUserInfo.setF_system(c.getString(5));
				preventUserInfo.setG_model(c.getString(6));
				preventUserInfo.setH_systemversion(c.getString(7));
				preventUserInfo.setI_appversion(c.getString(8));
				preventUserInfo.setJ_operator(c.getString(9));
				preventUserInfo.setK_latitude(c.getString(10));
				preventUserInfo.setL_deviceid(c.getString(11));
				preventUserInfo.setM_operatedate(c.getString(12));

				preventUserInfos.add(preventUserInfo);
			}
			c.close();

		}

		return preventUserInfos;

	}

	public void clearTablePreventUserInfo() {

		try {

			// Removes every row; a SQLException is printed and swallowed.
			db.execSQL("delete from PREVENT_USER_INFO");
		} catch (SQLException e) {

			e.printStackTrace();
		}

	}

}
