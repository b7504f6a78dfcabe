/*
 * Keeps the login session and user settings in the private SharedPreferences file "user_info".
 * saveUserMessage writes the login fields in one apply, and clearData removes them again. Getters
 * take no Context and read through Assistant.getContext(). Setters and the generic accessors use
 * the Context passed in; both paths reach the same file by name.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbetia.chengxiaoer.base.Assistant;
import com.jalbetia.chengxiaoer.bean.LoginBean;

/**
 * 本地保存的用户信息; 字符串取值没有时返回""
 */
public class SharedUtil {

    private static final String FILE_NAME = "user_info";

    /**
     * Public so callers can pass ISLOGIN and TELL to getBoolean and getString.
     */
    public static final String ISLOGIN = "islogin";
    public static final String TELL = "tell";
    private static final String USERID = "userid";
    private static final String TOKEN = "token";
    private static final String MEIQIAID = "meiqiaid";
    private static final String SCORE = "score";
    private static final String PREFER = "prefer";
    private static final String FISTREG = "fistreg";
    private static final String HEADICON = "headicon";
    private static final String CITYID = "cityid";
    private static final String CITYNAME = "cityname";
    private static final String GIVENAMOUNT = "givenamount";

    /**
     * Every helper resolves the file through this method, so they all share one preferences file.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads via Assistant.getContext(), so the getters need no Context argument.
     */
    private static String get(String key, String defValue) {
        return sp(Assistant.getContext()).getString(key, defValue);
    }

    private static void put(Context context, String key, String value) {
        // apply writes to disk in the background. The new value can be read at once from the
        // in-memory preferences.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * 登录成功后保存用户信息
     */
    public static void saveUserMessage(Context context, LoginBean.LoginEntity entity) {
        // One editor and one apply store all login fields together. userid is stored as text via
        // String.valueOf. An empty or null prefer is stored as "1", matching the default in
        // getPrefer.
        sp(context).edit()
                .putBoolean(ISLOGIN, true)
                .putString(USERID, String.valueOf(entity.getUserid()))
                .putString(TOKEN, entity.getToken())
                .putString(TELL, entity.getTell())
                .putString(MEIQIAID, entity.getMeiqiaid())
                .putString(SCORE, entity.getScore())
                .putString(PREFER, StringUtil.isEmptyOrNull(entity.getPrefer()) ? "1" : entity.getPrefer())
                .putString(FISTREG, entity.getFistreg())
                .apply();
    }

    /**
     * 退出登录, 保留城市和头像
     */
    public static void clearData(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        // GIVENAMOUNT is cleared with the login fields, although only putGivenAmount writes it.
        // Keys missing from this array, such as CITYID, survive logout.
        for (String key : new String[]{ISLOGIN, USERID, TOKEN, TELL, MEIQIAID, SCORE, PREFER, FISTREG, GIVENAMOUNT}) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean getIsLogin() {
        // Returns false when nothing has been saved yet or after clearData.
        return getBoolean(Assistant.getContext(), ISLOGIN, false);
    }

    public static String getUserId() {
        // OrderFragment sends this as the userid request parameter. It is empty after logout.
        return get(USERID, "");
    }

    public static String getTakon() {
        return get(TOKEN, "");
    }

    public static String getPhoneNumber() {
        return get(TELL, "");
    }

    public static String getMeiqiaId() {
        return get(MEIQIAID, "");
    }

    /**
     * Updates only the meiqiaid key; the other login fields stay as they were saved.
     */
    public static void putMeiqiaId(Context context, String meiqiaId) {
        put(context, MEIQIAID, meiqiaId);
    }

    public static String getNewUser() {
        return get(FISTREG, "");
    }

    public static String getSCORE() {
        return get(SCORE, "");
    }

    public static void putScore(Context context, String score) {
        put(context, SCORE, score);
    }

    /**
     * The head icon is not removed by clearData, so this still returns it after logout.
     */
    public static String getHeadIcon() {
        return get(HEADICON, "");
    }

    public static void putHeadIcon(Context context, String headIcon) {
        put(context, HEADICON, headIcon);
    }

    /**
     * 取送偏好, 从1开始的整数
     */
    public static String getPrefer() {
        return get(PREFER, "1");
    }

    public static void putPrefer(Context context, String prefer) {
        put(context, PREFER, prefer);
    }

    /**
     * City values are written only by putCityId and putCityName, and clearData leaves them in
     * place.
     */
    public static String getCityId() {
        return get(CITYID, "");
    }

    public static void putCityId(Context context, String cityId) {
        put(context, CITYID, cityId);
    }

    public static String getCityName() {
        return get(CITYNAME, "");
    }

    public static void putCityName(Context context, String cityName) {
        put(context, CITYNAME, cityName);
    }

    /**
     * 充值赠送金额, 默认"0"
     */
    public static String getGivenAmount() {
        return get(GIVENAMOUNT, "0");
    }

    public static void putGivenAmount(Context context, String givenAmount) {
        put(context, GIVENAMOUNT, givenAmount);
    }
}
