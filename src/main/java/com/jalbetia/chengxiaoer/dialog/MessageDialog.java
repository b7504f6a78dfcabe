/*
 * Shows a message with confirm and cancel buttons as a frameless, transparent DialogFragment. The
 * setters store the message and button labels in fields that onCreateView copies into the injected
 * views only once, so they must be called before the dialog is shown; later changes go through
 * getTvCancel and getTvConfirm. Cancel always dismisses, while confirm calls the ok listener and
 * then dismisses. Each dismissal passes through onDismiss, which notifies the dismiss listener.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.utils.StringUtil;

/**
 * 通过文本提示的选择对话框
 */
public class MessageDialog extends DialogFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_msg)
    private TextView mTvMsg;

    @ViewInject(R.id.tv_cancel)
    private TextView mTvCancel;

    @ViewInject(R.id.tv_confirm)
    private TextView mTvConfirm;

    private OnConfirmListener listener;
    private OnDialogDismissListener dismissListener;

    private String mConfirmBtnName;
    private String mCancelBtnName;  //用于显示取消按钮的名称，默认为R.string.cancel
    private String mStrMsg;


    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    // 注意该接口的设置对于fragment恢复后不生效
    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.transparent_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_message, null);
        initViews(view);
        initValues();
        initEvent();
        return view;
    }

    public void initViews(View view) {
        ViewUtils.inject(this, view);
    }

    /**
     * The cancel label falls back to the cancel string resource when it is empty or null. The
     * confirm label has no fallback and shows whatever mConfirmBtnName holds.
     */
    public void initValues() {
        mTvMsg.setText(mStrMsg);
        mTvConfirm.setText(mConfirmBtnName);
        if (StringUtil.isEmptyOrNull(mCancelBtnName))
            mTvCancel.setText(getString(R.string.cancel));
        else
            mTvCancel.setText(mCancelBtnName);
    }

    public void initEvent() {
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * Blocks dismissal by outside taps once the dialog exists, which leaves the two buttons and
     * the back key.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // Dismissal sits inside the listener check, so confirm leaves the dialog open when no
            // OnConfirmListener is set.
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.ok();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dismiss listener is notified before the fragment's own dismissal handling runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null)
            dismissListener.OnDialogDismiss();
        super.onDismiss(dialog);
    }

    //确认提示信息
    public interface OnConfirmListener {
        void ok();
    }

    //关闭事件的观察
    public interface OnDialogDismissListener {
        void OnDialogDismiss();
    }

    public void setConfirmBtnName(String btnName) {
        mConfirmBtnName = btnName;
    }

    public void setmCancelBtnName(String cancelBtnName) {
        mCancelBtnName = cancelBtnName;
    }

    public void setStrMsg(String mStrMsg) {
        this.mStrMsg = mStrMsg;
    }

    public String getStrMsg() {
        return mStrMsg;
    }

    /**
     * Both getters return null until onCreateView has injected the views.
     */
    public TextView getTvCancel() {
        return mTvCancel;
    }

    public TextView getTvConfirm() {
        return mTvConfirm;
    }
}
