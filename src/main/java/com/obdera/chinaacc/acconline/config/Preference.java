/*
 * Keeps the app's user and settings values in the SharedPreferences held in the inherited mSP,
 * reached through one lazily created instance. Each write opens an editor, puts one value and
 * commits it; each read supplies a default used when the key is absent. The stored uid links the
 * methods: 0 means logged out for hasLogin, and the draft keys append it so that drafts are kept
 * per user. Year and month defaults come from DateUtil.getCurrentDate, read by position, so that
 * string must have the year at indices 0 to 3 and the month at 5 to 6.
 */
package com.obdera.chinaacc.acconline.config;

import android.content.SharedPreferences.Editor;

import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.extra.AppPreference;
import com.obdera.frame.utils.DateUtil;

/**
 * @description SharedPreference
 */
public class Preference extends AppPreference {
    protected static Preference INSTANCE;

    private static final String UID = "uid";
    private static final String USER_NAME = "user_name";
    private static final String COMPANY_NAME = "company_name";
    private static final String COMPANY_ID = "company_id";
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DRAFT = "draft";
    private static final String HAS_DRAFT = "has_draft";
    private static final String ONLY_WIFI = "onlyWifi";
    private static final String ONLY_WIFI_NOBB = "onlyWifiNoBB";
    private static final String REMEMBER_PWD = "remember_pwd";
    private static final String HAS_SHOW_GUIDE_IN_PROCESSFRAG = "has_show_guide_in_processfrag";
    private static final String HAS_SHOW_GUIDE_IN_UPLOADFRAG = "has_show_guide_in_uploadfrag";
    //自动长登录
    private static final String LONG_TIME = "long_time";
    private static final String TOKEN = "token";
    //上传月份
    private static final String UPLOAD_YEAR = "upload_year";
    private static final String UPLOAD_MONTH = "upload_month";

