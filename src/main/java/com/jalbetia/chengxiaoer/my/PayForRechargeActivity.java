/*
 * Confirms a recharge whose amount, gift amount and optional rebate id arrive as intent extras,
 * then starts payment through one of two providers. initValue shows the amounts and stores the
 * gift amount through SharedUtil. The tab widget sets payType, and the pay button posts a
 * "Paycheck" request whose returned payinfo is passed to WxPayUtils (payType 1) or alipayUtils.
 * The result comes back in one of two ways. alipayUtils' overridden callbacks handle its outcome.
 * NotifyEvents received through EventBus, registered in initView and unregistered in onDestroy,
 * close the shared progressDialog or open the success screen.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.alipay.AlipayUtils;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.bean.PayBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;
import com.jalbetia.chengxiaoer.wxapi.WxPayUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PayForRechargeActivity extends BaseActivity {

    private TextView tv_recharge_sum;
    private LinearLayout lin_shown_send_ammout;
    private TextView tv_complimentary_sum;
    private LinearLayout lin_pay_weixin;
    private ImageView iv_weixin_selector;
    private LinearLayout lin_pay_zhifubao;
    private ImageView iv_zhifubao_selector;
    private TextView tv_pay_rightnow_btn;
    private MyTabWidget myTabWidget;
    private ProgressDialog progressDialog;
    /**
     * The "0" defaults for both amounts are overwritten in initValue by getStringExtra, which
     * returns null when an extra is absent.
     */
    private String paycheckmoney = "0";
    private String givemoney = "0";
    /**
     * -1 means no rebate record was passed. It is sent as rebateid "0".
     */
    private int pcrid = -1;
    private int payType = 1;//默认微信支付,1代表微信支付,2代表支付宝支付

    @Override
    protected int inflateContentView() {
        return R.layout.activity_pay_for_recharge;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("充值确认");
        getTvRight().setVisibility(View.GONE);

        // The isRegistered check keeps a repeated initView from registering the same subscriber
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tv_recharge_sum = (TextView) findViewById(R.id.tv_recharge_sum);
        tv_complimentary_sum = (TextView) findViewById(R.id.tv_complimentary);
        lin_pay_weixin = (LinearLayout) findViewById(R.id.lin_pay_weixin);
        lin_pay_zhifubao = (LinearLayout) findViewById(R.id.lin_pay_zhifubao);
        iv_weixin_selector = (ImageView) findViewById(R.id.iv_weixin_selector);
        iv_zhifubao_selector = (ImageView) findViewById(R.id.iv_zhifubao_selector);
        tv_pay_rightnow_btn = (TextView) findViewById(R.id.tv_pay_right_now_btn);
        lin_shown_send_ammout = (LinearLayout) findViewById(R.id.lin_shown_send_sum);
        myTabWidget = (MyTabWidget) findViewById(R.id.mytabview_payment);
        // One dialog is shared by this screen, WxPayUtils and the event handler. Any of them may
        // show or dismiss it.
        progressDialog = getProgressDialog("正在加载中···");
    }

    @Override
    protected void initValue() {
        pcrid = getIntent().getIntExtra("pcrid", -1);
        paycheckmoney = getIntent().getStringExtra("paycheckmoney");
        givemoney = getIntent().getStringExtra("givemoney");
        // A null, empty or "0" gift amount hides the gift row and stores "0". Any other value is
        // parsed and stored as given.
        if (StringUtil.isEmptyOrNull(givemoney) || givemoney.equals("0")) {
            lin_shown_send_ammout.setVisibility(View.GONE);
            SharedUtil.putGivenAmount(this,"0");
        } else {
            // Double.parseDouble throws NumberFormatException if givemoney is not numeric.
            tv_complimentary_sum.setText(getString(R.string.text_price_2f, Double.parseDouble(givemoney)));
            SharedUtil.putGivenAmount(this,givemoney);
        }
        tv_recharge_sum.setText(paycheckmoney);
    }

    @Override
    protected void initEvent() {
        // Tab 0 matches payType's default of 1. It is selected before the listener is attached.
        myTabWidget.setCurrentTab(0);
        myTabWidget.setSelectionChangedListener(new MyTabWidget.OnMyTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                // Only tabs 0 and 2 change payType. Any other tab keeps the previous choice.
                if (tabIndex == 0) {
                    payType = 1;//微信支付
                }
                if (tabIndex == 2) {
                    payType = 2;//支付宝支付
                }
            }
        });
        tv_pay_rightnow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payForRecharge();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a dialog still showing whenever the screen returns to the foreground, so it does
        // not stay over this screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void payForRecharge() {
        final Map<String, String> map = new HashMap<>();
        map.put("action", "Paycheck");
        map.put("userid", SharedUtil.getUserId());
        map.put("paytype", String.valueOf(payType));
        map.put("money", paycheckmoney);
        if(pcrid == -1) {
            map.put("rebateid", "0");
        } else {
            map.put("rebateid", String.valueOf(pcrid));
        }
        map.put("token",SharedUtil.getTakon());
        // Disabled until either callback fires, so repeated taps cannot post a second charge
        // request while one is pending.
        tv_pay_rightnow_btn.setEnabled(false);
        tv_pay_rightnow_btn.setText("正在加载···");
        GsonVolleyHttpUtil.addPost(SystemConst.PAY, map, new OnSuccessListener<PayBean>() {
            @Override
            public void onSuccess(PayBean response) {
                tv_pay_rightnow_btn.setEnabled(true);
                tv_pay_rightnow_btn.setText("立即支付");
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(PayForRechargeActivity.this, response.getMessage());
                } else {
                    //将支付信息拿去支付
                    if (StringUtil.isEmptyOrNull(response.getData().getPayinfo())) {
                        return;
                    }
                    // Any payType other than 1 goes to alipayUtils, with surrounding whitespace
                    // trimmed from payinfo first.
                    if (payType == 1) {
                        WxPayUtils wxPayUtils = new WxPayUtils(PayForRechargeActivity.this,progressDialog);
                        wxPayUtils.pay(response.getData().getPayinfo());
                    } else {
                        alipayUtils.pay(response.getData().getPayinfo().trim());
                    }
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                tv_pay_rightnow_btn.setEnabled(true);
                tv_pay_rightnow_btn.setText("立即支付");
                ToastUtil.toastWifi(PayForRechargeActivity.this);
            }
        }, false);
    }

    private ProgressDialog getProgressDialog(String msg) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    //通知事件主线程
    public void onEventMainThread(NotifyEvent event) {
        // Event 1010 only dismisses the dialog. Event 1009 also opens RechargeSuccessActivity and
        // closes this screen. Other types are ignored. EventBus calls onEventMainThread on the
        // main thread.
        if (event.getNotifyType() == 1010 && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (event.getNotifyType() == 1009) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent(this, RechargeSuccessActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus holds no reference to the finished activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Built during field initialisation with this activity. Its overrides turn the provider
     * outcome into a success screen or a toast.
     */
    private AlipayUtils alipayUtils = new AlipayUtils(this) {
        @Override
        public void onPaySucceed() {
            Intent intent = new Intent(PayForRechargeActivity.this, RechargeSuccessActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onPayWaitCountersign() {
            ToastUtil.showToast(PayForRechargeActivity.this, "等待支付结果确认");
        }

        @Override
        public void onPayFailure() {
            ToastUtil.showToast(PayForRechargeActivity.this, "支付失败，请重试");
        }
    };
}
