/*
 * Reads display metrics and system dimensions from the resources of a Context.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.Context;

public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 60dp at density 1.5
        // gives 90.5, which becomes 90; 1dp at 2.75 gives 3.25, which becomes 3.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension by name. Returns 0 when the lookup
        // does not find it.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