    /**
     * The instance is created on the first call and reused after that; there is no locking around
     * the null check.
     */
    public static Preference getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Preference();
        }
        return INSTANCE;
    }

    public void writeUID(int uid) {
        Editor editor = mSP.edit();
        editor.putInt(UID, uid);
        // commit writes synchronously on the calling thread, so every write method here blocks
        // until the value is stored.
        editor.commit();
    }

    public int readUID() {
        // 0 is the default and doubles as the no-user value: hasLogin treats it as logged out, and
        // after delUID reads return 0 again.
        return mSP.getInt(UID, 0);
    }

    public void delUID() {
        Editor editor = mSP.edit();
        editor.remove(UID);
        editor.commit();
    }

    public void writeUsername(String username) {
        Editor editor = mSP.edit();
        editor.putString(USER_NAME, username);
        editor.commit();
    }

    public String readUsername() {
        return mSP.getString(USER_NAME, "");
    }

    public void writeCompanyName(String companyName) {
        Editor editor = mSP.edit();
        editor.putString(COMPANY_NAME, companyName);
        editor.commit();
    }

    public String readCompanyName() {
        return mSP.getString(COMPANY_NAME, "");
    }

    public void writeYearMonth(String time) {
        // Null or strings shorter than 7 characters are ignored, and the previous year and month
        // stay. Otherwise characters 0 to 3 become the year and 5 to 6 the month, with index 4
        // skipped as a separator, so "yyyy-MM-dd" gives "yyyy" and "MM".
        if (time != null && time.length() >= 7) {
            String year = time.substring(0, 4);
            String month = time.substring(5, 7);

            writeYear(year);
            writeMonth(month);
        }
    }

    public String readYearMonth() {
        // Rebuilds the yyyy-MM form; each half falls back to today's value on its own when it was
        // never written.
        return readYear() + "-" + readMonth();
    }

    public void writeYear(String year) {
        Editor editor = mSP.edit();
        editor.putString(YEAR, year);
        editor.commit();
    }

    public String readYear() {
        String currentDate = DateUtil.getCurrentDate();
        // The default is worked out on every read, so an unset year follows the current date
        // rather than a fixed value.
        return mSP.getString(YEAR, currentDate.substring(0, 4));
    }

    public void writeMonth(String month) {
        Editor editor = mSP.edit();
        editor.putString(MONTH, month);
        editor.commit();
    }

    public String readMonth() {
        String currentDate = DateUtil.getCurrentDate();
        return mSP.getString(MONTH, currentDate.substring(5, 7));
    }

    public boolean readHasDraft() {
        // The key is the base name plus the current uid; for example, uid 42 reads "has_draft42".
        // Before login the uid is 0, so "has_draft0" is used, and after a user change the earlier
        // user's flag stays under the old key.
        return mSP.getBoolean(HAS_DRAFT + readUID(), false);
    }

    public void writeHasDraft(boolean hasDraft) {
        Editor editor = mSP.edit();
        editor.putBoolean(HAS_DRAFT + readUID(), hasDraft);
        editor.commit();
    }

    public String readDraft() {
        return mSP.getString(DRAFT + readUID(), "");
    }

    public void writeDraft(String draft) {
        Editor editor = mSP.edit();
        editor.putString(DRAFT + readUID(), draft);
        editor.commit();
    }

    public int readCompanyID() {
        return mSP.getInt(COMPANY_ID, 0);
    }

    public void writeCompanyID(int companyID) {
        Editor editor = mSP.edit();
        editor.putInt(COMPANY_ID, companyID);
        editor.commit();
    }

    public boolean readOnlyWify() {
        // Unlike the other flags, ONLY_WIFI defaults to true when it was never written.
        return mSP.getBoolean(ONLY_WIFI, true);
    }

    public void writeOnlyWify(boolean isOnlyWifi) {
        Editor editor = mSP.edit();
        editor.putBoolean(ONLY_WIFI, isOnlyWifi);
        editor.commit();
    }

    public boolean readOnlyWifyNoBb() {
        return mSP.getBoolean(ONLY_WIFI_NOBB, false);
    }

    public void writeOnlyWifyNoBb(boolean isOnlyWifi) {
        Editor editor = mSP.edit();
        editor.putBoolean(ONLY_WIFI_NOBB, isOnlyWifi);
        editor.commit();
    }


    public boolean readShouldRecordPwd() {
        return mSP.getBoolean(REMEMBER_PWD, false);
    }

    public void writeShouldRecordPwd(boolean shouldRecordPwd) {
        Editor editor = mSP.edit();
        editor.putBoolean(REMEMBER_PWD, shouldRecordPwd);
        editor.commit();
    }

    //--------------------------guide--------------------------------------------
    public boolean readGuideInUpload() {
        return mSP.getBoolean(HAS_SHOW_GUIDE_IN_UPLOADFRAG, false);
    }

    public void writeGuideInUpload(boolean hasShown) {
        Editor editor = mSP.edit();
        editor.putBoolean(HAS_SHOW_GUIDE_IN_UPLOADFRAG, hasShown);
        editor.commit();
    }

    public boolean readGuideInProcess() {
        return mSP.getBoolean(HAS_SHOW_GUIDE_IN_PROCESSFRAG, false);
    }

    public void writeGuideInProcess(boolean hasShown) {
        Editor editor = mSP.edit();
        editor.putBoolean(HAS_SHOW_GUIDE_IN_PROCESSFRAG, hasShown);
        editor.commit();
    }

    //--------------------------end------------------------------------------------
    /**
     * true  表示已经登录
     */
    public boolean hasLogin() {
        int uid = readUID();
        return uid == 0 ? false : true;
    }

    //--------------------------sp----------------------------------------------
    public String readLongTime() {
        return mSP.getString(LONG_TIME, "");
    }

    public void writeLongTime(String longTime) {
        Editor editor = mSP.edit();
        editor.putString(LONG_TIME, longTime);
        editor.commit();
    }

    //长连接的token
    public String readToken() {
        return mSP.getString(TOKEN, "");
    }

    public void writeToken(String token) {
        Editor editor = mSP.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public void writeUploadYear(int year) {
        Editor editor = mSP.edit();
        editor.putInt(UPLOAD_YEAR, year);
        editor.commit();
    }

    public int readUploadYear() {
        String currentDate = DateUtil.getCurrentDate();
        // Upload year and month are kept as ints under their own keys, separate from the string
        // YEAR and MONTH, so writing one pair leaves the other unchanged; the default parses the
        // same date digits.
        return mSP.getInt(UPLOAD_YEAR, AppUtil.parseInt(currentDate.substring(0, 4)));
    }

    public void writeUploadMonth(int month) {
        Editor editor = mSP.edit();
        editor.putInt(UPLOAD_MONTH, month);
        editor.commit();
    }

    public int readUploadMonth() {
        String currentDate = DateUtil.getCurrentDate();
        return mSP.getInt(UPLOAD_MONTH, AppUtil.parseInt(currentDate.substring(5, 7)));
    }
}
