/*
 * Pays for a year coupon passed in under the "mData" extra. The user picks WeChat ("6") or Alipay
 * ("7"), and confirm posts the order to the server. The returned payInfo then goes to WxPayUtils
 * or alipayUtils. Alipay reports back through the alipayUtils callbacks, while WeChat reports as a
 * NotifyEvent over EventBus (1009 success, 1010 end of waiting). On either success the activity
 * closes PackageInWashingActivity if it is alive, opens the success screen and finishes. EventBus
 * is registered in initView and unregistered in onDestroy.
 */
package com.jalbetia.chengxiaoer.index;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.alipay.AlipayUtils;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.bean.YearCounponListBean;
import com.jalbetia.chengxiaoer.bean.YearCounponPayBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.wxapi.WxPayUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Function:年洗卷设置支付界面
 */
public class YearCounponPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_price;
    private ImageView iv_wechat, iv_apli;
    //Wechat--6 Alipay--7
    private String payType;
    private TextView tv_moeney;
    private Button btn_confirm;
    /**
     * Shared with WxPayUtils; dismissed by events 1009/1010 or on resume.
     */
    private ProgressDialog progressDialog;
    private YearCounponListBean.YearCounpon mData;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_year_counpon_pay;
    }

    @Override
    protected void initView() {
        // Guards against a second registration if initView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
        iv_apli = (ImageView) findViewById(R.id.iv_apli);
        tv_moeney = (TextView) findViewById(R.id.tv_moeney);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        progressDialog = getProgressDialog("正在加载中···");
        // WeChat is the default, matching the initial selection state that onClick toggles from.
        payType = "6";
    }

    @Override
    protected void initValue() {
        setHeadVisable(true);
        setTitle(getString(R.string.payment));
        getTvRight().setVisibility(View.GONE);
        // Precondition: the caller must put a YearCounpon under "mData"; a null here fails on the
        // next line.
        mData = (YearCounponListBean.YearCounpon) getIntent().getSerializableExtra("mData");
        tv_price.setText(mData.getTacMoney());
        tv_moeney.setText("需在线支付 ￥" + mData.getTacMoney());
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_wechat_pay).setOnClickListener(this);
        findViewById(R.id.ll_apli_pay).setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * Built at field initialisation with this activity; its three callbacks handle the Alipay
     * outcome.
     */
    private AlipayUtils alipayUtils = new AlipayUtils(this) {
        @Override
        public void onPaySucceed() {
            // Closes the package screen through its static reference so it does not stay beneath
            // the success screen.
            if (PackageInWashingActivity.packageInWashingActivity != null)
                PackageInWashingActivity.packageInWashingActivity.finish();
            Intent intent = new Intent(YearCounponPayActivity.this, YearCounponPaySuccessActivity.class);
            YearCounponPayActivity.this.startActivity(intent);
            YearCounponPayActivity.this.finish();
        }

        @Override
        public void onPayWaitCountersign() {
            ToastUtil.showToast(YearCounponPayActivity.this, "等待支付结果确认");
        }

        @Override
        public void onPayFailure() {
            ToastUtil.showToast(YearCounponPayActivity.this, "支付失败，请重试");
        }
    };

    // 支付接口
    private void pay() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("amount", mData.getTacMoney());
        map.put("tacId", mData.getTacId());
        map.put("payType", payType);
        map.put("token", SharedUtil.getTakon());
        map.put("openId", "");
        GsonVolleyHttpUtil.addPOSTV3(SystemConst.GET_YEAR_COUNPON_PAY, map, new OnSuccessListener<YearCounponPayBean>() {

                    @Override
                    public void onSuccess(YearCounponPayBean bean) {
                        // Re-enabled on either response, undoing the disable done in onClick
                        // before the request.
                        btn_confirm.setEnabled(true);
                        btn_confirm.setText(getString(R.string.confirm));
                        // codeState 0 means the server refused; its message is shown and no
                        // payment starts.
                        if (bean.getCodeState() == 0) {
                            ToastUtil.showToast(YearCounponPayActivity.this, bean.getMessage());
                        } else {
                            if (payType.equals("6")) {
                                WxPayUtils wxPayUtils = new WxPayUtils(YearCounponPayActivity.this, progressDialog);
                                wxPayUtils.pay(bean.getData().getPayInfo());
                            } else {
                                // Only the Alipay path trims payInfo; the WeChat path passes the
                                // payInfo object unchanged.
                                alipayUtils.pay(bean.getData().getPayInfo().trim());
                            }
                        }
                    }
                },
                new GsonVolleyHttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String error) {
                        btn_confirm.setEnabled(true);
                        btn_confirm.setText(getString(R.string.confirm));
                    }
                }, false);
    }

    /**
     * EventBus calls this by its name on the main thread, so UI calls here need no thread switch.
     */
    public void onEventMainThread(NotifyEvent event) {
        // Two independent checks: 1010 only dismisses the dialog, while 1009 also runs the same
        // success navigation as onPaySucceed.
        if (event.getNotifyType() == 1010) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (event.getNotifyType() == 1009) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (PackageInWashingActivity.packageInWashingActivity != null)
                PackageInWashingActivity.packageInWashingActivity.finish();
            Intent intent = new Intent(this, YearCounponPaySuccessActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds a spinner dialog that back cannot cancel, so only events or onResume close it.
     */
    private ProgressDialog getProgressDialog(String msg) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        // 设置进度条风格，风格为圆形，旋转的
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        // 设置ProgressDialog 的进度条是否不明确
        progressDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回键取消
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat_pay:
                // Switches only when the other method is selected, so repeated taps on the current
                // choice change nothing.
                if (payType.equals("7")) {
                    payType = "6";
                    iv_wechat.setBackgroundResource(R.drawable.icon_select);
                    iv_apli.setBackgroundResource(R.drawable.icon_no_select);
                }
                break;
            case R.id.ll_apli_pay:
                if (payType.equals("6")) {
                    payType = "7";
                    iv_apli.setBackgroundResource(R.drawable.icon_select);
                    iv_wechat.setBackgroundResource(R.drawable.icon_no_select);
                }
                break;
            case R.id.btn_confirm:
                // Disabled before the request to block duplicate orders until a response or error
                // arrives.
                btn_confirm.setEnabled(false);
                btn_confirm.setText("正在支付···");
                pay();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the payment app resumes this activity, so a dialog left showing is closed
        // here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView.
        EventBus.getDefault().unregister(this);
    }
}
