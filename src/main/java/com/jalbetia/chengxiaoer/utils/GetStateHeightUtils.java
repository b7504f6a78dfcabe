/*
 * Instance wrapper that returns ScreenUtil.getStatusBarHeight for the given context.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.Context;

/**
 * 获取状态栏高度
 */
public class GetStateHeightUtils {

    public int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }
}
