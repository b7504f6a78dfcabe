/*
 * Builds and immediately shows a bottom share panel that sends the same title, text, link and
 * image to one of two social platforms through the Umeng ShareAction. The constructor inflates the
 * view, prepares one ShareAction with a shared callback, and wires the two platform buttons and
 * the cancel button to share or dismiss. While the panel is open the host activity window is
 * dimmed to half opacity, and the dismiss listener restores full opacity. A successful share is
 * reported through the optional ShareSuccess callback.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.Assistant;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class SharePopupWindow extends PopupWindow {

    private View mShareView;
    private View mLayout;
    private LinearLayout mShareToWeixin;
    private LinearLayout mShareToPenyou;
    private TextView mCancelTv;

    private ShareSuccess mShareSuccess;

    /**
     * Shared by both platform buttons; only a successful result reaches ShareSuccess, while error
     * and cancel show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // mShareSuccess stays null when the constructor gets no callback, so a success is then
            // silently ignored.
            if (mShareSuccess != null) {
                mShareSuccess.notifyServer();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(Assistant.getContext(), " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(Assistant.getContext(), " 分享取消了");
        }
    };

    public SharePopupWindow(final Activity context, View layout, final ShareContentBean contentBean, ShareSuccess shareSuccess) {
        super(context);
        if (shareSuccess != null) {
            mShareSuccess = shareSuccess;
        }

        mLayout = layout;
        mShareView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_share, null);

        mShareToWeixin = (LinearLayout) mShareView.findViewById(R.id.lin_share_to_weixin);
        mShareToPenyou = (LinearLayout) mShareView.findViewById(R.id.lin_share_to_pengyouq);

        mCancelTv = (TextView) mShareView.findViewById(R.id.tv_cancel_share);


        // This is a static Umeng setting, so turning off the share editor here affects every later
        // share in the process.
        Config.OpenEditor = false;

        final UMImage image;

        image = new UMImage(context, contentBean.getImageUrl());

        // One ShareAction is reused by both buttons; each click only changes the platform before
        // calling share().
        final ShareAction shareAction = new ShareAction(context).setCallback(umShareListener)
                .withTitle(contentBean.getShareTitle())
                .withText(contentBean.getShareText())
                .withTargetUrl(contentBean.getGoUrl());

        mShareToWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is attached at click time, just before the platform is chosen and the
                // share is started.
                if (image != null) {
                    shareAction.withMedia(image);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                dismiss();
            }
        });

        mShareToPenyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (image != null) {
                    shareAction.withMedia(image);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                dismiss();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.setContentView(mShareView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.android_white));
        this.setBackgroundDrawable(dw);
        // Dims the whole activity window to alpha 0.5 while the panel is visible; the dismiss
        // listener below sets it back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);

        // Dismiss when the touch is released above the share panel
        mShareView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Any release above the top of lin_base, in mShareView coordinates, dismisses the
                // panel; for example with lin_base at top 120, a release at y 80 closes it and one
                // at y 150 does not.
                int height = mShareView.findViewById(R.id.lin_base).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SharePopupWindow.this.dismiss();
                    }
                }
                // Returning true consumes every touch on the root view so it is not passed on.
                return true;
            }
        });

        // Restores the activity window opacity on every dismissal path: platform share, cancel,
        // outside release or back.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });

        // The panel is shown from the constructor, so creating the object is enough to display it
        // anchored at the bottom of layout's window.
        this.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
