/*
 * Shows the user's balance history as a paged pull-to-refresh list, together with the current
 * usable fund. Every load (first open, pull-down or pull-up) goes through setData. setData asks
 * for page mIndex of ten entries and then also refetches the usable fund. A successful page is
 * appended to balanceDetailList, which the adapter renders, and the server's page count limits how
 * far a pull-up may go. When the list holds no entries it is hidden and a "no more" layout is
 * shown instead. The header's right button opens a customer-service chat, and two text buttons
 * open the coupon and recharge screens.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetBalanceDetailBean;
import com.jalbetia.chengxiaoer.bean.GetUsableFundBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.MeiqiaUtils;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:  账户余额
 */
public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvBalanceSum;

	private LinearLayout linNoMoreCoupon;

	private PullToRefreshListView mPullToRefrshListView;

	/**
	 * 1-based page number sent as "index"; a pull-down resets it to 1 and each pull-up moves it one
	 * page further, back again if that page fails.
	 */
	private int mIndex = 1;

	/**
	 * Total pages reported by the last successful response; it starts at 1, so before any reply a
	 * pull-up goes no further than page 1.
	 */
	private int mPageCount = 1;

	private TextView tvMyCoupon;

	private TextView tvChargeButton;

	private CommonAdapter couponListAdapter;

	private List<GetBalanceDetailBean.Sysmsgdata> balanceDetailList = new ArrayList<>();

	/**
	 * Only passed as the message id; handleMessage ignores what, so any message stops the spinner.
	 */
	private static int STOP_REFRESH = 0;

	/**
	 * Ends the pull-to-refresh animation for every message it receives; the last-page branch posts
	 * to it, so onRefreshComplete runs after the pull-up callback has returned rather than inside
	 * it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPullToRefrshListView.onRefreshComplete();
		}
	};

	@Override
	protected int inflateContentView() {
		return R.layout.activity_account_balance;
	}

	@Override
	protected void initView() {
		setHeadVisable(true);
		setTitle("我的余额");
		setTvRight("客服");
		getTvRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat is opened only when isNotLogin returns false.
				if (!IntentUtil.isNotLogin(AccountBalanceActivity.this)) {
					MeiqiaUtils meiqiaUtils = new MeiqiaUtils(AccountBalanceActivity.this);
					meiqiaUtils.openChatActivity();
				}
			}
		});
		mPullToRefrshListView = (PullToRefreshListView) findViewById(R.id.pull_coupon_list);
		mPullToRefrshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		mPullToRefrshListView.setMode(PullToRefreshBase.Mode.BOTH);
		tvMyCoupon = (TextView) findViewById(R.id.tv_my_coupon);
		tvBalanceSum = (TextView) findViewById(R.id.tv_balance_num);
		tvChargeButton = (TextView) findViewById(R.id.tv_charge_button);
		linNoMoreCoupon = (LinearLayout) findViewById(R.id.lin_nomore_coupon);
	}

	@Override
	protected void initValue() {
		initAdapter();
		setData();
	}

	@Override
	protected void initEvent() {
		mPullToRefrshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With mPageCount 3, successive pulls move mIndex 1→2→3; the fourth shows the
				// last-page toast and only stops the spinner.
				if (mIndex < mPageCount) {
					mIndex++;
					setData();
				} else {
					ToastUtil.toastLastPage(AccountBalanceActivity.this);
					handler.sendEmptyMessage(STOP_REFRESH);
				}
			}
		});

		tvMyCoupon.setOnClickListener(this);
		tvChargeButton.setOnClickListener(this);
	}

	/**
	 * The list is cleared when page 1 arrives because setData appends each response; without the
	 * clear, a reload would duplicate entries. A failed reload keeps the loaded entries.
	 */
	private void refreshDetail() {
		mIndex = 1;
		setData();
	}

	private void initAdapter() {
		couponListAdapter = new CommonAdapter<GetBalanceDetailBean.Sysmsgdata>(this, R.layout.item_coupon_balance) {
			@Override
			public void convert(ViewHolder helper, GetBalanceDetailBean.Sysmsgdata item) {
				helper.setText(R.id.tv_coupon_reason, item.getZhanshiming());
				// A subtract of "0" shows "+amount" with the view enabled, and any other value
				// shows "-amount" with it disabled, so the enabled state tells the two cases
				// apart.
				if (item.getSubtract().equals("0")) {
					helper.getView(R.id.tv_coupon_sum).setEnabled(true);
					helper.setText(R.id.tv_coupon_sum, "+" + item.getAmount());
				} else {
					helper.getView(R.id.tv_coupon_sum).setEnabled(false);
					helper.setText(R.id.tv_coupon_sum, "-" + item.getAmount());
				}
				helper.setText(R.id.tv_coupon_time, item.getCreatetime());
			}
		};
		mPullToRefrshListView.setAdapter(couponListAdapter);
	}

	private void setData() {
		Map<String, String> map = new HashMap<>();
		map.put("userid", SharedUtil.getUserId());
		map.put("index", String.valueOf(mIndex));
		map.put("pagesize", "10");
		// The page request and the usable-fund request below are sent one after the other, and
		// their answers arrive independently.
		GsonVolleyHttpUtil.addGet(SystemConst.GET_USER_BALANCE_PAGE, map, new OnSuccessListener<GetBalanceDetailBean>() {
			@Override
			public void onSuccess(GetBalanceDetailBean bean) {
				mPullToRefrshListView.onRefreshComplete();
				// A code state of 0 means the request failed; the server message is shown, the
				// list is left as it was and a failed next page is asked for again.
				if(bean.getCodeState()==0){
					ToastUtil.showToast(AccountBalanceActivity.this,bean.getMessage());
					if (mIndex > 1) mIndex--;
				}else{
					if (mIndex == 1) balanceDetailList.clear();
					// Pages accumulate, so after pages 1 and 2 the list holds up to 20 entries.
					balanceDetailList.addAll(bean.getData().getSysmsgdata());
					mPageCount = bean.getData().getPagecount();
					// The size of the whole list is tested, so the empty layout appears only when
					// nothing has been loaded, not when a later page comes back empty.
					if (balanceDetailList.size() == 0) {
						linNoMoreCoupon.setVisibility(View.VISIBLE);
						mPullToRefrshListView.setVisibility(View.GONE);
					} else {
						linNoMoreCoupon.setVisibility(View.GONE);
						mPullToRefrshListView.setVisibility(View.VISIBLE);
						couponListAdapter.setDatas(balanceDetailList);
						couponListAdapter.notifyDataSetChanged();
					}
				}
			}
		}, new GsonVolleyHttpUtil.OnErrorListener() {
			@Override
			public void onError(String error) {
				ToastUtil.toastWifi(AccountBalanceActivity.this);
				// Rolling back means the next pull-up asks for the same page again; a failed page
				// 3 returns mIndex to 2.
				if (mIndex > 1) mIndex--;
				mPullToRefrshListView.onRefreshComplete();
			}
		}, false);
		// Every load also refreshes the balance figure, so each pull updates both the list and the
		// total.
		getUsableFund();
	}

	private void getUsableFund() {
		GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_USABLE_FUND, SharedUtil.getUserId()),
				new OnSuccessListener<GetUsableFundBean>() {
					@Override
					public void onSuccess(GetUsableFundBean bean) {
						if (bean.getCodeState() == 0) {
							ToastUtil.showToast(AccountBalanceActivity.this, bean.getMessage());
						} else {
							// An empty or null fund leaves the previous text in place; otherwise
							// the value is shown with a "元" suffix.
							if (!StringUtil.isEmptyOrNull(bean.getData().getUsablefund())) {
								tvBalanceSum.setText(bean.getData().getUsablefund() + "元");
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_my_coupon:
				Intent intent = new Intent(this, MyCouponActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_charge_button:
				Intent intent1 = new Intent(this, RechargeSchemeActivity.class);
				startActivity(intent1);
				break;
		}
	}
}
