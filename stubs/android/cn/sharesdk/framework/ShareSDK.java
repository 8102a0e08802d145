/*
 * Stand-in for ShareSDK (a social sign-in and share service, not served by any registry here).
 * Nothing needs setting up: OnekeyShare hands on to Android's own share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
