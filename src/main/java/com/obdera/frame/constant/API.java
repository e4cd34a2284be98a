/*
 * Server endpoint constants. Most are DOMAINAPI with a path appended, joined at compile time;
 * UPLOAD_LOG is a bare path and URL_CHECK_USERNAME is a separate full address. PERSONAL_KEY is a
 * plain value, not an address.
 */
package com.obdera.frame.constant;

public interface API {
	/*域名*/
	String DOMAINAPI= "http://manage.mobile.example/analysisApi";

	/** 上传日志 */
	String UPLOAD_LOG = "/log/insertLog.shtm";

	//用户自定义的合作
	String PERSONAL_KEY = "YOUR_PERSONAL_KEY";
	
	/** 签名校验接口 */
	String URL_CHECK_SIGN = DOMAINAPI+"/checkSign.shtm";
	
	/** 官网登录接口 */
	String URL_CHECK_USERNAME = "http://portal.example/api/index.php";
	
	/** 反馈上传地址 */
	String URL_FEEDBACK = DOMAINAPI+"/uploadFeedback.shtm";
	
	/** 请求手机信息地址 */
	String URL_UPLOAD_PHONE = DOMAINAPI+"/batchUploadBaseInfo.shtm";
	
	/** 唯一令牌地址 */
	String URL_TOKEN = DOMAINAPI+"/uploadToken.shtm";
	
	/** 联盟号上传地址 */
	String URL_MEMBERLEVEL = DOMAINAPI+"/updateAppMemberLevel.shtm";
	
	/** 用户使用时间上传地址 */
	String URL_USE_TIME = DOMAINAPI+"/uploadUseTime.shtm";
	
	/** 推荐APP地址 */
	String RECOMMEND_URL = DOMAINAPI+"/getReccommendList.shtm";
}
