/*
 * Collects on-device analytics events and uploads them later. Each record method checks its
 * arguments, fills one entity with data such as app key, device id, current date and site name,
 * and inserts it through a per-table database service. All state lives in static fields shared by
 * every method, so init should run first: it stores the context, site and system, builds the
 * services and starts the GPS helper. setIsCollectInfo turns record storage on and off.
 * uploadAppCollectData later reads every table on a background thread, sends eight tables in one
 * combined request, five others in batches of up to 50, and the launch records separately,
 * deleting the sent rows after a successful reply.
 */
package com.obdera.analysis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.analysis.db.AppRunTimeInfoDbService;
import com.obdera.analysis.db.DbHelper;
import com.obdera.analysis.db.DeleteInfoDbService;
import com.obdera.analysis.db.DownloadVideoInfoDbService;
import com.obdera.analysis.db.NoteInfoDbService;
import com.obdera.analysis.db.OperatInfoDbService;
import com.obdera.analysis.db.PreventUserInfoDbService;
import com.obdera.analysis.db.UserAnswerInfoDbService;
import com.obdera.analysis.db.UserBuyBookInfoDbService;
import com.obdera.analysis.db.UserBuyClassInfoDbService;
import com.obdera.analysis.db.UserDoProblemInfoDbService;
import com.obdera.analysis.db.UserLoginDbService;
import com.obdera.analysis.db.UserRegisterDbService;
import com.obdera.analysis.db.VideoInfoDbService;
import com.obdera.analysis.db.VideoPlayInfoDbService;
import com.obdera.analysis.entity.ActionType;
import com.obdera.analysis.entity.AppRunTimeInfo;
import com.obdera.analysis.entity.DeleteInfo;
import com.obdera.analysis.entity.DoaminType;
import com.obdera.analysis.entity.DownloadVideoInfo;
import com.obdera.analysis.entity.MobileSystem;
import com.obdera.analysis.entity.NoteInfo;
import com.obdera.analysis.entity.OperatInfo;
import com.obdera.analysis.entity.PreventUserInfo;
import com.obdera.analysis.entity.UserAnswerInfo;
import com.obdera.analysis.entity.UserBuyBookInfo;
import com.obdera.analysis.entity.UserBuyClassInfo;
import com.obdera.analysis.entity.UserDoProblemInfo;
import com.obdera.analysis.entity.UserLoginInfo;
import com.obdera.analysis.entity.UserRegisterInfo;
import com.obdera.analysis.entity.VideoInfo;
import com.obdera.analysis.entity.VideoPlayInfo;
import com.obdera.analysis.task.RequestResponse;
import com.obdera.analysis.task.UploadAppInfo;
import com.obdera.analysis.task.UploadMobileInfo;
import com.obdera.analysis.util.GPSInfoUtil;
import com.obdera.analysis.util.Logger;
import com.obdera.analysis.util.NetUtil;
import com.obdera.analysis.util.StringUtil;
import com.obdera.analysis.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and a private constructor, so callers go through the class name, and all
 * methods share the fields below.
 */
public class CdeleduAgent {
	/**
	 * Stored by init and passed to every initDB and AppRunTimeInfo.getInstance call;
	 * setDeviceType, exitLogin and the record methods use it as it stands, so they depend on init
	 * having stored it.
	 */
	public static Context context;
	/**
	 * Site whose getName() fills each record's website field. It stays null if init got null and
	 * setWebType was never called; a record method then throws at getName(), its catch prints the
	 * trace, and no row is stored.
	 */
	private static DoaminType webType;
	/**
	 * Stored by init and setDeviceType, and handed to AppRunTimeInfo.getInstance whenever the
	 * shared run time holder still has to be created.
	 */
	public static MobileSystem mobileSystem;
	/**
	 * Created and started only in init; record methods read getGPSLocation() from it for their
	 * latitude field, so they rely on init having run first.
	 */
	private static GPSInfoUtil gpsInstance;
	/**
	 * Shared holder of app key, device id, network, system, model, versions, operator and current
	 * uid. It is created once, by whichever of init, setDeviceType, exitLogin or a record method
	 * runs first, with the mobileSystem value in place at that moment.
	 */
	private static AppRunTimeInfo appRunTimeInfo = null;

	/**
	 * Only written by setDebugMode and read back by getDebugMode within this class.
	 */
	private static boolean isDebug = false;// 是否调试模式
	/**
	 * When false, every record method returns at once without checking or storing anything;
	 * setDeviceType, exitLogin and uploadAppCollectData ignore this switch.
	 */
	private static boolean isCollectInfo = true;// 是否收集信息

	/**
	 * Log tag used by every Logger call in this class.
	 */
	public static final String TAG = "analysis";

	// 数据库操作实例
	private static UserRegisterDbService userRegisterDbService = null;
	private static UserLoginDbService userLoginDbService = null;
	private static PreventUserInfoDbService preventUserInfoDbService = null;
	private static VideoInfoDbService videoInfoDbService = null;
	private static VideoPlayInfoDbService videoPlayInfoDbService = null;
	private static NoteInfoDbService noteInfoDbService = null;
	private static OperatInfoDbService operatInfoDbService = null;
	private static DeleteInfoDbService deleteInfoDbService = null;
	private static DownloadVideoInfoDbService downloadVideoInfoDbService = null;

	/**
	 * These service fields and the ones above start null and are each created once by initDB;
	 * after that every record method and the upload thread share the same instances.
	 */
	private static UserDoProblemInfoDbService userDoProblemInfoDbService = null;
	private static UserAnswerInfoDbService userAnswerInfoDbService = null;
	private static UserBuyClassInfoDbService userBuyClassInfoDbService = null;
	private static UserBuyBookInfoDbService userBuyBookInfoDbService = null;

	private static AppRunTimeInfoDbService appRunTimeInfoDbService = null;

