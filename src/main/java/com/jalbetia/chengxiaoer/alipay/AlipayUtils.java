/*
 * Runs an Alipay payment on a worker thread and reports the outcome on the main thread. pay()
 * hands the order string to PayTask, cuts the status code out of the returned text, then posts a
 * Runnable to a main-looper Handler that calls one of three abstract callbacks, which subclasses
 * implement.
 */
package com.jalbetia.chengxiaoer.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在子线程中把订单信息交给支付宝SDK，按返回的resultStatus在主线程回调
 * 9000 支付成功，8000 等待支付结果确认，其它为支付失败
 */
public abstract class AlipayUtils {

    private Activity mActivity;
    /**
     * Bound to the main looper, so the callbacks run on the UI thread even though pay() finishes
     * on its own thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AlipayUtils(Activity activity) {
        mActivity = activity;
    }

    public void pay(final String orderInfo) {
        new Thread() {
            @Override
            public void run() {
                // 结果格式：resultStatus={9000};memo={...};result={...}
                String result = new PayTask(mActivity).pay(orderInfo, true);
                String status = "";
                // A null result, or one without the marker, leaves status empty, and that ends in
                // onPayFailure.
                int start = result == null ? -1 : result.indexOf("resultStatus={");
                if (start != -1) {
                    // Moves start past the marker, so "resultStatus={9000};memo={}" yields status
                    // "9000".
                    start += "resultStatus={".length();
                    status = result.substring(start, result.indexOf("}", start));
                }
                final String resultStatus = status;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(resultStatus)) {
                            onPaySucceed();
                        } else if ("8000".equals(resultStatus)) {
                            onPayWaitCountersign();
                        } else {
                            onPayFailure();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 支付成功
     */
    public abstract void onPaySucceed();

    /**
     * 等待支付结果确认
     */
    public abstract void onPayWaitCountersign();

    /**
     * 支付失败
     */
    public abstract void onPayFailure();
}
