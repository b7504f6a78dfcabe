/*
 * Shows the caller's progress dialog, fills a WeChat PayReq from seven fields of the JSON payInfo,
 * registers its appid and sends the request. If parsing or sending fails, it shows a toast and
 * posts a cancel NotifyEvent itself.
 */
package com.jalbetia.chengxiaoer.wxapi;

import android.app.ProgressDialog;
import android.content.Context;

import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 微信支付：把服务器返回的支付参数(JSON)交给微信SDK，结果由WXPayEntryActivity通过EventBus通知。
 * 无法调起微信时直接通知WXPAY_CANCEL
 */
public class WxPayUtils {

    private Context mContext;
    private ProgressDialog mProgressDialog;

    public WxPayUtils(Context context, ProgressDialog progressDialog) {
        mContext = context;
        mProgressDialog = progressDialog;
    }

    public void pay(String payInfo) {
        // This class never dismisses the dialog.
        mProgressDialog.show();
        boolean isSend = false;
        try {
            // A null payInfo, bad JSON or any missing key throws into the catch below, leaving
            // isSend false.
            JSONObject json = new JSONObject(payInfo.trim());
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            // The API is created and registered with the appid taken from the order itself.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, req.appId);
            api.registerApp(req.appId);
            isSend = api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isSend) {
            ToastUtil.showToast(mContext, "无法调起微信支付");
            NotifyEvent event = new NotifyEvent();
            event.setNotifyType(NotifyEvent.WXPAY_CANCEL);
            EventBus.getDefault().post(event);
        }
    }
}
