/*
 * Runs the referral-reward screen. It sizes a header view to the screen height and puts it at the
 * top of a record list, then sends two GET requests built from the stored user id. The first
 * response fills the header (background image, invite text, rule text, colour), fills
 * `shareContentBean` and puts the QR fields on the share dialog. The second response fills the
 * record list. The recommend button opens the share dialog only once rule text has arrived, and
 * share results are passed back to the share SDK through onActivityResult.
 */
package com.jalbetia.chengxiaoer.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetRecommendInfoBean;
import com.jalbetia.chengxiaoer.bean.RecommendListBean;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.QrCodeShareDialog;
import com.jalbetia.chengxiaoer.dialog.ShareSuccess;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.ImageOption;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class RecommendForPrizeActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvRecommendRecord;
    private CommonAdapter mListAdapter;
    private ImageView ivRecommendBg, ivHeadView;
    private EditText etShareText;
    private Button btnRecommend;
    private int mIndex = 1;
    private int mPageCount = 1;
    private View headView, recommendView;
    private RelativeLayout rlBackImageContent, rlBg;
    private ViewGroup.LayoutParams layoutParams;
    private int screenHeight;
    private TextView tvCouponRule;
    private String couponRuleContent = "";
    private ShareContentBean shareContentBean;
    /**
     * The dialog is built once with the activity, so the QR fields from the first response are set
     * on this same instance before it is shown.
     */
    @SuppressLint("ValidFragment")
    private QrCodeShareDialog qrCodeShareDialog = new ShareDialog();
    /**
     * Reads its share content from the hosting activity when asked, so it works only when shown
     * from a RecommendForPrizeActivity.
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
            // Returns the same bean instance that the info response fills, so the dialog shares
            // whatever fields had arrived by then.
            return ((RecommendForPrizeActivity) getActivity()).shareContentBean;
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.activity_recommend_prize;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("推荐有奖");
        getTvRight().setVisibility(View.GONE);
        // The record header is inflated now but added to the list only once records arrive.
        headView = LayoutInflater.from(this).inflate(R.layout.include_recommend_headview, null, false);
        recommendView = LayoutInflater.from(this).inflate(R.layout.include_recommend_headview2, null, false);
        rlBackImageContent = (RelativeLayout) (headView.findViewById(R.id.rl_bg_content));
        // These are the existing params of the view inside the inflated header; they are changed
        // in place and then set back.
        layoutParams = rlBackImageContent.getLayoutParams();
        // Visible height is the screen height minus 48dp and the status bar. For example, a 1920px
        // screen at density 3 (48dp = 144px) with a 72px status bar gives 1920 - 144 - 72 =
        // 1704px.
        screenHeight = ScreenUtil.getScreenHeight(this) - ScreenUtil.dip2px(this, 48)
                - ScreenUtil.getStatusBarHeight(this);
        layoutParams.height = screenHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlBackImageContent.setLayoutParams(layoutParams);

        ivRecommendBg = (ImageView) headView.findViewById(R.id.iv_recommend_bg);
        btnRecommend = (Button) headView.findViewById(R.id.btn_recommend);
        etShareText = (EditText) headView.findViewById(R.id.tv_recommend_content);
        tvCouponRule = (TextView) headView.findViewById(R.id.tv_coupon_rule);
        ivHeadView = (ImageView) headView.findViewById(R.id.iv_coupon_icon);

        rlBg = (RelativeLayout) findViewById(R.id.rl_baground);
        lvRecommendRecord = (ListView) findViewById(R.id.pull_recommend_listview);
        // This header is added in initView, before initListAdapter sets the adapter in initValue.
        lvRecommendRecord.addHeaderView(headView);
        lvRecommendRecord.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void initValue() {
        // Created before setData so the info callback has a bean to fill and the dialog never gets
        // null.
        shareContentBean = new ShareContentBean();
        initListAdapter();
        setData();
        // Loads the saved head icon into the header, passing the same drawable for each of the
        // three image arguments and the 38dp dimension converted to pixels.
        ImageLoader.getInstance().displayImage(SharedUtil.getHeadIcon(), ivHeadView, ImageOption.createOption(
                R.drawable.recommend_icon, R.drawable.recommend_icon, R.drawable.recommend_icon,
                (int) getResources().getDimension(R.dimen.dimen_38dp), true, true));

    }

    @Override
    protected void initEvent() {
        btnRecommend.setOnClickListener(this);
        tvCouponRule.setOnClickListener(this);
    }

    private void initListAdapter() {
        mListAdapter = new CommonAdapter<RecommendListBean.Recommend>(this, R.layout.item_recommend_record) {

            @Override
            public void convert(ViewHolder helper, RecommendListBean.Recommend item) {
                // The phone number is trimmed before masking, so this throws if the server sends a
                // null number.
                helper.setText(R.id.tv_phone_number, StringUtil.makeTellSeal(item.getGtell().trim()));
                helper.setText(R.id.tv_recommend_statue, item.getState());

            }
        };
        lvRecommendRecord.setAdapter(mListAdapter);
    }


    private void setData() {
        // The user id is formatted into the URL template, so the request needs a stored user id.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_RECOMMEND_INFO, SharedUtil.getUserId()),
                new OnSuccessListener<GetRecommendInfoBean>() {
                    @Override
                    public void onSuccess(GetRecommendInfoBean bean) {
                        // A codeState of 0 shows the server message, and any other value is
                        // treated as success.
                        if (bean.getCodeState() == 0) {
                            ToastUtil.showToast(RecommendForPrizeActivity.this, bean.getMessage());
                        } else {
                            // If there is no recommend block, nothing is updated and
                            // couponRuleContent stays empty, so the recommend button does nothing.
                            if (bean.getData().getRecommend() != null) {
                                couponRuleContent = bean.getData().getRecommend().getActivityrule();
                                ViewHolder.setCommonImageByUrl(ivRecommendBg, bean.getData().getRecommend().getImageinvited(),
                                        R.drawable.recommend_bg);
                                etShareText.setText(bean.getData().getRecommend().getInvitedrule());

                                shareContentBean.setImageUrl(bean.getData().getRecommend().getShareimage());
                                shareContentBean.setShareTitle(bean.getData().getRecommend().getSharetitle());
                                shareContentBean.setShareText(bean.getData().getRecommend().getSharecontent());
                                shareContentBean.setGoUrl(bean.getData().getRecommend().getShareurl());

                                // These only set fields on the dialog; they take effect the next
                                // time it is shown.
                                qrCodeShareDialog.setQrcodeImageUrl(bean.getData().getRecommend().getPopupqrcodeurl());
                                qrCodeShareDialog.setQrcodeTitle(bean.getData().getRecommend().getPopupqrcode());

                                // The colour is applied only when non-empty, and Color.parseColor
                                // needs a form such as #RRGGBB.
                                if(!StringUtil.isEmptyOrNull(bean.getData().getRecommend().getColor())){
                                    rlBg.setBackgroundColor(Color.parseColor(bean.getData().getRecommend().getColor()));
                                }

                            }
                        }
                    }
                });


        // Sent at the same time as the info request, so the two responses can arrive in either
        // order.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.RECOMMED_LIST, SharedUtil.getUserId()),
                new OnSuccessListener<RecommendListBean>() {
                    @Override
                    public void onSuccess(RecommendListBean bean) {
                        if (bean.getCodeState() == 0) {
                            ToastUtil.showToast(RecommendForPrizeActivity.this, bean.getMessage());
                        } else {
                            List<RecommendListBean.Recommend> list = new ArrayList<RecommendListBean.Recommend>();
                            list = bean.getData().getRecommends();
                            // The record header is only shown when there are records
                            if (list.size() != 0) {
                                lvRecommendRecord.addHeaderView(recommendView);
                                mListAdapter.setDatas(list);
                                mListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share dialog opens only after the info response has supplied rule text. Taps
            // before that, or when the rule is empty, do nothing.
            case R.id.btn_recommend:
                if (!StringUtil.isEmptyOrNull(couponRuleContent)) {
                    qrCodeShareDialog.show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_coupon_rule:
                // Sends the rule text, which is still "" if tapped before the info response
                // arrives.
                Intent intent = new Intent(this, RebateStandardActivity.class);
                intent.putExtra("title","活动规则");
                intent.putExtra("content", couponRuleContent);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so it can complete share flows launched from the
        // dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
