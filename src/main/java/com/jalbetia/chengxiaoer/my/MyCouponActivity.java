/*
 * Shows the signed-in user's coupons of type 1 as a paged, pull-to-refresh list, plus a hint row
 * driven by a separate user-flag request. setData sends userid, type and the 1-based page index.
 * Its success callback either replaces the rows (page 1) or appends them (later pages), stores the
 * server's page count and attaches a footer only on the last page. Pull-down resets to page 1, and
 * pull-up asks for the next page while the index is below the page count. The footer's link opens
 * the expired-coupon screen, and the rule text opens the instructions screen.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.bean.MyCouponBean;
import com.jalbetia.chengxiaoer.bean.RollUserFlagBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.my.adapter.CouponAdapter;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mPullToRefrshList;
    /**
     * Tracks whether noMoreUseableCouponView is attached to the ListView, so the footer is never
     * added twice or removed when absent.
     */
    private boolean hasFootView = false;
    /**
     * 1-based page number sent as "index". It is raised before a pull-up request and stepped back
     * if that request fails.
     */
    private int mIndex = 1;
    private int couponType = 1;
    /**
     * Starts at 1, so a pull-up before any successful load takes the last-page branch. After that
     * it holds the page count from the most recent non-empty response.
     */
    private int mPageCount = 1;//总页数
    private TextView tvUseRule;
    private LinearLayout linCheckExpiredCoupons;
    /**
     * What-code for the handler, which ignores it and only ends the refresh animation.
     */
    private static int STOP_REFRESH = 0;
    private View noMoreUseableCouponView;
    private CouponAdapter couponAdapter;
    private CommonAdapter couponListAdapter;
    private List<MyCouponBean.CouponData> myCouponDataList;
    private RelativeLayout rlNoCoupon;
    private LinearLayout ll_roll_hint;
    private TextView tv_roll_user;


    @Override
    protected int inflateContentView() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("我的优惠券");
        getTvRight().setVisibility(View.GONE);
        // Inflated once and reused, so add and remove always act on the same view instance that
        // hasFootView describes.
        noMoreUseableCouponView = LayoutInflater.from(this).inflate(R
                .layout.footview_no_more_useable_coupon,null,false);
        linCheckExpiredCoupons = (LinearLayout)noMoreUseableCouponView.findViewById(R.id.check_expired_coupons_lin);
        mPullToRefrshList = (PullToRefreshListView) findViewById(R.id.coupon_list);
        mPullToRefrshList.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // BOTH enables pull-down (reload page 1) and pull-up (next page) gestures.
        mPullToRefrshList.setMode(PullToRefreshBase.Mode.BOTH);
        tvUseRule = (TextView) findViewById(R.id.use_rule_textview);
        tv_roll_user = (TextView) findViewById(R.id.tv_roll_user);
        rlNoCoupon = (RelativeLayout) findViewById(R.id.rl_no_more_coupon);
        ll_roll_hint = (LinearLayout) findViewById(R.id.ll_roll_hint);
    }

    @Override
    protected void initValue() {
        myCouponDataList = new ArrayList<>();
        // Requests page 1 with mIndex still 1, then builds the adapter, then sends the flag
        // request.
        setData();
        initAdapter();
        getRollFlag();
    }

    @Override
    protected void initEvent() {
        linCheckExpiredCoupons.setOnClickListener(this);
        tvUseRule.setOnClickListener(this);
        mPullToRefrshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshCoupon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with mIndex 2 and mPageCount 3, page 3 is requested. With mIndex 3, the
                // last-page toast is shown instead.
                if (mIndex < mPageCount) {
                    mIndex++;
                    setData();
                } else {
                    ToastUtil.toastLastPage(MyCouponActivity.this);
                    // Ends the refresh through the handler, so onRefreshComplete runs on a later
                    // pass of the main loop rather than inside this listener callback.
                    handler.sendEmptyMessage(STOP_REFRESH);
                }
            }
        });
    }

    /**
     * Page 1 must replace the list rather than append to it, so the index is reset before the
     * request and the loaded rows are dropped when page 1 arrives.
     */
    private void refreshCoupon() {
        mIndex = 1;
        setData();
    }

    private void initAdapter() {
        couponAdapter = new CouponAdapter(MyCouponActivity.this, couponType);
        mPullToRefrshList.setAdapter(couponAdapter);
    }

    private void setData() {
        final Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("type", String.valueOf(couponType));
        map.put("index", String.valueOf(mIndex));
        GsonVolleyHttpUtil.addGet(SystemConst.GET_COUPON_BYUSER, map, new OnSuccessListener<MyCouponBean>() {
            @Override
            public void onSuccess(MyCouponBean response) {
                // Stops the refresh indicator on every response before branching, including
                // error-code and empty responses.
                mPullToRefrshList.onRefreshComplete();
                // A code state of 0 shows the server message and leaves the list unchanged. A
                // failed next page steps mIndex back, so the next pull-up asks for it again.
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(MyCouponActivity.this, response.getMessage());
                    if (mIndex > 1) mIndex--;
                } else if (response.getData().getCouponData() == null || response.getData().getCouponData().size() == 0) {
                    rlNoCoupon.setVisibility(View.VISIBLE);
                    mPullToRefrshList.setVisibility(View.GONE);
                } else {
                    rlNoCoupon.setVisibility(View.GONE);
                    mPullToRefrshList.setVisibility(View.VISIBLE);
                    // Only page 1 clears the rows. A later page is appended after what is already
                    // loaded.
                    if (mIndex == 1) myCouponDataList.clear();
                    myCouponDataList.addAll(response.getData().getCouponData());
                    mPageCount = response.getData().getPagecount();
                    // Example: pagecount 3 adds the footer when page 3 loads, and a pull-down back
                    // to page 1 removes it. With pagecount 1, the footer is added on the first
                    // load.
                    if (mIndex == mPageCount) {
                        if (!hasFootView) {
                            mPullToRefrshList.getRefreshableView().addFooterView(noMoreUseableCouponView);
                            hasFootView = true;
                        }
                    } else {
                        if (hasFootView) {
                            mPullToRefrshList.getRefreshableView().removeFooterView(noMoreUseableCouponView);
                            hasFootView = false;
                        }
                    }
                    // Hands the adapter the same list object on every load, then redraws it.
                    couponAdapter.setDatas(myCouponDataList);
                    couponAdapter.notifyDataSetChanged();
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                ToastUtil.toastWifi(MyCouponActivity.this);
                // Undoes the pull-up increment, so retrying asks for the same page. At page 1
                // there is nothing to undo.
                if (mIndex > 1) mIndex--;
                mPullToRefrshList.onRefreshComplete();
            }
        }, false);
    }

    private void getRollFlag() {
        final Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        GsonVolleyHttpUtil.addGetV3(SystemConst.GET_USER_ID, map, new OnSuccessListener<RollUserFlagBean>() {
            @Override
            public void onSuccess(RollUserFlagBean response) {
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(MyCouponActivity.this, response.getMessage());
                } else if (response.getData().getFlag() != 0) {
                    ll_roll_hint.setVisibility(View.VISIBLE);
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                ToastUtil.toastWifi(MyCouponActivity.this);
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.use_rule_textview:{
                Intent intent = new Intent(this,InstructionsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.check_expired_coupons_lin: {
                Intent intent = new Intent(this, MyExpiredCouponActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Receives STOP_REFRESH from the pull-up listener. Every message, whatever its what-code, just
     * completes the refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPullToRefrshList.onRefreshComplete();
        }
    };
}
