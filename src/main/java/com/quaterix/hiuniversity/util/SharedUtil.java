/*
 * Stores and reads string values in one private SharedPreferences file named by SHARED_NAME. Every
 * method reopens that file from the context it is given, so any context works. The two static
 * fields are scratch holders that each call overwrites, so no state carries between calls. Writes
 * go through an editor and commit synchronously. The constants at the end are the keys callers use
 * for the user's profile fields.
 */
package com.quaterix.hiuniversity.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    // SharePreference
    private static SharedPreferences sharedPreferences = null;

    private static SharedPreferences.Editor editor = null;

    private static final String SHARED_NAME = "hiuniversity";

    // 通用保存方法
    public static void putString(Context context, String key, String value) {
        sharedPreferences = context.getSharedPreferences(SHARED_NAME, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes the change to disk before returning, so a getString right after sees the
        // new value.
        editor.commit();
    }

    // 通用获取方法
    public static String getString(Context context, String key) {
        // Uses an empty-string default, so a missing key reads as empty rather than null.
        return getString(context, key, "");
    }

    // 通用获取方法
    public static String getString(Context context, String key, String defValue) {
        sharedPreferences = context.getSharedPreferences(SHARED_NAME, context.MODE_PRIVATE);
        // Returns defValue only when the key is absent from the file.
        return sharedPreferences.getString(key, defValue);
    }

    // 清除
    public static void clearKey(Context context, String key) {
        sharedPreferences = context.getSharedPreferences(SHARED_NAME, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Removes just this key; other keys in the file are untouched.
        editor.remove(key);
        editor.commit();
    }

    // 全局清除
    public static void clear(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_NAME, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Wipes every key in this preferences file, including all the user fields below.
        editor.clear();
        editor.commit();
    }

    // ==========================================================
    // Key =====================================================

    public static final String USER_ID = "userid";
    public static final String USER_NAME = "username";
    public static final String USER_SEX = "usersex";
    public static final String USER_PHONE = "userphone";
    public static final String USER_PASSWORD = "userpassword";
    public static final String USER_AVATAR = "useravatar";
    public static final String USER_SCHOOL_ID = "userschoolid";
    public static final String USER_SCHOOL = "userschool";
    public static final String USER_LOCATION_CITY = "userlocationcity";
    public static final String USER_PROVINCE = "userprovince";
    public static final String USER_PROVINCE_ID = "userprovinceid";
    public static final String USER_CITY_ID = "usercityid";
    public static final String USER_CITY = "usercity";





}
