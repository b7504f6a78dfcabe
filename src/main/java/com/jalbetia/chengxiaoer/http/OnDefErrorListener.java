package com.jalbetia.chengxiaoer.http;

import android.app.Activity;
import android.util.Log;

import com.jalbetia.chengxiaoer.dialog.CommonProgressDialog;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

public class OnDefErrorListener implements GsonVolleyHttpUtil.OnErrorListener {

    private Activity activity;

    public OnDefErrorListener() {
    }

    public OnDefErrorListener(CommonProgressDialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public OnDefErrorListener(Activity ctx){
        this.activity = ctx;
    }

    public OnDefErrorListener(Activity ctx, CommonProgressDialog dialog) {
        activity = ctx;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


    @Override
    public void onError(String error) {
        Log.e("error:", error);
        ToastUtil.toastWifi(activity);
    }
}
