/*
 * Login gate: isNotLogin reads the ISLOGIN flag, defaulting to false. If the flag is unset, it
 * starts LoginActivity with "FromOtherActivity" true and returns true; otherwise it returns false.
 */
package com.jalbetia.chengxiaoer.utils;

import android.app.Activity;
import android.content.Intent;

import com.jalbetia.chengxiaoer.login.LoginActivity;

public class IntentUtil {

    public static boolean isNotLogin(Activity activity) {
        boolean notLogin= true;
        if (!SharedUtil.getBoolean(activity, SharedUtil.ISLOGIN, false)) {
            Intent intent =
                    new Intent(activity, LoginActivity.class);
            intent.putExtra("FromOtherActivity", true);
            activity.startActivity(intent);
        }else {
            notLogin=false;
        }
        return notLogin;
    }
}
