/*
 * Shows a single-button confirmation message as a DialogFragment with a frameless, transparent
 * style. Callers set the message, an optional button label and the listeners before showing it,
 * because onCreateView injects the views and copies these values into them only once. Pressing the
 * button calls the confirm listener and then dismisses. A cancel, such as from the back key, calls
 * the cancel listener.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.utils.StringUtil;

/**
 * 确认信息弹出框
 */
public class ConfirmMesssageDialog extends DialogFragment implements View.OnClickListener{
	private ComfirmListener listener;
	private DialogCancelListener dialogCancelListener;


	@ViewInject(R.id.tv_dlg_message)
	private TextView mTitleMessage;
	@ViewInject(R.id.btn_iknown)
	private Button mConfirmButton;

	private String mConfirmMsg;
	private String mMessage;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.transparent_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dlg_confirme, null);
		initViews(view);
		initValue();
		initEvent();
		return view;
	}

	/**
	 * An empty or null button label falls back to the i_have_known string resource.
	 */
	private void initValue() {
		mTitleMessage.setText(mMessage);
		if(StringUtil.isEmptyOrNull(mConfirmMsg))
			mConfirmButton.setText(getString(R.string.i_have_known));
		else
			mConfirmButton.setText(mConfirmMsg);
	}

	private void initViews(View view) {
		ViewUtils.inject(this, view);
	}

	private void initEvent() {
		mConfirmButton.setOnClickListener(this);
	}

	/**
	 * Outside taps cannot close the dialog, which leaves the button or the back key as the ways
	 * out.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);
	}

	/**
	 * The cancel listener runs before the fragment's own cancel handling.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialogCancelListener!=null) {
			dialogCancelListener.onDialogCancel();
		}
		super.onCancel(dialog);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismissal sits inside the listener check, so the button closes the dialog only when a
		// ComfirmListener has been set.
		case R.id.btn_iknown:
			if(listener != null){
				listener.onComfirm();
				dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	//确认提示信息
	public interface ComfirmListener {
		void onComfirm();
	}
	
	public void setComfirmListener(ComfirmListener listener) {
		this.listener = listener;
	}

	public interface DialogCancelListener {
		void onDialogCancel();
	}
	
	public void setDialogCancelListener(DialogCancelListener cancelListener) {
		this.dialogCancelListener = cancelListener;
	}
	
	public void setStrMsg(String message) {
		this.mMessage = message;
	}

	public void setConfirmMsg(String confirmString){
		mConfirmMsg = confirmString;
	}
}
