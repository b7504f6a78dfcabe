/*
 * Shows the year-coupon payment success screen: "complete" just closes it, and the other button
 * opens MyCouponActivity, but only for a logged-in user.
 */
package com.jalbetia.chengxiaoer.index;

import android.content.Intent;
import android.view.View;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.my.MyCouponActivity;
import com.jalbetia.chengxiaoer.utils.IntentUtil;

/**
 * Function:年洗支付成功界面
 */
public class YearCounponPaySuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int inflateContentView() {
		return R.layout.activity_year_counpon_pay_success;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initValue() {
		setHeadVisable(true);
		setTitle(getString(R.string.pay_for_success));
		getTvRight().setVisibility(View.GONE);
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.btn_complete).setOnClickListener(this);
		findViewById(R.id.btn_to_check_the_package_year_month_circle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			finish();
			break;
		case R.id.btn_to_check_the_package_year_month_circle:
			// When not logged in this screen stays open.
			if (!IntentUtil.isNotLogin(this)) {
				Intent intent = new Intent(this, MyCouponActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

}
