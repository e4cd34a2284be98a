/*
 * Keeps video request records in VIDEO_INFO. insertVideoInfo adds one row from a VideoInfo,
 * getVideoInfos reads every row back into new VideoInfo objects, and clearTableVideoInfo deletes
 * them all. Each method uses the handle the constructor takes from DbHelper.getInstance. The
 * thirteen columns appear in one order in the insert, in the value array and in the select, and
 * the reader maps them by position 0 to 12, so the three lists must change together. Write and
 * clear errors are printed and not passed on.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.VideoInfo;

import java.util.ArrayList;

/**
 * 视频信息DB服务
 */
public class VideoInfoDbService {

	private SQLiteDatabase db;

	/**
	 * @param context
	 *            上下文
	 */
	public VideoInfoDbService(Context context) {
		this.db = DbHelper.getInstance(context);
	}

	/**
	 * 插入课件视频的获取信息
	 * 
	 * @param videoInfo
	 *            视频的获取信息
	 */
	public void insertVideoInfo(VideoInfo videoInfo) {
		// Thirteen columns and thirteen placeholders; requestutl is the column's actual name here
		// and in the select, so both must agree.
		String insertSql = "insert into VIDEO_INFO(datatype, userid, cwareid, videoid,"
				+ " ischarge, beginningtime, urltype, requestutl,"
				+ "website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] obj = new Object[] { videoInfo.getDatatype(),
				videoInfo.getUserid(), videoInfo.getCwareid(),
				videoInfo.getVideoid(), videoInfo.isIscharge(),
				videoInfo.getBeginningtime(), videoInfo.getUrltype(),
				videoInfo.getRequestutl(), videoInfo.getWebsite(),
				videoInfo.getOperdate(), videoInfo.getLatitude(),
				videoInfo.getAppkey(), videoInfo.getDeviceid() };
		try {
			// A failed insert is printed and swallowed, so the record is lost without any signal
			// to the caller.
			db.execSQL(insertSql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取视频信息
	 * 
	 * @return 视频信息集合
	 */
	@SuppressWarnings("resource")
	public ArrayList<VideoInfo> getVideoInfos() {
		Cursor cursor = db
				.rawQuery(
						"select datatype, userid, cwareid, videoid,"
								+ " ischarge, beginningtime, urltype, requestutl,"
								+ "website, operdate, latitude, appkey, deviceid from VIDEO_INFO",
						null);
		ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setDatatype(cursor.getString(0));
				videoInfo.setUserid(cursor.getString(1));
				videoInfo.setCwareid(cursor.getString(2));
				videoInfo.setVideoid(cursor.getString(3));
				// Read with getString, so this value comes back as text whatever type was bound on
				// insert.
				videoInfo.setIscharge(cursor.getString(4));
				videoInfo.setBeginningtime(cursor.getString(5));
				videoInfo.setUrltype(cursor.getString(6));
				videoInfo.setRequestutl(cursor.getString(7));
				videoInfo.setWebsite(cursor.getString(8));
				videoInfo.setOperdate(cursor.getString(9));
				videoInfo.setLatitude(cursor.getString(10));
				videoInfo.setAppkey(cursor.getString(11));
				videoInfo.setDeviceid(cursor.getString(12));
				videoInfos.add(videoInfo);
			}
			cursor.close();
		}
		return videoInfos;
	}

	/**
	 * 清除视频的获取信息表
	 */
	public void clearTableVideoInfo() {
		try {
			// No where clause, so every row is removed, including any added after the last read.
			db.execSQL("delete from VIDEO_INFO ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
