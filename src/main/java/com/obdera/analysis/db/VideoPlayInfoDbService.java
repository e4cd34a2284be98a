/*
 * Keeps video playback records in VIDEO_PLAY_INFO through the handle from DbHelper.getInstance.
 * Single rows are inserted, all rows are read back into VideoPlayInfo objects, and rows can be
 * removed either all at once or by matching operation times taken from a list of records. The
 * twelve columns share one order in the insert, its value array and the select, whose positions 0
 * to 11 drive the setters. deleteFromOperadate lets a caller drop only the rows matching records
 * it holds, leaving other rows in place.
 */
package com.obdera.analysis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.entity.VideoPlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放信息DB服务
 */
public class VideoPlayInfoDbService {

	private SQLiteDatabase db;

	/**
	 * @param context
	 *            上下文
	 */
	public VideoPlayInfoDbService(Context context) {
		this.db = DbHelper.getInstance(context);
	}

	/**
	 * 插入课件视频播放信息
	 * 
	 * @param videoplayInfo
	 *            视频信息
	 */
	public void insertVideoPlayInfo(VideoPlayInfo videoplayInfo) {
		// Twelve columns and twelve placeholders, in the order the array below follows.
		String insertSql = "insert into VIDEO_PLAY_INFO(datatype, userid, cwareid, videoid,"
				+ " endtime, playlen, requestutl,"
				+ "website, operdate, latitude, appkey, deviceid) values (?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] obj = new Object[] { videoplayInfo.getDatatype(),
				videoplayInfo.getUserid(), videoplayInfo.getCwareid(),
				videoplayInfo.getVideoid(), videoplayInfo.getEndtime(),
				videoplayInfo.getPlaylen(), videoplayInfo.getRequestutl(),
				videoplayInfo.getWebsite(), videoplayInfo.getOperdate(),
				videoplayInfo.getLatitude(), videoplayInfo.getAppkey(),
				videoplayInfo.getDeviceid() };
		try {
			db.execSQL(insertSql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回视频播放信息
	 * 
	 * @return 视频播放信息集合
	 */
	@SuppressWarnings("resource")
	public ArrayList<VideoPlayInfo> getVideoPlayInfos() {
		Cursor cursor = db
				.rawQuery(
						"select datatype, userid, cwareid, videoid,"
								+ " endtime, playlen, requestutl,"
								+ "website, operdate, latitude, appkey, deviceid from VIDEO_PLAY_INFO",
						null);
		ArrayList<VideoPlayInfo> videoPlayInfos = new ArrayList<VideoPlayInfo>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
				videoPlayInfo.setDatatype(cursor.getString(0));
				videoPlayInfo.setUserid(cursor.getString(1));
				videoPlayInfo.setCwareid(cursor.getString(2));
				videoPlayInfo.setVideoid(cursor.getString(3));
				videoPlayInfo.setEndtime(cursor.getString(4));
				videoPlayInfo.setPlaylen(cursor.getString(5));
				videoPlayInfo.setRequestutl(cursor.getString(6));
				videoPlayInfo.setWebsite(cursor.getString(7));
				videoPlayInfo.setOperdate(cursor.getString(8));
				videoPlayInfo.setLatitude(cursor.getString(9));
				videoPlayInfo.setAppkey(cursor.getString(10));
				videoPlayInfo.setDeviceid(cursor.getString(11));
				videoPlayInfos.add(videoPlayInfo);
			}
			cursor.close();
		}
		return videoPlayInfos;
	}

	/**
	 * 删除视频播放信息
	 * 
	 */
	public void clearTableVideoPlayInfo() {
		try {
			// Removes every row, unlike deleteFromOperadate, which removes only rows matching
			// given times.
			db.execSQL("delete from VIDEO_PLAY_INFO");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按操作时间移除传入的视频播放信息
	 */
	public void deleteFromOperadate(List<VideoPlayInfo> videoPlayInfos) {
		try {
			// One try covers the whole loop, so an SQLException on one record skips all records
			// after it; a null list throws a NullPointerException, which this catch does not
			// handle.
			for (VideoPlayInfo videoPlayInfo : videoPlayInfos) {
				// datetime() rewrites the stored operdate to the form YYYY-MM-DD HH:MM:SS before
				// comparing, so a row matches only when the passed value is already in exactly
				// that form; a stored value datetime() cannot parse becomes NULL and never
				// matches. Every row sharing that time is removed, not just one.
				db.execSQL("delete from video_play_info where datetime(operdate) = ?",
						new Object[] { videoPlayInfo.getOperdate() });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
