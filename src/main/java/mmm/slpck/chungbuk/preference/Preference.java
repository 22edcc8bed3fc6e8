/*
 * A single process-wide instance that stores login data, push and service switches, the last
 * beacon scan date and time, and the OpenGL texture count. They go in the file opened by
 * BasePreference. Each pair of methods maps one fixed key to a typed setter and a getter, and
 * unset keys read as an empty string, false or 0. Values live in the file, not in the object, so
 * releasing the instance loses nothing. The only link between keys is that turning auto-login off
 * deletes the saved password.
 */
package mmm.slpck.chungbuk.preference;

import android.content.Context;

import mmm.slpck.chungbuk.util.Utils;

public class Preference extends BasePreference {
    /**
     * Marked volatile so that a thread which sees it as non-null also sees the fully built
     * instance during the double-checked lock below.
     */
    private static volatile Preference mInstance;

    /**
     * PREFERENCES KEYS
     **/
    //글로벌
    private static final String PREF_PUSH_TOKEN = "pref_push_token";
    //auth
    private static final String PREF_AUTO_LOGIN = "pref_auto_login";
    private static final String PREF_USER_ID = "pref_user_id";
    private static final String PREF_USER_PWD = "pref_user_pwd";
    //설정
    private static final String PREF_PREFER_SEAT_PUSH_SETTING = "pref_prefer_seat_push_setting";
    private static final String PREF_RETURN_SEAT_PUSH_SETTING = "pref_return_seat_push_setting";
    private static final String PREF_NORMAL_NOTICE_PUSH_SETTING = "pref_normal_notice_push_setting";
    private static final String PREF_NOTICE_PUSH_SETTING = "pref_notice_push_setting";
    private static final String PREF_IDCARD_SMART_OPEN_SETTING = "pref_idcard_smart_open_setting";
    private static final String PREF_IDCARD_SMART_OPEN_DATE = "pref_idcard_smart_open_date";
    private static final String PREF_IDCARD_SMART_OPEN_TIME = "pref_idcard_smart_open_time";
    private static final String PREF_AUTO_DEVICE_SETTING = "pref_auto_device_setting";
    private static final String PREF_GCM_REGISTER_ID = "pref_gcm_register_id";
    private static final String PREF_TODAY_STUDY_TIME = "pref_today_study_time";

    //OpenGL
    private static final String PREF_OPEN_GL_MAX_TEXTURE = "pref_open_gl_max_texture";

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument. The second null check inside the lock stops two threads that both saw
     * null from building two instances.
     */
    public static Preference getInstance(Context applicationContext) {
        if (mInstance == null) {
            synchronized (Preference.class) {
                if (mInstance == null) {
                    mInstance = new Preference(applicationContext);
                }
            }
        }
        return mInstance;
    }

