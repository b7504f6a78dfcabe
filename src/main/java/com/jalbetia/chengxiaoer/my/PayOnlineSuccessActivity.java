/*
 * Shows the screen that follows a completed payment: it posts a pay-success event, then sends two
 * GET requests, one that may pop up a coupon dialog and one that shows the rebate earned on the
 * amount paid. The coupon dialog's share action and the recommend button both call
 * getRecommendInfo. That method fills the one shared ShareContentBean and shows the QR share
 * dialog, whose nested subclass reads that bean back from this activity. The other buttons lead to
 * the balance screen, to the order detail, or back to the main screen. Activity results go on to
 * UMShareAPI so that shares started here can complete.
 */
package com.jalbetia.chengxiaoer.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetPaySuccessBean;
import com.jalbetia.chengxiaoer.bean.GetRecommendInfoBean;
import com.jalbetia.chengxiaoer.bean.PaymentDialogBean;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.bean.TimePickEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.QrCodeShareDialog;
import com.jalbetia.chengxiaoer.dialog.SendCouponDialog;
import com.jalbetia.chengxiaoer.dialog.ShareSuccess;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.order.OrderDetailActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:线上支付成功
 */
public class PayOnlineSuccessActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvRebateSum, tvCheckBalance, tvReccomendForCoupon, tvCheckOrder, tvComplete;
    private LinearLayout linRebateAmount;
    private String mOid = "";
    /**
     * Replaced in initValue by the "needpay" extra, then sent as the "money" parameter of the
     * rebate request.
     */
    private String mNeedPay = "0.00";
    /**
     * One dialog for the activity's lifetime; initDialog attaches its share listener, and setData
     * fills its fields and adds it.
     */
    private SendCouponDialog couponDialog = new SendCouponDialog();
    /**
     * Declared as the ShareDialog subclass so that the share content comes from this activity's
     * shareContentBean.
     */
    @SuppressLint("ValidFragment")
    private QrCodeShareDialog qrCodeShareDialog = new ShareDialog();
    /**
     * Static so the fragment holds no outer-instance reference; it reaches its host only through
     * getActivity().
     */
    public static class ShareDialog extends QrCodeShareDialog {

        @Override
        public ShareSuccess setShareSuccessListener() {
            return new ShareSuccess() {
                @Override
                public void notifyServer() {
                }
            };
        }

        @Override
        public ShareContentBean setShareContent() {
            // Works only while hosted by PayOnlineSuccessActivity, and returns the bean as
            // getRecommendInfo last filled it.
            return ((PayOnlineSuccessActivity) getActivity()).shareContentBean;
        }
    }
    /**
     * Created in initValue and filled in place by each successful getRecommendInfo response, so
     * the dialog always sees the latest share fields.
     */
    private ShareContentBean shareContentBean;


    @Override
    protected int inflateContentView() {
        return R.layout.activity_pay_online_success;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("支付成功");
        getTvRight().setVisibility(View.GONE);
        tvRebateSum = (TextView) findViewById(R.id.tv_rebate_sum);
        tvCheckBalance = (TextView) findViewById(R.id.tv_check_balance);
        tvReccomendForCoupon = (TextView) findViewById(R.id.tv_recommend_for_coupon);
        tvCheckOrder = (TextView) findViewById(R.id.tv_check_order);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        linRebateAmount = (LinearLayout) findViewById(R.id.lin_rebate_amount);
    }

    @Override
    protected void initValue() {
        mOid = getIntent().getStringExtra("mOid");
        mNeedPay = getIntent().getStringExtra("needpay");
        shareContentBean = new ShareContentBean();
        initDialog();
        setData();
    }

    @Override
    protected void initEvent() {
        // Tells other EventBus subscribers that a payment succeeded before any button is wired.
        TimePickEvent event = new TimePickEvent();
        event.setNotifyType(TimePickEvent.PAY_SUCCESS);
        EventBus.getDefault().post(event);
        tvCheckBalance.setOnClickListener(this);
        tvReccomendForCoupon.setOnClickListener(this);
        tvCheckOrder.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
    }

    private void getRecommendInfo() {
        // The user id is formatted into GET_RECOMMEND_INFO, so the share content is per user.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_RECOMMEND_INFO, SharedUtil.getUserId()), new OnSuccessListener<GetRecommendInfoBean>() {
            @Override
            public void onSuccess(GetRecommendInfoBean response) {
                // A codeState of 0 is handled as failure: only the server message is shown and no
                // dialog opens.
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(PayOnlineSuccessActivity.this, response.getMessage());
                } else {
                    // With no recommend block nothing is shown, and the tap gives no feedback.
                    if (response.getData().getRecommend() != null) {
                        shareContentBean.setImageUrl(response.getData().getRecommend().getShareimage());
                        shareContentBean.setShareTitle(response.getData().getRecommend().getSharetitle());
                        shareContentBean.setShareText(response.getData().getRecommend().getSharecontent());
                        shareContentBean.setGoUrl(response.getData().getRecommend().getShareurl());
                        // The QR fields are set before show so the dialog has them when it builds
                        // its view.
                        qrCodeShareDialog.setQrcodeImageUrl(response.getData().getRecommend().getPopupqrcodeurl());
                        qrCodeShareDialog.setQrcodeTitle(response.getData().getRecommend().getPopupqrcode());
                        // Added at once, so the answer to a second tap finds it added and does
                        // not add it again.
                        if (!qrCodeShareDialog.isAdded()) {
                            qrCodeShareDialog.show(getSupportFragmentManager(), null);
                            getSupportFragmentManager().executePendingTransactions();
                        }

                    }
                }
            }
        });
    }

    /**
     * Routes the coupon dialog's share action into the same path as the recommend button.
     */
    private void initDialog() {
        couponDialog.setSendCouponListener(new SendCouponDialog.sendCoupon() {
            @Override
            public void popShareWindow() {
                getRecommendInfo();
            }
        });
    }

    private void setData() {
        // Fetches the coupon pop-up settings; it is sent on every initValue, so a recreated
        // activity may show the pop-up again.
        GsonVolleyHttpUtil.addGet(SystemConst.PAYMENT_DIALOG, new OnSuccessListener<PaymentDialogBean>() {
            @Override
            public void onSuccess(PaymentDialogBean response) {
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(PayOnlineSuccessActivity.this, response.getMessage());
                } else {
                    final PaymentDialogBean.Payment payment = response.getData().getPayment();
                    //0为关闭 1为打开
                    if (payment.getOpenpopup() == 1) {
                        // All four dialog fields are set before the dialog is added, so it renders
                        // with this response's content.
                        couponDialog.setBackground(payment.getBackimage());
                        couponDialog.setButtonText(payment.getBtntext());
                        couponDialog.setCouponContent(payment.getContent());
                        couponDialog.setCouponTitle(payment.getTitle());
                        // A worker thread waits 200 ms and then hands the add back to the main
                        // thread through runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                    // Added on the main thread, unless the screen is gone. If its
                                    // state is already saved, the dialog shows when it returns.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!getSupportFragmentManager().isDestroyed()) {
                                                getSupportFragmentManager().beginTransaction().add(couponDialog, null).commitAllowingStateLoss();
                                            }
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    // If interrupted, the coupon dialog is never added.
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                }
            }
        });

        // The rebate lookup sends the user id and the paid amount taken from the intent.
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("money", mNeedPay);
        GsonVolleyHttpUtil.addGet(SystemConst.PAYMENT_SUCCESS_MONEY, map, new OnSuccessListener<GetPaySuccessBean>() {
            @Override
            public void onSuccess(GetPaySuccessBean response) {
                // On failure both the rebate row and the balance link are hidden, so no stale
                // amount is shown.
                if (response.getCodeState() == 0) {
                    linRebateAmount.setVisibility(View.GONE);
                    tvCheckBalance.setVisibility(View.GONE);
                    ToastUtil.showToast(PayOnlineSuccessActivity.this, response.getMessage());
                } else {
                    // An empty value, or one that parses to zero such as "0.00", hides the row; a
                    // value such as "3.5" shows the row and the balance link, with the number
                    // formatted through text_price_2f.
                    if (StringUtil.isEmptyOrNull(response.getData().getSysmsgdata()) || Double.parseDouble(response.getData().getSysmsgdata()) == 0) {
                        linRebateAmount.setVisibility(View.GONE);
                        tvCheckBalance.setVisibility(View.GONE);
                    } else {
                        linRebateAmount.setVisibility(View.VISIBLE);
                        tvCheckBalance.setVisibility(View.VISIBLE);
                        tvRebateSum.setText(getString(R.string.text_price_2f, Double.parseDouble(response.getData().getSysmsgdata())));
                    }
                }
            }
        }, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_balance:
                //查看余额跳转到我的余额页面
                Intent intent = new Intent(this, AccountBalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_recommend_for_coupon:
                getRecommendInfo();
                break;
            case R.id.tv_check_order:
                /*查看订单*/
                application.getActivityManager().popAllActivityExceptOne(PayOnlineSuccessActivity.class, MainActivity.class);
                Intent intent1 = new Intent(this, OrderDetailActivity.class);
                intent1.putExtra("oid", mOid);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_complete:
                //完成
                application.getActivityManager().popAllActivityExceptOne(MainActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK so share flows opened from the QR dialog can report
        // back.
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
