/*
 * Passes the launching intent, and any later one, to the WeChat SDK's handleIntent. A payment
 * response becomes a NotifyEvent on the default EventBus, after which the activity closes.
 */
package com.jalbetia.chengxiaoer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 接收微信支付结果，errCode为0时通知WXPAY_SUCCESS，否则通知WXPAY_CANCEL
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // An intent the SDK does not handle brings no callback, so the activity finishes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            NotifyEvent event = new NotifyEvent();
            // Only ERR_OK counts as success; every other code, errors included, is reported as
            // cancel.
            event.setNotifyType(resp.errCode == BaseResp.ErrCode.ERR_OK ? NotifyEvent.WXPAY_SUCCESS : NotifyEvent.WXPAY_CANCEL);
            EventBus.getDefault().post(event);
        }
        // Finishes after any response, payment or not.
        finish();
    }
}
