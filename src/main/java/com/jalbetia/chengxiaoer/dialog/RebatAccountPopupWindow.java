/*
 * Shows a small drop-down menu under an anchor view, with three rows that open the account
 * balance, recharge scheme and coupon screens. The constructor builds the window and shows it
 * straight away. Each row click starts its activity and then closes the menu, and a release above
 * the menu body also closes it.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.my.AccountBalanceActivity;
import com.jalbetia.chengxiaoer.my.MyCouponActivity;
import com.jalbetia.chengxiaoer.my.RechargeSchemeActivity;

public class RebatAccountPopupWindow extends PopupWindow implements View.OnClickListener {
    private LinearLayout mRebateAccount, mToCharge, mMyCoupon;
    private View mPopupView, mLayout;
    private Activity mActivity;

    public RebatAccountPopupWindow(final Activity context, View layout) {
        super(context);
        mActivity = context;
        mLayout = layout;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupView = inflater.inflate(R.layout.dlg_popupview, null);
        mRebateAccount = (LinearLayout) mPopupView.findViewById(R.id.lin_rebate_account);
        mToCharge = (LinearLayout) mPopupView.findViewById(R.id.lin_to_charge);
        mMyCoupon = (LinearLayout) mPopupView.findViewById(R.id.lin_my_coupon);
        // All three rows share this window's onClick, which tells them apart by view id.
        mRebateAccount.setOnClickListener(this);
        mToCharge.setOnClickListener(this);
        mMyCoupon.setOnClickListener(this);
        //设置RebatAccountPopupWindow的View
        setContentView(mPopupView);
        //设置RebatAccountPopupWindow弹出窗体的宽
        setWidth((int) mActivity.getResources().getDimension(R.dimen.popupwindow_with));
        //设置RebatAccountPopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置RebatAccountPopupWindow弹出窗体可点击
        setFocusable(true);
        //实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.trans_all));
        //设置RebatAccountPopupWindow弹出窗体的背景
        setBackgroundDrawable(dw);
        //点击透明区域取消
        mPopupView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of lin_base, inside the transparent part of the content,
                // closes the menu. Returning true consumes every touch on the root view.
                int height = mPopupView.findViewById(R.id.lin_base).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Placed below the anchor, shifted by the left and top margin dimensions.
        showAsDropDown(layout, (int) context.getResources().getDimension(R.dimen.popupwindow_margin_left), (int) context.getResources().getDimension(R.dimen.popupwindow_margin_top));
    }

    @Override
    public void onClick(View v) {
        // Each row starts its screen from the host activity and then closes the menu; other ids
        // are ignored.
        switch (v.getId()) {
            case R.id.lin_rebate_account:
                Intent intent = new Intent(mActivity, AccountBalanceActivity.class);
                mActivity.startActivity(intent);
                dismiss();
                break;
            case R.id.lin_to_charge:
                Intent rechargeIntent = new Intent(mActivity, RechargeSchemeActivity.class);
                mActivity.startActivity(rechargeIntent);
                dismiss();
                break;
            case R.id.lin_my_coupon:
                Intent couponIntent = new Intent(mActivity, MyCouponActivity.class);
                mActivity.startActivity(couponIntent);
                dismiss();
                break;
        }
    }
}
