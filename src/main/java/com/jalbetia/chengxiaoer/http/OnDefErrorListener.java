/*
 * Default error handler: it dismisses the optional progress dialog if it is still showing, logs
 * the error text, and shows ToastUtil.toastWifi's toast on the given activity or the application
 * context.
 */
package com.jalbetia.chengxiaoer.http;

import android.app.Activity;
import android.util.Log;

import com.jalbetia.chengxiaoer.base.Assistant;
import com.jalbetia.chengxiaoer.dialog.CommonProgressDialog;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

public class OnDefErrorListener implements GsonVolleyHttpUtil.OnErrorListener {

    private Activity activity;
    private CommonProgressDialog dialog;

    public OnDefErrorListener() {
    }

    public OnDefErrorListener(CommonProgressDialog dialog) {
        this.dialog = dialog;
    }

    public OnDefErrorListener(Activity ctx){
        this.activity = ctx;
    }

    public OnDefErrorListener(Activity ctx, CommonProgressDialog dialog) {
        activity = ctx;
        this.dialog = dialog;
    }


    @Override
    public void onError(String error) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // The error text goes only to the log; the user sees only toastWifi's message.
        Log.e("error:", error);
        // Without an activity the application context shows the toast.
        ToastUtil.toastWifi(activity != null ? activity : Assistant.getContext());
    }
}
