/*
 * Recharge-success screen that shows the bonus stored in shared storage once and offers two
 * actions: fetch the recommend data and show a share dialog, or go to ordering. The nested
 * ShareDialog reads its content from the activity's shareContentBean, which getRecommendInfo fills
 * before it shows the dialog. Results from the share flow reach UMShareAPI through
 * onActivityResult.
 */
package com.jalbetia.chengxiaoer.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetRecommendInfoBean;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.QrCodeShareDialog;
import com.jalbetia.chengxiaoer.dialog.ShareSuccess;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.order.TakeOrderActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvRechargeSum;//充值金额
    private TextView tvRecommendForCouponBtn;//推荐有券按钮
    private TextView tvTakeOrderNowBtn;//立即下单
    private LinearLayout linGivenAmount;//赠送金额
    private TextView tvGivenAmount;//具体赠送金额
    private ShareContentBean shareContentBean;
    /**
     * 推荐分享的弹窗
     */
    @SuppressLint("ValidFragment")
    private QrCodeShareDialog qrCodeShareDialog = new ShareDialog();
    /**
     * A static nested class, so the framework can create the dialog without an outer instance. It
     * reaches the activity through getActivity and a cast, so it only works while attached to
     * RechargeSuccessActivity.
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
            // Returns the bean filled by the last getRecommendInfo answer, or the empty bean made
            // in initValue if no answer has arrived yet.
            return ((RechargeSuccessActivity) getActivity()).shareContentBean;
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.activity_recharge_success;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("充值成功");
        getTvRight().setVisibility(View.GONE);
        tvRechargeSum = (TextView) findViewById(R.id.tv_recharge_sum);
        tvRecommendForCouponBtn = (TextView) findViewById(R.id.tv_recommend_for_coupon);
        tvTakeOrderNowBtn = (TextView) findViewById(R.id.tv_take_order);
        linGivenAmount = (LinearLayout) findViewById(R.id.lin_given_amount);
        tvGivenAmount = (TextView) findViewById(R.id.tv_recharge_sum);
    }

    @Override
    protected void initValue() {
        shareContentBean = new ShareContentBean();
        // "0" marks that there is no bonus, and the bonus row is hidden.
        if (SharedUtil.getGivenAmount().equals("0")) {
            linGivenAmount.setVisibility(View.GONE);
        } else {
            linGivenAmount.setVisibility(View.VISIBLE);
            // For example, a stored "15" is parsed to 15.0 and formatted through text_send_2f.
            tvGivenAmount.setText(getString(R.string.text_send_2f, Double.parseDouble(SharedUtil.getGivenAmount())));
            // Reset to "0" after showing, so a later visit hides the row until a new bonus is
            // stored.
            SharedUtil.putGivenAmount(this, "0");
        }
    }

    @Override
    protected void initEvent() {
        tvRecommendForCouponBtn.setOnClickListener(this);
        tvTakeOrderNowBtn.setOnClickListener(this);
    }

    /**
     * 获取推荐有券信息
     */
    private void getRecommendInfo() {
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_RECOMMEND_INFO, SharedUtil.getUserId()), new OnSuccessListener<GetRecommendInfoBean>() {
            @Override
            public void onSuccess(GetRecommendInfoBean getRecommendInfoBean) {
                // A code state of 0 shows the server message and shows no dialog.
                if (getRecommendInfoBean.getCodeState() == 0) {
                    ToastUtil.showToast(RechargeSuccessActivity.this, getRecommendInfoBean.getMessage());
                } else {
                    // With no recommend data the tap does nothing, and the bean keeps its earlier
                    // values.
                    if (getRecommendInfoBean.getData().getRecommend() != null) {
                        shareContentBean.setImageUrl(getRecommendInfoBean.getData().getRecommend().getShareimage());
                        shareContentBean.setShareTitle(getRecommendInfoBean.getData().getRecommend().getSharetitle());
                        shareContentBean.setShareText(getRecommendInfoBean.getData().getRecommend().getSharecontent());
                        shareContentBean.setGoUrl(getRecommendInfoBean.getData().getRecommend().getShareurl());
                        // The QR image URL and title are set on the dialog before it is shown.
                        qrCodeShareDialog.setQrcodeImageUrl(getRecommendInfoBean.getData().getRecommend().getPopupqrcodeurl());
                        qrCodeShareDialog.setQrcodeTitle(getRecommendInfoBean.getData().getRecommend().getPopupqrcode());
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recommend_for_coupon: {
                getRecommendInfo();
                break;
            }
            case R.id.tv_take_order: {
                // Clears the stack except this screen and MainActivity, opens ordering and then
                // closes this screen, so going back lands on MainActivity.
                application.getActivityManager().popAllActivityExceptOne(RechargeSuccessActivity.class, MainActivity.class);
                Intent intent = new Intent(this, TakeOrderActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI so that the share SDK gets the outcome of the share
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
