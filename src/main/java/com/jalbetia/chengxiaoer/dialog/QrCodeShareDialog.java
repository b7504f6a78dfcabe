/*
 * Shows a frameless dialog with a QR code image and title, and two buttons that share content to
 * WeChat friends or WeChat moments through the UMeng share SDK. Subclasses supply what to share
 * through setShareContent and what to do after a successful share through setShareSuccessListener;
 * both are called afresh on each use. setQrcodeTitle and setQrcodeImageUrl must be called before
 * the view is created, because onCreateView copies them into the views only once.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.Assistant;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public abstract class QrCodeShareDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ivQrCodeImage;
    private LinearLayout linShareWxFriend, linShareWxCircle;
    private TextView tvQrcodeTitle;
    private ShareSuccess mShareSuccess;
    private String QrcodeImageUrl = "", QrcodeTitle = "";
    private ShareContentBean shareContent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the transparent style leaves only the layout's own drawing visible.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.transparent_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_qrcode, null);
        initViews(view);
        // Views must be found before values and listeners are applied to them.
        initValue();
        initEvent();
        return view;
    }

    private void initViews(View view) {
        ivQrCodeImage = (ImageView) view.findViewById(R.id.iv_qrcode_image);
        linShareWxFriend = (LinearLayout) view.findViewById(R.id.lin_share_to_weixin);
        linShareWxCircle = (LinearLayout) view.findViewById(R.id.lin_share_to_pengyouq);
        tvQrcodeTitle = (TextView) view.findViewById(R.id.tv_qrcode_title);
    }

    private void initValue() {
        tvQrcodeTitle.setText(QrcodeTitle);
        // Loads the QR image from the URL, showing loading_image until it arrives.
        ViewHolder.setCommonImageByUrl(ivQrCodeImage, QrcodeImageUrl, R.drawable.loading_image);
    }

    private void initEvent() {
        linShareWxFriend.setOnClickListener(this);
        linShareWxCircle.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touching outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The subclass is asked for content on each click, so it can return current data.
        shareContent = setShareContent();
        UMImage image = new UMImage(getContext(), shareContent.getImageUrl());
        ShareAction shareAction = new ShareAction(getActivity())
                .setCallback(umShareListener)
                .withTitle(shareContent.getShareTitle())
                .withText(shareContent.getShareText())
                .withTargetUrl(shareContent.getGoUrl());
        // Both cases differ only in the target platform. Each dismisses right after starting the
        // share; the outcome arrives later through umShareListener.
        switch (v.getId()) {
            case R.id.lin_share_to_weixin:
                if (image != null) {
                    shareAction.withMedia(image);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                dismiss();
                break;
            case R.id.lin_share_to_pengyouq:
                if (image != null) {
                    shareAction.withMedia(image);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                dismiss();
                break;
        }
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The success handler is fetched when a result comes in; if it is null, nothing is
            // reported.
            mShareSuccess = setShareSuccessListener();
            if (mShareSuccess != null) {
                mShareSuccess.notifyServer();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Error and cancel only show a toast, using Assistant's context rather than the
            // fragment's.
            ToastUtil.showToast(Assistant.getContext(), " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(Assistant.getContext(), " 分享取消了");
        }
    };

    public abstract ShareContentBean setShareContent();

    public abstract ShareSuccess setShareSuccessListener();

    public void setQrcodeTitle(String qrcodeTitle) {
        QrcodeTitle = qrcodeTitle;
    }

    public void setQrcodeImageUrl(String qrcodeImageUrl) {
        QrcodeImageUrl = qrcodeImageUrl;
    }

}
