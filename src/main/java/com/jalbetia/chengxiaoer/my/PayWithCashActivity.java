/*
 * Waits for a cash payment on an order to be confirmed by polling IS_PAY when the screen opens and
 * on each refresh tap. When the server flag is "1", it posts a 1013 NotifyEvent, which this same
 * screen receives through EventBus. It then sends the cash payment record and moves on to
 * PayOnlineSuccessActivity. Registration happens in initView and is removed in onDestroy, so the
 * event is handled only while this screen is alive.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.IsPayBean;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:线下支付
 */
public class PayWithCashActivity extends BaseActivity {

    private TextView tvRefreshBtn;
    private String mOid = "";
    private String mTakeId = "";
    /**
     * Sent as "money" in the payment record and passed on as "needpay" to the success screen.
     */
    private String mNeedTopay = "";

    @Override
    protected int inflateContentView() {
        return R.layout.activity_pay_with_cash;
    }

    @Override
    protected void initView() {
        // Guarded because greenrobot EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHeadVisable(true);
        setTitle("现金支付");
        getTvRight().setVisibility(View.GONE);
        tvRefreshBtn = (TextView) findViewById(R.id.tv_refresh_btn);
    }

    @Override
    protected void initValue() {
        mOid = getIntent().getStringExtra("mOid");
        mTakeId = getIntent().getStringExtra("takeoutid");
        mNeedTopay = getIntent().getStringExtra("money");
        //设置数据
        setData();
    }

    @Override
    protected void initEvent() {
        tvRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
    }

    /**
     * 現金紀錄推送
     */
    private void setPaySuccessPush() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("takeoutid", mTakeId);
        map.put("tell", SharedUtil.getPhoneNumber());
        map.put("oid", mOid);
        // The pay type, balance, source and first-registration values are fixed or read from
        // SharedUtil, not from the server response.
        map.put("paytype", "3");
        map.put("money", mNeedTopay);
        map.put("balance", "0.00");
        map.put("source", "2");
        map.put("firstreg", SharedUtil.getNewUser());
        GsonVolleyHttpUtil.addGet(SystemConst.PAY_PUSH, map, new OnSuccessListener<IsPayBean>() {
            @Override
            public void onSuccess(IsPayBean response) {
                // Only a failure is shown; a successful record gives no feedback.
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(PayWithCashActivity.this, response.getMessage());
                }
            }
        }, false);
    }

    private void goPaySuccessActivity() {
        Intent intent = new Intent(this, PayOnlineSuccessActivity.class);
        intent.putExtra("mOid", mOid);
        intent.putExtra("needpay", mNeedTopay);
        startActivity(intent);
        // Finishing here removes the cash screen, so going back from the success screen skips it.
        finish();
    }


    private void setData() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("oid", mOid);
        GsonVolleyHttpUtil.addGet(SystemConst.IS_PAY, map, new OnSuccessListener<IsPayBean>() {
            @Override
            public void onSuccess(IsPayBean response) {
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(PayWithCashActivity.this, response.getMessage());
                } else {
                    // Only the exact string "1" counts as paid; an empty flag or any other value
                    // shows the waiting toast, and the user must tap refresh to ask again.
                    if (!StringUtil.isEmptyOrNull(response.getData().getFlag()) && response.getData().getFlag().equals("1")) {
                        NotifyEvent event = new NotifyEvent();
                        // Posted on the bus instead of calling the handler directly, so any other
                        // subscriber to type 1013 is notified too.
                        event.setNotifyType(1013);
                        EventBus.getDefault().post(event);
                    } else {
                        ToastUtil.showToast(PayWithCashActivity.this, "确认中，请等待...");
                    }
                }
            }
        }, false);
    }


    /**
     * EventBus calls this by name on the main thread. Any 1013 NotifyEvent posted while this
     * screen is registered also triggers the push and the navigation, once: a later one finds the
     * screen finishing.
     */
    public void onEventMainThread(NotifyEvent event) {
        if (event.getNotifyType() == 1013 && !isFinishing()) {

            setPaySuccessPush();
            goPaySuccessActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no later 1013 event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
