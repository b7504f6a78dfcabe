/*
 * Frameless dialog fragment that shows one text with a close button. If setContent runs before the
 * view exists, the text is only stored in mContent and applied in onCreateView; if it runs
 * afterwards, the text is also written straight to the TextView.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;

/**
 * 服务须知对话框，内容可在显示前或显示后设置
 */
public class NoticeDialog extends DialogFragment {

    private String mContent;
    private TextView mTvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for it to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.transparent_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_notice, container, false);
        mTvContent = (TextView) view.findViewById(R.id.tv_notice_content);
        // Applies text stored by an earlier setContent; a null value shows as empty.
        mTvContent.setText(mContent);
        view.findViewById(R.id.tv_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setContent(String content) {
        mContent = content;
        // mTvContent is null until onCreateView has run.
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }
}
