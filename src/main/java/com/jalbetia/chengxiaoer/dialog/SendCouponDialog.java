/*
 * Shows a borderless coupon dialog whose title, text, button label and background image come from
 * setters that must be called before the view is created. On creation the views are found, filled
 * from those stored strings, and wired to a single click handler. The send button hands control to
 * the sendCoupon listener (typically to open a share window) and then closes the dialog. The close
 * icon only dismisses it.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;

public class SendCouponDialog extends DialogFragment implements View.OnClickListener {

    private ImageView ivDismissBtn;
    private TextView tvCouponTitle;
    private TextView tvCouponContent;
    private TextView tvSendCouponBtn;
    private ImageView ivCouponBg;
    /**
     * These four strings default to empty and are only overwritten by non-empty setter input, so
     * an unset or blank value leaves the view with empty text or the default background.
     */
    private String imageUrl = "";
    private String buttonText = "";
    private String couponTitle = "";
    private String couponContent = "";

    /**
     * Called from onClick when the send button is pressed; set it through setSendCouponListener
     * before the dialog can be clicked.
     */
    private sendCoupon sendCouponListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate rather than onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.transparent_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // window size is set explicitly in onResume instead.
        View view = inflater.inflate(R.layout.dlg_send_coupon, null);
        initViews(view);
        initValue();
        initEvent();
        return view;
    }

    private void initViews(View view) {
        tvSendCouponBtn = (TextView) view.findViewById(R.id.tv_send_coupon_btn);
        ivDismissBtn = (ImageView) view.findViewById(R.id.iv_dismiss);
        tvCouponTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
        tvCouponContent = (TextView) view.findViewById(R.id.tv_coupon_content);
        ivCouponBg = (ImageView) view.findViewById(R.id.iv_coupon_bg);
    }

    /**
     * Values are read once here at view creation, so setter calls made after the dialog is shown
     * do not update the visible text.
     */
    private void initValue() {
        tvCouponTitle.setText(couponTitle);
        tvCouponContent.setText(couponContent);
        tvSendCouponBtn.setText(buttonText);
        // When imageUrl is still empty, the hongbao_bg drawable passed here is what the helper is
        // given as the fallback image.
        ViewHolder.setCommonImageByUrl(ivCouponBg,imageUrl,R.drawable.hongbao_bg);
    }

    private void initEvent() {
        tvSendCouponBtn.setOnClickListener(this);
        ivDismissBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is only available after the dialog has been built, so this waits for
        // onActivityCreated; outside taps do not close the dialog, only the close icon or the send
        // button does.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is reapplied on every resume so the window keeps 221 by 298 units run through
        // ScreenUtil.dip2px with the current context.
        int width = ScreenUtil.dip2px(getContext(), 221);
        int height = ScreenUtil.dip2px(getContext(), 298);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dismiss:
                dismiss();
                break;
            case R.id.tv_send_coupon_btn:
                // The listener is notified before dismiss(), so it still runs while the fragment
                // is attached.
                sendCouponListener.popShareWindow();
                dismiss();
                break;
        }
    }

    /**
     * Null or empty input is ignored, keeping the previous value; the same rule holds for the
     * other three setters.
     */
    public void setCouponTitle(String couponTitle) {
        if (!StringUtil.isEmptyOrNull(couponTitle)) {
            this.couponTitle = couponTitle;
        }
    }

    public void setCouponContent(String couponContent) {
        if (!StringUtil.isEmptyOrNull(couponContent)) {
            this.couponContent = couponContent;
        }

    }

    public void setButtonText(String buttonText) {
        if (!StringUtil.isEmptyOrNull(buttonText)) {
            this.buttonText = buttonText;
        }

    }

    public void setBackground(String imageUrl) {
        if (!StringUtil.isEmptyOrNull(imageUrl)) {
            this.imageUrl = imageUrl;
        }

    }

    public void setSendCouponListener(sendCoupon listener) {
        sendCouponListener = listener;
    }

    /**
     * Callback fired once per send-button press, just before the dialog closes.
     */
    public interface sendCoupon {
        void popShareWindow();
    }


}