    private Preference(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Clears only the shared reference. The next getInstance builds a new object, stored values
     * remain, and callers already holding the old instance keep using it.
     */
    public void releaseInstance() {
        mInstance = null;
    }

    public void setRegisterPushToken(String pushToken) {
        setStringValue(PREF_PUSH_TOKEN, pushToken);
    }

    public String getRegisterPushToken() {
        return mPreference.getString(PREF_PUSH_TOKEN, "");
    }

    /**
     * Turning auto-login off also removes the saved password, while the user ID stays. Turning it
     * on keeps whatever password is already stored.
     */
    public void setAutoLoginStatus(boolean autoLogin) {
        setBooleanValue(PREF_AUTO_LOGIN, autoLogin);
        if (!autoLogin) {
            remove(PREF_USER_PWD);
        }
    }

    public boolean isAutoLoginStatus() {
        return mPreference.getBoolean(PREF_AUTO_LOGIN, false);
    }

    /**
     * 사용자 ID
     */
    public void setUserId(String userId) {
        setStringValue(PREF_USER_ID, userId);
    }

    public String getUserId() {
        return mPreference.getString(PREF_USER_ID, "");
    }

    /**
     * 사용자 Decode ID
     */
    public String getDecodeUserId() {
        // Passes the stored ID through Utils.decodeBase64; setUserId stores the string unchanged.
        return Utils.decodeBase64(getUserId());
    }

    /**
     * 사용자 비밀번호
     */
    public void setUserPwd(String userPwd) {
        setStringValue(PREF_USER_PWD, userPwd);
    }


    /**
     * Empty when no password was saved, or after auto-login was turned off.
     */
    public String getUserPwd() {
        return mPreference.getString(PREF_USER_PWD, "");
    }

    /**
     * 선호좌석 출입 푸시 설정
     */
    public void setPreferSeatPushSetting(boolean value) {
        setBooleanValue(PREF_PREFER_SEAT_PUSH_SETTING, value);
    }

    public boolean isPreferSeatPushSetting() {
        return mPreference.getBoolean(PREF_PREFER_SEAT_PUSH_SETTING, false);
    }

    /**
     * 선호좌석 퇴실 푸시 설정
     */
    public void setReturnSeatPushSetting(boolean value) {
        setBooleanValue(PREF_RETURN_SEAT_PUSH_SETTING, value);
    }

    public boolean isReturnSeatPushSetting() {
        return mPreference.getBoolean(PREF_RETURN_SEAT_PUSH_SETTING, false);
    }

    /**
     * 예약 좌석 예약시간 알림 푸시 설정
     */
    public void setNormalNoticePushSetting(boolean value) {
        setBooleanValue(PREF_NORMAL_NOTICE_PUSH_SETTING, value);
    }

    public boolean isNormalNoticePushSetting() {
        return mPreference.getBoolean(PREF_NORMAL_NOTICE_PUSH_SETTING, false);
    }

    /**
     * 예약 좌석 예약시간 공지사항 푸시 설정
     */
    public void setNoticePushSetting(boolean value) {
        setBooleanValue(PREF_NOTICE_PUSH_SETTING, value);
    }

    public boolean isNoticePushSetting() {
        return mPreference.getBoolean(PREF_NOTICE_PUSH_SETTING, false);
    }

    /**
     * 열람실 입장 전용 서비스 설정
     */
    public void setIdcardSmartOpenSetting(boolean value) {
        setBooleanValue(PREF_IDCARD_SMART_OPEN_SETTING, value);
    }

    public boolean isIdcardSmartOpenSetting() {
        return mPreference.getBoolean(PREF_IDCARD_SMART_OPEN_SETTING, false);
    }

    /**
     * 마지막 비콘 Scan 날짜 설정
     */
    public void setIdcardSmartOpenDate(String date) {
        // Stored as the given string with no format check.
        setStringValue(PREF_IDCARD_SMART_OPEN_DATE, date);
    }

    public String getIdcardSmartOpenDate() {
        return mPreference.getString(PREF_IDCARD_SMART_OPEN_DATE, "");
    }

    /**
     * 마지막 비콘 Scan 시간 설정
     */
    public void setIdcardSmartOpenTime(long timeMillis) {
        setLongValue(PREF_IDCARD_SMART_OPEN_TIME, timeMillis);
    }

    public long getIdcardSmartOpenTime() {
        // 0 when no scan time was ever saved.
        return mPreference.getLong(PREF_IDCARD_SMART_OPEN_TIME, 0);
    }

    /**
     * 디바이스 자동 설정
     */
    public void setAutoDeviceSetting(boolean value) {
        setBooleanValue(PREF_AUTO_DEVICE_SETTING, value);
    }

    public boolean isAutoDeviceSetting() {
        return mPreference.getBoolean(PREF_AUTO_DEVICE_SETTING, false);
    }

    /**
     * GCM Register ID
     */
    public void setGcmRegisterId(String gcmId) {
        // Kept under its own key, separate from the push token set by setRegisterPushToken.
        setStringValue(PREF_GCM_REGISTER_ID, gcmId);
    }

    public String getGcmRegisterId() {
        return mPreference.getString(PREF_GCM_REGISTER_ID, "");
    }

    /**
     * 오늘의 실사용시간 설정
     */
    public void setTodayStudyTime(String time) {
        setStringValue(PREF_TODAY_STUDY_TIME, time);
    }

    public String getTodayStudyTime() {
        return mPreference.getString(PREF_TODAY_STUDY_TIME, "");
    }

    /**
     * OpenGL 지원 텍스쳐 수량, 0이면 지원 안함
     */
    public void setMaxTexture(int maxTexture) {
        setIntValue(PREF_OPEN_GL_MAX_TEXTURE, maxTexture);
    }

    public int getMaxTexture() {
        // An unset value reads as 0, so the feature counts as unsupported until a count is saved.
        return mPreference.getInt(PREF_OPEN_GL_MAX_TEXTURE, 0);
    }
}