	/**
	 * 构造函数，禁止实例化
	 */
	private CdeleduAgent() {
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param doaminType
	 *            站点
	 * @param mobileSystem
	 *            系统
	 */
	public static void init(Context context, DoaminType doaminType,
			MobileSystem mobileSystem) {
		// Any exception from the steps below is printed and swallowed, so a failing step leaves
		// the later ones undone, for example GPS not started if initDB throws.
		try {
			CdeleduAgent.context = context;
			CdeleduAgent.mobileSystem = mobileSystem;
			// A null site leaves webType at its previous value and only logs an error, so records
			// fail until setWebType supplies one.
			if (doaminType == null || "".equals(doaminType)) {
				// 判空
				Logger.e(TAG, "域名为空，请调用init方法中传入域名！");
			} else {
				webType = doaminType;
			}
			// Services are built before the GPS helper starts, so the tables can take records even
			// if GPS setup later throws.
			initDB(context);
			// 取得经纬度信息
			gpsInstance = GPSInfoUtil.getInstance(context);
			gpsInstance.start();
			// Kept if it already exists; in that case the holder keeps the system it was created
			// with, while only the static mobileSystem field is replaced above.
			if (appRunTimeInfo == null) {
				appRunTimeInfo = AppRunTimeInfo.getInstance(context,
						mobileSystem);
			}
		} catch (Exception e) {
			// The caller gets no signal of failure; the trace is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 设置设备类型
	 * 
	 * @param mobileSystem
	 */
	public static void setDeviceType(MobileSystem mobileSystem) {
		// Not gated by isCollectInfo. It uses the context stored by init to create the run time
		// holder and services if needed.
		try {
			if (appRunTimeInfo == null) {
				appRunTimeInfo = AppRunTimeInfo.getInstance(context,
						mobileSystem);
			}
			// Needed so appRunTimeInfoDbService exists before updateMobileSystem is called on it
			// below.
			initDB(context);
			CdeleduAgent.mobileSystem = mobileSystem;
			// The holder keeps the system as text; getValues() is turned into a string by the
			// empty-string concatenation.
			appRunTimeInfo.setMobileSystem("" + mobileSystem.getValues());
			// Persists the new system so stored launch records match the in-memory holder.
			appRunTimeInfoDbService.updateMobileSystem(mobileSystem);
			Logger.i(TAG, "设置设备类型为：" + mobileSystem.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置站点
	 * 
	 * @param doaminType
	 */
	public static void setWebType(DoaminType doaminType) {
		// Accepts null without checks; a null site makes later record calls fail at getName()
		// inside their catch.
		webType = doaminType;
	}

	/**
	 * 设置调试模式
	 * 
	 * @param isDebug
	 */
	public static void setDebugMode(boolean isDebug) {
		CdeleduAgent.isDebug = isDebug;
	}

	/**
	 * 获取调试模式
	 * 
	 * @return true为调试模式 false为正式模式
	 */
	public static boolean getDebugMode() {
		return isDebug;
	}

	/**
	 * 是否收集信息(true ，收集；false，不收集)
	 * 
	 * @param isCollect
	 */
	public static void setIsCollectInfo(boolean isCollect) {
		// Takes effect for the next record call; rows already stored are still uploaded.
		isCollectInfo = isCollect;
	}

	/**
	 * 记录新用户账号注册
	 * 
	 * @param uid
	 * @param phoneNum
	 * @param userName
	 */
	public static void registerUser(String uid, String phoneNum,
			String userName) {
		try {
			// Same shape as every record method: check the switch, reject on the first empty
			// required argument, make sure the holder and services exist, build the entity, insert
			// it.
			if (isCollectInfo) {
				// uid is checked before userName, and only the first one StringUtil.isEmpty flags
				// is logged; phoneNum is not checked and is stored as given.
				if (StringUtil.isEmpty(uid)) {
					Logger.e(TAG, "registerUser()中uid不可为空");
				} else if (StringUtil.isEmpty(userName)) {
					Logger.e(TAG, "registerUser()中userName不可为空");
				} else {
					// Repeated in every record method so a record can be built even when the
					// holder was not created by init.
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					// Cheap after the first call, since initDB only builds services that are still
					// null.
					initDB(context);
					UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
					userRegisterInfo.setAppkey(appRunTimeInfo.getAppKey());
					// The datatype tag marks the kind of record; the combined upload mixes several
					// kinds in one list.
					userRegisterInfo.setDatatype("register");
					userRegisterInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					// The latitude field receives the whole string returned by getGPSLocation().
					userRegisterInfo.setLatitude(gpsInstance.getGPSLocation());
					userRegisterInfo.setMobile(phoneNum);
					// The registration date is taken when this method runs, not supplied by the
					// caller.
					userRegisterInfo.setRegisterdate(TimeUtil.getCurrentDate());
					userRegisterInfo.setUserid(uid);
					userRegisterInfo.setUsername(userName);
					// Throws if webType is null; the catch below then drops this record.
					userRegisterInfo.setWebsite(webType.getName());
					userRegisterDbService
							.insertUserRegisterInfo(userRegisterInfo);
					Logger.i(TAG, "收集用户注册信息");
				}
			}
		} catch (Exception e) {
			// Any failure while building or inserting drops the record and only prints the trace.
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户登录信息
	 * 
	 * @param uid
	 * @param userName
	 */
	public static void loginUser(String uid, String userName) {
		try {
			// Like registerUser, but also records the uid as the current user in the run time
			// holder.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(uid)) {
					Logger.e(TAG, "loginUser()中uid不可为空");
				} else if (StringUtil.isEmpty(userName)) {
					Logger.e(TAG, "loginUser()中userName不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					UserLoginInfo userLoginInfo = new UserLoginInfo();
					userLoginInfo.setAppkey(appRunTimeInfo.getAppKey());
					userLoginInfo.setDatatype("login");
					userLoginInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userLoginInfo.setLatitude(gpsInstance.getGPSLocation());
					// The login date is the moment of this call.
					userLoginInfo.setLogindate(TimeUtil.getCurrentDate());
					userLoginInfo.setUserid(uid);
					userLoginInfo.setUsername(userName);
					userLoginInfo.setWebsite(webType.getName());
					userLoginDbService.insertUserLoginInfo(userLoginInfo);
					// Sets the uid in memory and then in the run time table so both hold it;
					// exitLogin later clears only the in-memory value.
					appRunTimeInfo.setUid(uid);
					appRunTimeInfoDbService.updateUid(uid);
					Logger.i(TAG, "收集用户登录信息");
					Logger.i(TAG, "设置用户登录ID成功");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录被踢用户信息
	 * 
	 * @param uid
	 * @param userName
	 */
	public static void preventUserLogin(String uid, String userName) {
		// Records a user who was prevented from logging in, using the lettered setters of
		// PreventUserInfo and more device detail than the other records.
		try {
			if (isCollectInfo) {
				if (StringUtil.isEmpty(uid)) {
					Logger.e(TAG, "preventUserLogin()中uid不可为空");
				} else if (StringUtil.isEmpty(userName)) {
					Logger.e(TAG, "preventUserLogin()中userName不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					PreventUserInfo preventUserInfo = new PreventUserInfo();
					// Datatype tag for this kind of record; unlike the other records no website is
					// set on this entity.
					preventUserInfo.setA_datatype("prevent_user");
					preventUserInfo.setB_userid(uid);
					preventUserInfo.setC_username(userName);
					preventUserInfo.setD_appkey(appRunTimeInfo.getAppKey());
					// Network, system, model, system version, app version and operator all come
					// from the shared run time holder, not from arguments.
					preventUserInfo.setE_network(appRunTimeInfo.getNetType());
					preventUserInfo.setF_system(appRunTimeInfo
							.getMobileSystem());
					preventUserInfo.setG_model(appRunTimeInfo.getMobileModel());
					preventUserInfo.setH_systemversion(appRunTimeInfo
							.getSystemVersion());
					preventUserInfo.setI_appversion(appRunTimeInfo
							.getAppVersion());
					preventUserInfo.setJ_operator(appRunTimeInfo.getOperator());
					// The latitude is set to an empty string here instead of the GPS location used
					// by the other records.
					preventUserInfo.setK_latitude("");
					preventUserInfo.setL_deviceid(appRunTimeInfo.getDeviceId());
					// Operation date is the time of this call.
					preventUserInfo
							.setM_operatedate(TimeUtil.getCurrentDate());
					preventUserInfoDbService
							.insertPreventUserInfo(preventUserInfo);
					Logger.i(TAG, "收集被阻止登录用户信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除登录ID
	 */
	public static void exitLogin() {
		// Not gated by isCollectInfo and does not call initDB; it only needs the holder, creating
		// it if necessary.
		try {
			if (appRunTimeInfo == null) {
				appRunTimeInfo = AppRunTimeInfo.getInstance(context,
						mobileSystem);
			}
			// Clears only the in-memory uid; the stored value written by updateUid in loginUser is
			// left as it is.
			appRunTimeInfo.setUid("");
			Logger.i(TAG, "退出登录，清空用户ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户视频数据
	 * 
	 * @param uid
	 * @param cwareid
	 *            课件ID
	 * @param videoid
	 *            视频ID
	 * @param isCharge
	 *            是否收费
	 * @param beginTime
	 *            开始时间
	 * @param requestUrl
	 */
	public static void courseUserPlayVideoRecord(String uid, String cwareid,
			String videoid, boolean isCharge, String beginTime,
			String requestUrl) {

		try {
			// Required, in order: cwareid, videoid, isCharge as text, beginTime, requestUrl; uid
			// is not checked and may be stored empty.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareid)) {
					Logger.e(TAG, "courseUserPlayVideoRecord()中cwareid不可为空");
				} else if (StringUtil.isEmpty(videoid)) {
					Logger.e(TAG, "courseUserPlayVideoRecord()中videoid不可为空");
				} else if (StringUtil.isEmpty(isCharge + "")) {
					Logger.e(TAG, "courseUserPlayVideoRecord()中isCharge不可为空");
				} else if (StringUtil.isEmpty(beginTime)) {
					Logger.e(TAG, "courseUserPlayVideoRecord()中beginTime不可为空");
				} else if (StringUtil.isEmpty(requestUrl)) {
					Logger.e(TAG,
							"courseUserPlayVideoRecord()中requestUrl不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					VideoInfo videoInfo = new VideoInfo();
					videoInfo.setAppkey(appRunTimeInfo.getAppKey());
					videoInfo.setBeginningtime(beginTime);
					videoInfo.setCwareid(cwareid);
					videoInfo.setDatatype("videoplay_video");
					videoInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					// The flag is stored as the text "true" or "false".
					videoInfo.setIscharge(isCharge + "");
					videoInfo.setLatitude(gpsInstance.getGPSLocation());
					videoInfo.setOperdate(TimeUtil.getCurrentDate());
					videoInfo.setRequestutl(requestUrl);
					// The URL type is always stored as "http", whatever the scheme of requestUrl.
					videoInfo.setUrltype("http");
					videoInfo.setUserid(uid);
					videoInfo.setVideoid(videoid);
					videoInfo.setWebsite(webType.getName());
					videoInfoDbService.insertVideoInfo(videoInfo);
					Logger.i(TAG, "收集用户看课视频信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户视频数据
	 * 
	 * @param uid
	 * @param cwareid
	 *            课件ID
	 * @param videoid
	 *            视频ID
	 * @param endTime
	 *            结束时间
	 * @param playlen
	 *            停留时长
	 * @param requestUrl
	 */
	public static void courseUserPlayVideoPositionRecord(String uid,
			String cwareid, String videoid, String endTime, String playlen,
			String requestUrl) {
		try {
			// Required, in order: cwareid, videoid, endTime, playlen, requestUrl; uid is not
			// checked.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareid)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中cwareid不可为空");
				} else if (StringUtil.isEmpty(videoid)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中videoid不可为空");
				} else if (StringUtil.isEmpty(endTime)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中endTime不可为空");
				} else if (StringUtil.isEmpty(playlen)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中playlen不可为空");
				} else if (StringUtil.isEmpty(requestUrl)) {
					Logger.e(TAG,
							"courseUserPlayVideoPositionRecord()中requestUrl不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
					videoPlayInfo.setAppkey(appRunTimeInfo.getAppKey());
					videoPlayInfo.setEndtime(endTime);
					videoPlayInfo.setCwareid(cwareid);
					videoPlayInfo.setDatatype("videoplay_play");
					videoPlayInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					// playlen and endTime are stored as strings exactly as given; no format or
					// range check is made.
					videoPlayInfo.setPlaylen(playlen);
					videoPlayInfo.setLatitude(gpsInstance.getGPSLocation());
					videoPlayInfo.setOperdate(TimeUtil.getCurrentDate());
					videoPlayInfo.setRequestutl(requestUrl);
					videoPlayInfo.setUserid(uid);
					videoPlayInfo.setVideoid(videoid);
					videoPlayInfo.setWebsite(webType.getName());
					videoPlayInfoDbService.insertVideoPlayInfo(videoPlayInfo);
					Logger.i(TAG, "收集用户看课信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户笔记信息
	 * 
	 * @param uid
	 * @param cwareid
	 *            课件ID
	 * @param videoid
	 *            视频ID
	 * @param playposition
	 *            开始时间
	 * @param notecontent
	 *            笔记内容
	 * @param jyid
	 * @param requestUrl
	 */
	public static void courseUserNoteRecord(String uid, String cwareid,
			String videoid, String playposition, String notecontent,
			String jyid, String requestUrl) {
		try {
			// Required, in order: cwareid, videoid, playposition, notecontent, jyid; requestUrl is
			// stored but not checked.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareid)) {
					Logger.e(TAG, "courseUserNoteRecord()中cwareid不可为空");
				} else if (StringUtil.isEmpty(videoid)) {
					Logger.e(TAG, "courseUserNoteRecord()中videoid不可为空");
				} else if (StringUtil.isEmpty(playposition)) {
					Logger.e(TAG, "courseUserNoteRecord()中playposition不可为空");
				} else if (StringUtil.isEmpty(notecontent)) {
					Logger.e(TAG, "courseUserNoteRecord()中notecontent不可为空");
				} else if (StringUtil.isEmpty(jyid)) {
					Logger.e(TAG, "courseUserNoteRecord()中jyid不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					NoteInfo noteInfo = new NoteInfo();
					noteInfo.setAppkey(appRunTimeInfo.getAppKey());
					noteInfo.setPlayposition(playposition);
					noteInfo.setCwareid(cwareid);
					noteInfo.setDatatype("videoplay_note");
					noteInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					// Tabs, newlines and carriage returns are removed before storage, for example
					// "a\tb\r\nc" becomes "abc"; other characters are kept.
					noteInfo.setNotecontent(notecontent.replaceAll("\t|\n|\r",
							""));
					noteInfo.setJyid(jyid);
					noteInfo.setLatitude(gpsInstance.getGPSLocation());
					noteInfo.setOperdate(TimeUtil.getCurrentDate());
					noteInfo.setRequestutl(requestUrl);
					noteInfo.setUserid(uid);
					noteInfo.setVideoid(videoid);
					noteInfo.setWebsite(webType.getName());
					noteInfoDbService.insertNoteInfo(noteInfo);
					Logger.i(TAG, "收集用户笔记信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户视频操作
	 * 
	 * @param uid
	 * @param cwareid
	 *            课件ID
	 * @param videoid
	 *            视频ID
	 * @param actionType
	 *            操作类型
	 * @param beforeTime
	 *            操作之前视频播放时间点
	 * @param afterTime
	 *            操作之后视频播放时间点
	 * @param speedNum
	 *            倍速
	 * @param effect
	 *            特效
	 * @param lighter
	 *            颜色值
	 * @param requestUrl
	 */
	public static void courseUserActionRecord(String uid, String cwareid,
			String videoid, ActionType actionType, String beforeTime,
			String afterTime, String speedNum, String effect, String lighter,
			String requestUrl) {
		try {
			// Required: cwareid, videoid and beforeTime, then one extra field depending on the
			// action; a null actionType throws at equals and the catch drops the record.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareid)) {
					Logger.e(TAG, "courseUserActionRecord()中cwareid不可为空");
				} else if (StringUtil.isEmpty(videoid)) {
					Logger.e(TAG, "courseUserActionRecord()中videoid不可为空");
				} else if (StringUtil.isEmpty(beforeTime)) {
					Logger.e(TAG, "courseUserActionRecord()中beforeTime不可为空");
				} else if (actionType.equals(ActionType.CHANGE_SPEED)
						&& StringUtil.isEmpty(speedNum)) {
					Logger.e(TAG, "courseUserActionRecord()中speedNum不可为空");
				} else if (actionType.equals(ActionType.CHANGE_VIDEO_EFFECT)
						&& StringUtil.isEmpty(effect)) {
					Logger.e(TAG, "视频效果切换：courseUserActionRecord()中effect不可为空");
				} else if (actionType.equals(ActionType.VOLUME)
						&& StringUtil.isEmpty(effect)) {
					Logger.e(TAG, "设置音量：courseUserActionRecord()中effect不可为空");
				} else if (actionType.equals(ActionType.SET_FRONT_OR_BG)
						&& StringUtil.isEmpty(effect)) {
					Logger.e(TAG, "设置字体和背景颜色：courseUserActionRecord()中effect不可为空");
				} else if (actionType.equals(ActionType.SET_COLOR)
						&& StringUtil.isEmpty(lighter)) {
					Logger.e(TAG, "courseUserActionRecord()中lighter不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					OperatInfo operatInfo = new OperatInfo();
					operatInfo.setAppkey(appRunTimeInfo.getAppKey());
					// The operation type is stored as the text of actionType.getValues(), not the
					// enum name.
					operatInfo.setOperatetype(actionType.getValues() + "");
					operatInfo.setBeforetime(beforeTime);
					// afterTime is stored without any check and may be empty.
					operatInfo.setAftertime(afterTime);
					// Contrast and saturation are always stored empty; this method has no argument
					// for them.
					operatInfo.setContrast("");
					operatInfo.setEffect(effect);
					operatInfo.setLighter(lighter);
					operatInfo.setSaturation("");
					operatInfo.setSpeednum(speedNum);
					operatInfo.setCwareid(cwareid);
					operatInfo.setDatatype("videoplay_operate");
					operatInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					operatInfo.setLatitude(gpsInstance.getGPSLocation());
					operatInfo.setOperdate(TimeUtil.getCurrentDate());
					operatInfo.setRequestutl(requestUrl);
					operatInfo.setUserid(uid);
					operatInfo.setVideoid(videoid);
					operatInfo.setWebsite(webType.getName());
					operatInfoDbService.insertOperatInfo(operatInfo);
					Logger.i(TAG, "收集用户笔记信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户删除视频
	 * 
	 * @param uid
	 * @param cwareid
	 *            课件ID
	 * @param videoid
	 *            视频ID
	 */
	public static void courseUserDeleteVideoRecord(String uid, String cwareid,
			String videoid) {
		try {
			// Only cwareid and videoid are required; uid is stored as given.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareid)) {
					Logger.e(TAG, "courseUserDeleteVideoRecord()中cwareid不可为空");
				} else if (StringUtil.isEmpty(videoid)) {
					Logger.e(TAG, "courseUserDeleteVideoRecord()中videoid不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					DeleteInfo deleteInfo = new DeleteInfo();
					deleteInfo.setAppkey(appRunTimeInfo.getAppKey());
					deleteInfo.setCwareid(cwareid);
					deleteInfo.setDatatype("videoplay_del");
					// The delete date and the operation date are both read from the clock here, in
					// two separate calls.
					deleteInfo.setDeldate(TimeUtil.getCurrentDate());
					deleteInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					deleteInfo.setLatitude(gpsInstance.getGPSLocation());
					deleteInfo.setOperdate(TimeUtil.getCurrentDate());
					deleteInfo.setUserid(uid);
					deleteInfo.setVideoid(videoid);
					deleteInfo.setWebsite(webType.getName());
					deleteInfoDbService.insertDeleteInfo(deleteInfo);
					Logger.i(TAG, "收集用户删除视频信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户下载视频
	 * 
	 * @param uid
	 * @param cwareid
	 *            课件ID
	 * @param videoid
	 *            视频ID
	 */
	public static void courseUserDownloadVideoRecord(String uid,
			String cwareid, String videoid) {
		try {
			// Same checks as courseUserDeleteVideoRecord; the entity carries a download date in
			// place of a delete date.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(cwareid)) {
					Logger.e(TAG,
							"courseUserDownloadVideoRecord()中cwareid不可为空");
				} else if (StringUtil.isEmpty(videoid)) {
					Logger.e(TAG,
							"courseUserDownloadVideoRecord()中videoid不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
					downloadVideoInfo.setAppkey(appRunTimeInfo.getAppKey());
					downloadVideoInfo.setCwareid(cwareid);
					downloadVideoInfo.setDatatype("videoplay_down");
					// Download date and operation date are both taken at the time of this call.
					downloadVideoInfo.setDowndate(TimeUtil.getCurrentDate());
					downloadVideoInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					downloadVideoInfo.setLatitude(gpsInstance.getGPSLocation());
					downloadVideoInfo.setOperdate(TimeUtil.getCurrentDate());
					downloadVideoInfo.setUserid(uid);
					downloadVideoInfo.setVideoid(videoid);
					downloadVideoInfo.setWebsite(webType.getName());
					downloadVideoInfoDbService
							.insertDownloadVideoInfo(downloadVideoInfo);
					Logger.i(TAG, "收集用户下载视频信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户刷题信息
	 * 
	 * @param uid
	 * @param courseid
	 * @param paperid
	 * @param pointid
	 * @param unitid
	 * 
	 * @param questionid
	 * @param isFav
	 *            用户是否点了收藏(标识)
	 */
	public static void examUserRecord(String uid, String courseid,
			String paperid, String pointid, String unitid, String questionid,
			Boolean isFav) {
		try {
			// Required, in order: courseid, questionid, isFav; paperid, pointid and unitid are
			// stored as given.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(courseid)) {
					Logger.e(TAG, "examUserRecord()中courseid不可为空");
				} else if (StringUtil.isEmpty(questionid)) {
					Logger.e(TAG, "examUserRecord()中questionid不可为空");
				} else if (StringUtil.isEmpty(isFav.toString())) {
					Logger.e(TAG, "examUserRecord()中favid不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					UserDoProblemInfo userDoProblemInfo = new UserDoProblemInfo();
					userDoProblemInfo.setAppkey(appRunTimeInfo.getAppKey());
					userDoProblemInfo.setCourseid(courseid);
					userDoProblemInfo.setDatatype("qz");
					userDoProblemInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userDoProblemInfo.setExamdate(TimeUtil.getCurrentDate());
					userDoProblemInfo.setQuestionid(questionid);
					// The favourite flag is stored as "true" or "false" in the favid field.
					userDoProblemInfo.setFavid(isFav.toString());
					userDoProblemInfo.setLatitude(gpsInstance
							.getGPSLocation());
					userDoProblemInfo.setOperdate(TimeUtil.getCurrentDate());
					userDoProblemInfo.setPaperid(paperid);
					userDoProblemInfo.setPointid(pointid);
					userDoProblemInfo.setUnitid(unitid);
					userDoProblemInfo.setUserid(uid);
					userDoProblemInfo.setWebsite(webType.getName());
					userDoProblemInfoDbService
							.insertUserDoProblemInfo(userDoProblemInfo);
					Logger.i(TAG, "收集用户做题信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户电子书做题信息
	 * 
	 * @param uid
	 * @param ebookID
	 * @param paperverwid
	 * @param chaptered
	 * @param sectionid
	 * @param questionid
	 * @param useranswer
	 *            用户答案(标识)
	 */
	public static void examEbookRecord(String uid, String ebookID,
			String paperverwid, String chaptered, String sectionid,
			String questionid, String useranswer) {
		try {
			// Required, in order: ebookID, chaptered, sectionid, questionid, useranswer;
			// paperverwid is stored as given.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(ebookID)) {
					Logger.e(TAG, "examEbookRecord()中ebookID不可为空");
				} else if (StringUtil.isEmpty(chaptered)) {
					Logger.e(TAG, "examEbookRecord()中chaptered不可为空");
				} else if (StringUtil.isEmpty(sectionid)) {
					Logger.e(TAG, "examEbookRecord()中sectionid不可为空");
				} else if (StringUtil.isEmpty(questionid)) {
					Logger.e(TAG, "examEbookRecord()中questionid不可为空");
				} else if (StringUtil.isEmpty(useranswer)) {
					Logger.e(TAG, "examEbookRecord()中useranswer不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					// Reuses UserDoProblemInfo with datatype "ebook_qz": ebookID goes into
					// courseid, chaptered into pointid, sectionid into unitid, paperverwid into
					// paperid and useranswer into favid.
					UserDoProblemInfo ebookInfo = new UserDoProblemInfo();
					ebookInfo.setAppkey(appRunTimeInfo.getAppKey());
					ebookInfo.setCourseid(ebookID);
					ebookInfo.setDatatype("ebook_qz");
					ebookInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					ebookInfo.setExamdate(TimeUtil.getCurrentDate());
					ebookInfo.setQuestionid(questionid);
					ebookInfo.setFavid(useranswer);
					ebookInfo.setLatitude(gpsInstance.getGPSLocation());
					ebookInfo.setOperdate(TimeUtil.getCurrentDate());
					ebookInfo.setPaperid(paperverwid);
					ebookInfo.setPointid(chaptered);
					ebookInfo.setUnitid(sectionid);
					ebookInfo.setUserid(uid);
					ebookInfo.setWebsite(webType.getName());
					// Goes through updateUserDoProblemInfo rather than the insert used by
					// examUserRecord, so what happens to an existing row is decided by that
					// service.
					userDoProblemInfoDbService
							.updateUserDoProblemInfo(ebookInfo);
					Logger.i(TAG, "收集用户做题信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户提交答疑
	 * 
	 * @param uid
	 * @param contentType
	 * @param chapterid
	 * @param pageid
	 * @param themeid
	 * @param siteCourseid
	 * @param floorNum
	 *            楼层
	 */
	public static void faqUserRecord(String uid, String contentType,
			String chapterid, String pageid, String themeid,
			String siteCourseid, String floorNum) {
		try {
			// Only contentType and siteCourseid are required; chapterid, pageid, themeid and
			// floorNum are stored as given.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(contentType)) {
					Logger.e(TAG, "faqUserRecord()中contentType不可为空");
				} else if (StringUtil.isEmpty(siteCourseid)) {
					Logger.e(TAG, "faqUserRecord()中siteCourseid不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					UserAnswerInfo userAnswerInfo = new UserAnswerInfo();
					userAnswerInfo.setAppkey(appRunTimeInfo.getAppKey());
					userAnswerInfo.setChapterid(chapterid);
					userAnswerInfo.setContenttype(contentType);
					userAnswerInfo.setDatatype("faq");
					userAnswerInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userAnswerInfo.setFloor(floorNum);
					userAnswerInfo.setLatitude(gpsInstance.getGPSLocation());
					userAnswerInfo.setOperdate(TimeUtil.getCurrentDate());
					userAnswerInfo.setPageid(pageid);
					userAnswerInfo.setSitecourseid(siteCourseid);
					userAnswerInfo.setThemeid(themeid);
					userAnswerInfo.setUserid(uid);
					userAnswerInfo.setWebsite(webType.getName());
					userAnswerInfoDbService.insertUserAnswerInfo(userAnswerInfo);
					Logger.i(TAG, "收集用户答疑信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户购课信息
	 * 
	 * @param uid
	 * @param subjectid
	 * @param courseid
	 */
	public static void courseUserBuy(String uid, String subjectid,
			String courseid) {
		try {
			// subjectid is checked before courseid; uid is stored as given.
			if (isCollectInfo) {
				if (StringUtil.isEmpty(subjectid)) {
					Logger.e(TAG, "courseUserBuy()中subjectid不可为空");
				} else if (StringUtil.isEmpty(courseid)) {
					Logger.e(TAG, "courseUserBuy()中courseid不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					UserBuyClassInfo userBuyClassInfo = new UserBuyClassInfo();
					userBuyClassInfo.setAppkey(appRunTimeInfo.getAppKey());
					userBuyClassInfo.setCourseid(courseid);
					userBuyClassInfo.setDatatype("paycourse");
					userBuyClassInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userBuyClassInfo.setLatitude(gpsInstance.getGPSLocation());
					userBuyClassInfo.setOperdate(TimeUtil.getCurrentDate());
					// Pay date and operation date are both the time of this call, not a time
					// supplied by the caller.
					userBuyClassInfo.setPaydate(TimeUtil.getCurrentDate());
					userBuyClassInfo.setSubjectid(subjectid);
					userBuyClassInfo.setUserid(uid);
					userBuyClassInfo.setWebsite(webType.getName());
					userBuyClassInfoDbService
							.insertUserBuyClassInfo(userBuyClassInfo);
					Logger.i(TAG, "收集用户购课信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录用户购书信息
	 * 
	 * @param uid
	 * @param bookid
	 */
	public static void bookUserBuy(String uid, String bookid) {
		try {
			if (isCollectInfo) {
				// Only bookid is required.
				if (StringUtil.isEmpty(bookid)) {
					Logger.e(TAG, "bookUserBuy()中bookid不可为空");
				} else {
					if (appRunTimeInfo == null) {
						appRunTimeInfo = AppRunTimeInfo.getInstance(context,
								mobileSystem);
					}
					initDB(context);
					UserBuyBookInfo userBuyBookInfo = new UserBuyBookInfo();
					userBuyBookInfo.setAppkey(appRunTimeInfo.getAppKey());
					userBuyBookInfo.setBookid(bookid);
					userBuyBookInfo.setDatatype("paybook");
					userBuyBookInfo.setDeviceid(appRunTimeInfo.getDeviceId());
					userBuyBookInfo.setLatitude(gpsInstance.getGPSLocation());
					userBuyBookInfo.setOperdate(TimeUtil.getCurrentDate());
					userBuyBookInfo.setPaydate(TimeUtil.getCurrentDate());
					userBuyBookInfo.setUserid(uid);
					userBuyBookInfo.setWebsite(webType.getName());
					userBuyBookInfoDbService
							.insertUserBuyBookInfo(userBuyBookInfo);
					Logger.i(TAG, "收集用户购书信息");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** the tables that the combined request sends */
	private static final String[] SENT_TABLES = { "USER_REGISTER_INFO", "USER_LOGIN_INFO", "PREVENT_USER_INFO",
			"VIDEO_INFO", "NOTE_INFO", "USER_ANSWER_INFO", "USER_BUY_CLASS_INFO", "USER_BUY_BOOK_INFO" };

	/**
	 * 上传所有数据
	 */
	public static void uploadAppCollectData() {
		// All reading and request setup runs on a new thread, so the caller returns at once and
		// gets no result.
		new Thread() {
			public void run() {
				try {
					// With no network the thread only stores a launch record for this start and
					// sends nothing; that branch relies on an earlier initDB, for example from
					// init, having created appRunTimeInfoDbService.
					if (NetUtil.detectAvailable(context)) {
						// Makes sure every service used below exists before the reads.
						initDB(context);

						// 初始化各个对象数据
						List<Object> list = new ArrayList<Object>();

						// The reads and the max(rowid) queries run between beginTransaction and
						// endTransaction on the database returned by DbHelper.
						SQLiteDatabase db = DbHelper.getInstance(context);
						db.beginTransaction();

						// All fourteen lists are read here, before any upload starts; every
						// uploader below works only from these lists, so rows added afterwards
						// wait for the next call.
						Logger.i(TAG, "开始查找数据");
						// 查询看课等的数据
						ArrayList<UserRegisterInfo> userInfoList = userRegisterDbService
								.getUserRegisterInfos();
						ArrayList<UserLoginInfo> userLoginList = userLoginDbService
								.getUserLoginInfos();
						ArrayList<PreventUserInfo> prevenList = preventUserInfoDbService
								.getPreventUserInfos();
						ArrayList<VideoInfo> videoInfoList = videoInfoDbService
								.getVideoInfos();
						ArrayList<VideoPlayInfo> videoPlayInfoList = videoPlayInfoDbService
								.getVideoPlayInfos();
						ArrayList<NoteInfo> noteInfoList = noteInfoDbService
								.getNoteInfos();
						ArrayList<OperatInfo> operatInfoList = operatInfoDbService
								.getOperatInfos();
						ArrayList<DeleteInfo> cleanInfoList = deleteInfoDbService
								.getDeleteInfos();
						ArrayList<DownloadVideoInfo> downInfoList = downloadVideoInfoDbService
								.getDownloadVideoInfos();
						ArrayList<UserDoProblemInfo> UserDoProblemInfoList = userDoProblemInfoDbService
								.getUserDoProblemInfos();
						ArrayList<UserAnswerInfo> UserAnswerInfoList = userAnswerInfoDbService
								.getUserAnswerInfos();
						ArrayList<UserBuyClassInfo> userBuyList = userBuyClassInfoDbService
								.getUserBuyClassInfos();
						ArrayList<UserBuyBookInfo> userBuyBookInfoList = userBuyBookInfoDbService
								.getUserBuyBookInfos();
						ArrayList<AppRunTimeInfo> appRunTimeInfoList = appRunTimeInfoDbService
								.getAppRunTimeInfos();

						// The last row of each table that the combined request sends, so that a
						// success deletes only the rows read here, and keeps those recorded while
						// the upload is in flight.
						final long[] lastRows = new long[SENT_TABLES.length];
						// One query per name in SENT_TABLES, so lastRows[i] belongs to
						// SENT_TABLES[i]; for example, if VIDEO_INFO holds rows 1 to 40,
						// lastRows[3] is 40.
						for (int i = 0; i < SENT_TABLES.length; i++) {
							Cursor c = db.rawQuery("select max(rowid) from " + SENT_TABLES[i], null);
							c.moveToFirst();
							lastRows[i] = c.getLong(0);
							c.close();
						}

						// Marking success before endTransaction commits rather than rolls back;
						// only reads were made inside it.
						db.setTransactionSuccessful();
						db.endTransaction();

						// 判断除上次应用退出之外的连接数据是否空
						if (userInfoList.size() != 0) {
							list.addAll(userInfoList);
						}

						if (userLoginList.size() != 0) {
							list.addAll(userLoginList);
						}

						if (prevenList.size() != 0) {
							list.addAll(prevenList);
						}

						if (videoInfoList.size() != 0) {
							list.addAll(videoInfoList);
						}

						if (noteInfoList.size() != 0) {
							list.addAll(noteInfoList);
						}

						if (UserAnswerInfoList.size() != 0) {
							list.addAll(UserAnswerInfoList);
						}

						if (userBuyList.size() != 0) {
							list.addAll(userBuyList);
						}

						if (userBuyBookInfoList.size() != 0) {
							list.addAll(userBuyBookInfoList);
						}

						// 上传上述对象中存在的
						if (list.size() != 0) {
							// The callback holds on to db and lastRows from this run, so the
							// deletes it makes use the limits read above.
							UploadAppInfo task = new UploadAppInfo(list,
									new RequestResponse() {
										@Override
										public void Success(String result,
												List<?> paramList) {
											// Success on the combined request deletes the rows
											// that it sent from the eight tables through
											// deleteAllTableContent. A reply of "false" or an
											// Error() keeps everything.
											if (!result.equals("false")) {
												// Runs on the same database object after its read
												// transaction has ended, so the deletes are a
												// separate step from the reads.
												deleteAllTableContent(db, lastRows);
											}
										}

										@Override
										public void Error() {
										}
									});
							// The start message is logged after doRequest returns; the reply
							// arrives through the callback above.
							task.doRequest();
							Logger.i(TAG,
									"开始上传登录、注册、踢人、看课、购课、购书、答疑、笔记信息");
						} else {
							Logger.i(TAG,
									"未检测登录、注册、踢人、看课、购课、购书、答疑、笔记信息数据，未上传");
						}

						// 看课流水信息
						uploadVideoPlayInfos(videoPlayInfoList);

						// 视频操作信息
						uploadOperatInfo(operatInfoList);

						// 做题信息
						uploadExamInfo(UserDoProblemInfoList);

						// 删除视频信息
						uploadDeleteVideoInfo(cleanInfoList);

						// 下载视频信息
						uploadDownLoadVideoInfo(downInfoList);

						// 应用启动数据
						if (appRunTimeInfoList.size() != 0) {
							// The launch records are sent on their own; they are not part of the
							// combined list above.
							UploadMobileInfo task = new UploadMobileInfo(
									appRunTimeInfoList, new RequestResponse() {
										@Override
										public void Success(String result,
												List<?> paramList) {
											// Clears the whole launch table and then inserts this
											// launch, so afterwards the table holds only the
											// current start; on Error nothing is cleared or
											// inserted.
											appRunTimeInfoDbService
													.clearTableAppRunTimeInfo();
											Logger.i(TAG, "清空应用启动信息");
											appRunTimeInfoDbService
													.insertAppRunTimeInfo();
											Logger.i(TAG, "插入本次应用启动信息");
										}

										@Override
										public void Error() {
										}
									});
							task.doRequest();
							Logger.i(TAG, "开始上传应用启动信息数据");
						} else {
							// With no stored launch records there is nothing to send, and only
							// this launch is stored for the next upload.
							Logger.i(TAG, "未检测到应用启动信息数据，未上传，并插入本次启动信息");
							appRunTimeInfoDbService.insertAppRunTimeInfo();
						}
					} else {
						// 插入打开应用时间数据
						appRunTimeInfoDbService.insertAppRunTimeInfo();
						Logger.i(TAG, "没有网络，插入本次应用启动信息");
					}
				} catch (Exception e) {
					// An exception anywhere in the thread, from a read, a query or setting up a
					// request, is printed and ends this pass; unsent rows stay for the next call.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 清空登录、注册、踢人、看课、笔记、答疑、购课、购书及应用启动表数据
	 * 
	 * @param db
	 */
	private static void deleteAllTableContent(SQLiteDatabase db, long[] lastRows) {
		// Deletes, up to each table's last row in lastRows, the tables that the combined request
		// in uploadAppCollectData sends. The app run time, video play, operation, exam, delete and
		// download tables are not touched here. Each has its own uploader.
		try {
			// For each name, removes rows up to its saved limit; for example, with lastRows[3] at
			// 40, VIDEO_INFO rows 1 to 40 go and a row 41 added during the upload stays.
			for (int i = 0; i < SENT_TABLES.length; i++) {
				db.delete(SENT_TABLES[i], "rowid <= ?", new String[] { "" + lastRows[i] });
			}
			Logger.i(TAG, "清空登录、注册、踢人、看课、购课、购书、答疑、笔记表数据");
		} catch (Exception e) {
			// An exception on one table ends the loop, so the tables after it keep their rows
			// until a later upload succeeds.
			e.printStackTrace();
		}

	}

	/**
	 * 初始化数据库
	 * 
	 * @param context
	 */
	private static void initDB(Context context) {
		// Called before nearly every database use, so it must be safe to repeat: each service is
		// built only while its field is still null.
		try {
			// Each constructor receives the given context; if one throws, the services after it
			// stay null until a later call builds them.
			if (userRegisterDbService == null) {
				userRegisterDbService = new UserRegisterDbService(context);
			}
			if (userLoginDbService == null) {
				userLoginDbService = new UserLoginDbService(context);
			}
			if (preventUserInfoDbService == null) {
				preventUserInfoDbService = new PreventUserInfoDbService(context);
			}
			if (videoInfoDbService == null) {
				videoInfoDbService = new VideoInfoDbService(context);
			}
			if (videoPlayInfoDbService == null) {
				videoPlayInfoDbService = new VideoPlayInfoDbService(context);
			}
			if (noteInfoDbService == null) {
				noteInfoDbService = new NoteInfoDbService(context);
			}
			if (operatInfoDbService == null) {
				operatInfoDbService = new OperatInfoDbService(context);
			}
			if (deleteInfoDbService == null) {
				deleteInfoDbService = new DeleteInfoDbService(context);
			}
			if (downloadVideoInfoDbService == null) {
				downloadVideoInfoDbService = new DownloadVideoInfoDbService(
						context);
			}
			if (userDoProblemInfoDbService == null) {
				userDoProblemInfoDbService = new UserDoProblemInfoDbService(
						context);
			}
			if (userAnswerInfoDbService == null) {
				userAnswerInfoDbService = new UserAnswerInfoDbService(context);
			}
			if (userBuyClassInfoDbService == null) {
				userBuyClassInfoDbService = new UserBuyClassInfoDbService(
						context);
			}
			if (userBuyBookInfoDbService == null) {
				userBuyBookInfoDbService = new UserBuyBookInfoDbService(context);
			}
			if (appRunTimeInfoDbService == null) {
				appRunTimeInfoDbService = new AppRunTimeInfoDbService(context);
			}
		} catch (Exception e) {
			// The failure is only printed; callers go on and may then use a service that is still
			// null.
			e.printStackTrace();
		}
	}

	/**
	 * 上传观看流水信息，分为多次上传（50条以内为一次上传）
	 * 
	 * @param videoPlayInfoList
	 */
	private static void uploadVideoPlayInfos(
			final List<VideoPlayInfo> videoPlayInfoList) {
		// More than 50 rows are split into batches of at most 50; 1 to 50 rows go in a single
		// request, and none means no request.
		if (videoPlayInfoList.size() > 50) {
			Logger.i(TAG, "看课流水信息过多，分次上传");
			// 拆分数据为多份，依次上传后删除
			int num;
			// The batch count is the size divided by 50, rounded up: 120 rows give 120 / 50 + 1 =
			// 3 batches, while exactly 100 give 2.
			if (videoPlayInfoList.size() % 50 == 0) {
				num = videoPlayInfoList.size() / 50;
			} else {
				num = videoPlayInfoList.size() / 50 + 1;
			}

			// Each pass starts its own request with its own callback, so a batch that fails keeps
			// only its own rows, and other batches are deleted independently.
			for (int i = 0; i < num; i++) {
				Logger.i(TAG, "看课流水信息共" + videoPlayInfoList.size() + "条，分" + num
						+ "次进行上传，该次为第" + (i + 1) + "次");
				// The last batch runs to the end of the list; for 120 rows it covers indexes 100
				// to 119.
				if (i == num - 1) {
					// subList is copied into a new ArrayList so each callback keeps a fixed list
					// of exactly the rows it sent.
					final ArrayList<VideoPlayInfo> lists = new ArrayList<VideoPlayInfo>(
							videoPlayInfoList.subList(i * 50,
									videoPlayInfoList.size()));
					// This range is printed with an exclusive end, for example "100~120", while
					// full batches print an inclusive end such as "0~49".
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ videoPlayInfoList.size());
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String result,
										List<?> paramList) {
									// Only a reply of exactly "false" counts as rejection; any
									// other text deletes this batch through deleteFromOperadate.
									if (!result.equals("false")) {
										videoPlayInfoDbService
												.deleteFromOperadate(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条看课流水信息");
									}
								}

								@Override
								public void Error() {
								}
							});
					task.doRequest();
				} else {
					// Full batch i covers indexes i * 50 to (i + 1) * 50 - 1; for i = 1 that is 50
					// to 99.
					final ArrayList<VideoPlayInfo> lists = new ArrayList<VideoPlayInfo>(
							videoPlayInfoList.subList(i * 50, (i + 1) * 50));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ ((i + 1) * 50 - 1));
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String result,
										List<?> paramList) {
									if (!result.equals("false")) {
										videoPlayInfoDbService
												.deleteFromOperadate(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条看课流水信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				}
			}
		} else if (videoPlayInfoList.size() != 0) {
			// 获取上传对象
			UploadAppInfo task = new UploadAppInfo(videoPlayInfoList,
					new RequestResponse() {
						// With 1 to 50 rows one request sends the whole list read by the upload
						// thread.
						@Override
						public void Success(String data, List<?> paramList) {
							// With 50 rows or fewer, success deletes the rows that were sent, so
							// rows inserted after the read stay for the next upload.
							if (!data.equals("false")) {
								// A copy of the sent list is passed, so the rows removed are those
								// read before the upload, matched by deleteFromOperadate.
								videoPlayInfoDbService.deleteFromOperadate(new ArrayList<VideoPlayInfo>(videoPlayInfoList));
								Logger.i(TAG, "上传成功，清空看课流水信息表");
							}
						}

						@Override
						public void Error() {

						}
					});
			task.doRequest();
			Logger.i(TAG, "看课流水信息上传");
		} else {
			// Nothing to send; no request is started and the table is left alone.
			Logger.i(TAG, "未检测到看课流水信息，不进行上传");
		}
	}

	/**
	 * 上传视频操作信息，分为多次上传（50条以内为一次上传）
	 * 
	 * @param operatInfoList
	 */
	private static void uploadOperatInfo(final List<OperatInfo> operatInfoList) {
		// Same batching as uploadVideoPlayInfos for operation records, with deletes done by
		// deleteOperatInfoForList.
		if (operatInfoList.size() > 50) {
			Logger.i(TAG, "视频操作信息过多，分次上传");
			// 拆分数据为多份，依次上传后删除
			int num;
			// Rounds the batch count up, for example 51 rows give 51 / 50 + 1 = 2 batches of 50
			// and 1.
			if (operatInfoList.size() % 50 == 0) {
				num = operatInfoList.size() / 50;
			} else {
				num = operatInfoList.size() / 50 + 1;
			}

			for (int i = 0; i < num; i++) {
				Logger.i(TAG, "视频操作信息共" + operatInfoList.size() + "条，分" + num
						+ "次进行上传，该次为第" + (i + 1) + "次");
				if (i == num - 1) {
					final ArrayList<OperatInfo> lists = new ArrayList<OperatInfo>(
							operatInfoList.subList(i * 50,
									operatInfoList.size()));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ operatInfoList.size());
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									// A reply other than "false" removes exactly this batch; a
									// failed batch stays for a later upload.
									if (!data.equals("false")) {
										operatInfoDbService
												.deleteOperatInfoForList(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条视频操作信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				} else {
					final ArrayList<OperatInfo> lists = new ArrayList<OperatInfo>(
							operatInfoList.subList(i * 50, (i + 1) * 50));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ ((i + 1) * 50 - 1));
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									if (!data.equals("false")) {
										operatInfoDbService
												.deleteOperatInfoForList(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条视频操作信息");
									}
								}

								@Override
								public void Error() {
								}
							});
					task.doRequest();
				}
			}
		} else if (operatInfoList.size() != 0) {
			// 获取上传对象
			UploadAppInfo task = new UploadAppInfo(operatInfoList,
					new RequestResponse() {
						@Override
						public void Error() {

						}

						// Only the Success handler acts here; Error keeps every row.
						@Override
						public void Success(String data, List<?> paramList) {
							// The single-upload path deletes the operation rows it sent on success.
							if (!data.equals("false")) {
								operatInfoDbService.deleteOperatInfoForList(new ArrayList<OperatInfo>(operatInfoList));
								Logger.i(TAG, "上传成功，清空视频操作信息表");
							}
						}
					});
			task.doRequest();
			Logger.i(TAG, "视频操作信息上传");
		} else {
			Logger.i(TAG, "未检测到视频操作信息，不进行上传");
		}
	}

	/**
	 * 上传用户刷题信息，分为多次上传（50条以内为一次上传）
	 * 
	 * @param userDoProblemInfoList
	 */
	private static void uploadExamInfo(
			final List<UserDoProblemInfo> userDoProblemInfoList) {
		// Same batching for problem records; this list also holds the "ebook_qz" rows written by
		// examEbookRecord, and deletes go through deleteFromQuestionId.
		if (userDoProblemInfoList.size() > 50) {
			Logger.i(TAG, "用户做题信息过多，分次上传");
			// 拆分数据为多份，依次上传后删除
			int num;
			// For example 150 rows divide evenly, giving exactly 3 batches of 50.
			if (userDoProblemInfoList.size() % 50 == 0) {
				num = userDoProblemInfoList.size() / 50;
			} else {
				num = userDoProblemInfoList.size() / 50 + 1;
			}

			for (int i = 0; i < num; i++) {
				Logger.i(TAG, "用户做题信息共" + userDoProblemInfoList.size() + "条，分"
						+ num + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == num - 1) {
					final ArrayList<UserDoProblemInfo> lists = new ArrayList<UserDoProblemInfo>(
							userDoProblemInfoList.subList(i * 50,
									userDoProblemInfoList.size()));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ userDoProblemInfoList.size());
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									// Rows of this batch are deleted only after a reply other than
									// "false".
									if (!data.equals("false")) {
										userDoProblemInfoDbService
												.deleteFromQuestionId(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条用户做题信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				} else {
					final ArrayList<UserDoProblemInfo> lists = new ArrayList<UserDoProblemInfo>(
							userDoProblemInfoList.subList(i * 50, (i + 1) * 50));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ ((i + 1) * 50 - 1));
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									if (!data.equals("false")) {
										userDoProblemInfoDbService
												.deleteFromQuestionId(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条用户做题信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				}
			}
		} else if (userDoProblemInfoList.size() != 0) {
			// 获取上传对象
			UploadAppInfo task = new UploadAppInfo(userDoProblemInfoList,
					new RequestResponse() {
						@Override
						public void Success(String data, List<?> paramList) {
							// The single-upload path deletes the problem rows it sent on success.
							// This also covers the ebook_qz rows that share this table.
							if (!data.equals("false")) {
								userDoProblemInfoDbService
										.deleteFromQuestionId(new ArrayList<UserDoProblemInfo>(userDoProblemInfoList));
								Logger.i(TAG, "上传成功，清空用户做题信息表");
							}
						}

						@Override
						public void Error() {

						}
					});
			task.doRequest();
			Logger.i(TAG, "用户做题信息上传");
		} else {
			Logger.i(TAG, "未检测到用户做题信息，不进行上传");
		}
	}

	/**
	 * 上传视频删除信息，分为多次上传（50条以内为一次上传）
	 * 
	 * @param deleteInfoList
	 */
	private static void uploadDeleteVideoInfo(final List<DeleteInfo> deleteInfoList) {
		// Same batching for video delete records, with deletes done by deleteFromVideoId on the
		// delete service.
		if (deleteInfoList.size() > 50) {
			Logger.i(TAG, "用户删除下载视频信息过多，分次上传");
			// 拆分数据为多份，依次上传后删除
			int num;
			if (deleteInfoList.size() % 50 == 0) {
				num = deleteInfoList.size() / 50;
			} else {
				num = deleteInfoList.size() / 50 + 1;
			}

			for (int i = 0; i < num; i++) {
				Logger.i(TAG, "用户删除下载视频信息共" + deleteInfoList.size() + "条，分"
						+ num + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == num - 1) {
					final ArrayList<DeleteInfo> lists = new ArrayList<DeleteInfo>(
							deleteInfoList.subList(i * 50,
									deleteInfoList.size()));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ deleteInfoList.size());
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									// Removes only this batch's rows after a reply other than
									// "false"; Error leaves them.
									if (!data.equals("false")) {
										deleteInfoDbService
												.deleteFromVideoId(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条用户删除下载视频信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				} else {
					final ArrayList<DeleteInfo> lists = new ArrayList<DeleteInfo>(
							deleteInfoList.subList(i * 50, (i + 1) * 50));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ ((i + 1) * 50 - 1));
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									if (!data.equals("false")) {
										deleteInfoDbService
												.deleteFromVideoId(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条用户删除下载视频信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				}
			}
		} else if (deleteInfoList.size() != 0) {
			// 获取上传对象
			UploadAppInfo task = new UploadAppInfo(deleteInfoList,
					new RequestResponse() {
						@Override
						public void Success(String data, List<?> paramList) {
							// The single-upload path deletes the delete-record rows it sent on
							// success.
							if (!data.equals("false")) {
								deleteInfoDbService.deleteFromVideoId(new ArrayList<DeleteInfo>(deleteInfoList));
								Logger.i(TAG, "上传成功，清空用户删除下载视频信息表");
							}
						}

						@Override
						public void Error() {

						}
					});
			task.doRequest();
			Logger.i(TAG, "用户删除下载视频信息上传");
		} else {
			Logger.i(TAG, "未检测到用户删除下载视频信息，不进行上传");
		}
	}

	/**
	 * 上传视频下载信息，分为多次上传（50条以内为一次上传）
	 * 
	 * @param downloadVideoInfoList
	 */
	private static void uploadDownLoadVideoInfo(
			final List<DownloadVideoInfo> downloadVideoInfoList) {
		// Same batching for download records, with deletes done by deleteFromVideoId on the
		// download service.
		if (downloadVideoInfoList.size() > 50) {
			Logger.i(TAG, "用户下载信息过多，分次上传");
			// 拆分数据为多份，依次上传后删除
			int num;
			if (downloadVideoInfoList.size() % 50 == 0) {
				num = downloadVideoInfoList.size() / 50;
			} else {
				num = downloadVideoInfoList.size() / 50 + 1;
			}

			for (int i = 0; i < num; i++) {
				Logger.i(TAG, "用户下载信息共" + downloadVideoInfoList.size() + "条，分"
						+ num + "次进行上传，该次为第" + (i + 1) + "次");
				if (i == num - 1) {
					final ArrayList<DownloadVideoInfo> lists = new ArrayList<DownloadVideoInfo>(
							downloadVideoInfoList.subList(i * 50,
									downloadVideoInfoList.size()));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ downloadVideoInfoList.size());
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									// A reply other than "false" removes only this batch; a failed
									// batch is sent again by a later upload.
									if (!data.equals("false")) {
										downloadVideoInfoDbService
												.deleteFromVideoId(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条用户下载信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				} else {
					final ArrayList<DownloadVideoInfo> lists = new ArrayList<DownloadVideoInfo>(
							downloadVideoInfoList.subList(i * 50,
									(i + 1) * 50));
					Logger.i(TAG, "第" + (i + 1) + "次，第" + (i * 50) + "~"
							+ ((i + 1) * 50 - 1));
					UploadAppInfo task = new UploadAppInfo(lists,
							new RequestResponse() {
								@Override
								public void Success(String data,
										List<?> paramList) {
									if (!data.equals("false")) {
										downloadVideoInfoDbService
												.deleteFromVideoId(lists);
										Logger.i(TAG, "上传成功，删除"
												+ lists.size() + "条用户下载信息");
									}
								}

								@Override
								public void Error() {

								}
							});
					task.doRequest();
				}
			}
		} else if (downloadVideoInfoList.size() != 0) {
			// 获取上传对象
			UploadAppInfo task = new UploadAppInfo(downloadVideoInfoList,
					new RequestResponse() {

						@Override
						public void Error() {

						}

						@Override
						public void Success(String data, List<?> paramList) {
							// The single-upload path deletes the download rows it sent on success.
							if (!data.equals("false")) {
								downloadVideoInfoDbService
										.deleteFromVideoId(new ArrayList<DownloadVideoInfo>(downloadVideoInfoList));
								Logger.i(TAG, "上传成功，清空用户下载信息表");
							}
						}
					});
			task.doRequest();
			Logger.i(TAG, "用户下载信息上传");
		}

		else {
			// No download records were read, so no request is made.
			Logger.i(TAG, "未检测到用户下载视频信息，不进行上传");
		}
	}
}
