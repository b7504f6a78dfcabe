/*
 * Shows a bottom panel describing one year coupon and opens the payment screen when the user
 * confirms. The constructor fills the image, title, remark, price and instructions from the passed
 * coupon, dims the host activity window and displays the panel at once. The confirm button starts
 * YearCounponPayActivity with the coupon as an extra, and both buttons close the panel.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.bean.YearCounponListBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.index.YearCounponPayActivity;
import com.jalbetia.chengxiaoer.utils.ImageOption;

public class YearCounponPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private View mLayout;
    private View mPopupView;
    private YearCounponListBean.YearCounpon mData;

    public YearCounponPopupWindow(final Activity context, View layout, YearCounponListBean.YearCounpon data) {
        super(context);
        mLayout = layout;
        mContext = context;
        mData = data;
        mPopupView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pw_year_counpon_list, null);
        ImageView iv_head = (ImageView) mPopupView.findViewById(R.id.iv_head);
        TextView tv_title = (TextView) mPopupView.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) mPopupView.findViewById(R.id.tv_content);
        TextView tv_price = (TextView) mPopupView.findViewById(R.id.tv_price);
        TextView tv_year_counpon_content = (TextView) mPopupView.findViewById(R.id.tv_year_counpon_content);
        // The image loads asynchronously through Universal Image Loader, using the loading, empty
        // and failed placeholders from SystemConst.
        ImageLoader.getInstance().displayImage(data.getTacImage(), iv_head, ImageOption.createOption(SystemConst.LOADING_IMG, SystemConst.EMPTY_IMG, SystemConst.FAILED_IMG, false, true, true));
        tv_title.setText(data.getTitle());
        tv_year_counpon_content.setText(data.getTacRemark());
        // The amount is shown after a yen/yuan sign and a space, e.g. a tacMoney of 365 displays
        // as "￥ 365".
        tv_price.setText("￥ " + data.getTacMoney());
        tv_content.setText(data.getTacInstructions());

        mPopupView.findViewById(R.id.tv_confirm_the_payment).setOnClickListener(this);
        mPopupView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        this.setContentView(mPopupView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Together with the non-null background drawable set below, this lets a touch outside the
        // panel dismiss it.
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.android_white));
        this.setBackgroundDrawable(dw);
        // Halves the activity window opacity while the panel is open; the dismiss listener
        // restores it to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });

        // Shown immediately from the constructor, anchored at the bottom centre of the window that
        // layout belongs to.
        this.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm_the_payment:
                Intent intent = new Intent(mContext, YearCounponPayActivity.class);
                // The coupon is passed whole under the key "mData", so the pay activity must read
                // it with that key; putExtra requires the coupon type to be Serializable or
                // Parcelable.
                intent.putExtra("mData", mData);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
