/*
 * Accepts 11 digits: 1, then 3, 5, 7 or 8, then nine more; null or empty fails.
 */
package com.quaterix.hiuniversity.util;

import android.text.TextUtils;

/**
 * 校验工具
 */
public class VerifyUtil {

    // 验证手机号码
    public static boolean phoneValidation(String phone) {
        String telRegex = "[1][3578]\\d{9}";
        return TextUtils.isEmpty(phone) ? false : phone.matches(telRegex);
    }
}
