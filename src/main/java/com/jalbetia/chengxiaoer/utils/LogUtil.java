/*
 * Thin wrappers over android.util.Log. d uses the caller's tag, while e always logs under the
 * fixed tag "LogUtil".
 */
package com.jalbetia.chengxiaoer.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
