/*
 * Shows the user's coupons of type 0 in a paged, pull-to-refresh list, reusing the active-coupon
 * layout. It has no last-page footer and no flag request. setData sends userid, type 0 and the
 * 1-based page index. Page 1 replaces the rows, while later pages are appended. Pull-down reloads
 * page 1, and pull-up advances only while the index is below the server's page count. The rule
 * text opens the instructions screen.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.bean.MyCouponBean;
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

public class MyExpiredCouponActivity extends BaseActivity{
    private PullToRefreshListView mPullToRefrshList;
    private int mIndex = 1;
    /**
     * Sent as "type" and given to CouponAdapter. It is the only request value that differs from
     * MyCouponActivity's.
     */
    private int couponType = 0;
    /**
     * Starts at 1, so a pull-up before the first successful response reports the last page.
     */
    private int mPageCount = 1;//总页数
    private TextView tvUseRule;
    private static int STOP_REFRESH = 0;
    private CouponAdapter couponAdapter;
    private CommonAdapter couponListAdapter;
    private List<MyCouponBean.CouponData> myCouponDataList;
    private RelativeLayout rlNoCoupon;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("我的优惠券");
        getTvRight().setVisibility(View.GONE);

        mPullToRefrshList = (PullToRefreshListView) findViewById(R.id.coupon_list);
        mPullToRefrshList.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        mPullToRefrshList.setMode(PullToRefreshBase.Mode.BOTH);
        tvUseRule = (TextView) findViewById(R.id.use_rule_textview);
        rlNoCoupon = (RelativeLayout) findViewById(R.id.rl_no_more_coupon);
    }

    @Override
    protected void initValue() {
        myCouponDataList = new ArrayList<>();
        // Builds the adapter before the first request, so couponAdapter exists before setData's
        // callback can use it.
        initAdapter();
        setData();
    }

    @Override
    protected void initEvent() {
        tvUseRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyExpiredCouponActivity.this,InstructionsActivity.class);
                startActivity(intent);
            }
        });
        mPullToRefrshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshCoupon();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with mIndex 1 and mPageCount 2, page 2 is requested. Once mIndex
                // reaches 2, further pull-ups only toast.
                if (mIndex < mPageCount) {
                    mIndex++;
                    setData();
                } else {
                    //已经是最后一页
                    ToastUtil.toastLastPage(MyExpiredCouponActivity.this);
                    // Completes the pull-up through the handler instead of calling
                    // onRefreshComplete inside this callback.
                    handler.sendEmptyMessage(STOP_REFRESH);
                }
            }
        });
    }

    /**
     * Page 1 replaces the list, so the index is reset first and the loaded rows are dropped when
     * page 1 arrives.
     */
    private void refreshCoupon() {
        mIndex = 1;
        setData();
    }

    private void initAdapter(){
        couponAdapter = new CouponAdapter(MyExpiredCouponActivity.this, couponType);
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
                mPullToRefrshList.onRefreshComplete();
                // A code state of 0 shows the server message and leaves the list unchanged. A
                // failed next page steps mIndex back, so the next pull-up asks for it again.
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(MyExpiredCouponActivity.this, response.getMessage());
                    if (mIndex > 1) mIndex--;
                } else if (response.getData().getCouponData() == null || response.getData().getCouponData().size() == 0) {
                    rlNoCoupon.setVisibility(View.VISIBLE);
                    mPullToRefrshList.setVisibility(View.GONE);
                } else {
                    rlNoCoupon.setVisibility(View.GONE);
                    mPullToRefrshList.setVisibility(View.VISIBLE);
                    // Clearing only on page 1 lets later pages accumulate below the rows already
                    // shown.
                    if (mIndex == 1) myCouponDataList.clear();
                    myCouponDataList.addAll(response.getData().getCouponData());
                    // Refreshed only from a non-empty response, so an empty or error response
                    // keeps the previous page count.
                    mPageCount = response.getData().getPagecount();
                    couponAdapter.setDatas(myCouponDataList);
                    couponAdapter.notifyDataSetChanged();
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                ToastUtil.toastWifi(MyExpiredCouponActivity.this);
                // Steps back a pull-up increment, so the failed page is asked for again on the
                // next pull-up.
                if (mIndex > 1) mIndex--;
                mPullToRefrshList.onRefreshComplete();
            }
        }, false);
    }

    /**
     * Ends the pull-up refresh for any message it receives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPullToRefrshList.onRefreshComplete();
        }
    };
}
