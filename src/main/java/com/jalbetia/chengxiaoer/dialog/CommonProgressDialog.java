/*
 * Provides a loading dialog with a custom layout, built by static factories that find a top-level
 * activity and keep the latest dialog in a static field. show and dismiss start and clear the
 * spinner animation when one is set, and dismiss also clears the stored instance.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.Assistant;

public class CommonProgressDialog extends ProgressDialog {

	private TextView tvMsg;
	private String msg;

	private ImageView imageView;
	private Animation operatingAnim;
	public static CommonProgressDialog instance;

	public CommonProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_custom);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		imageView = (ImageView) findViewById(R.id.loadingImageView);
		// Outside taps are ignored, while the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	public CommonProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * A null or finishing activity is replaced by the current activity from the Assistant activity
	 * manager. The loop then climbs getParent to the outermost activity. Each call builds a new
	 * dialog and overwrites instance.
	 */
	public static CommonProgressDialog getInstance(Activity activity) {
		Activity activityTmp = null;
		if (activity != null && !activity.isFinishing()) {
			activityTmp = activity;
		} else {
			activityTmp = Assistant.getInstance().getActivityManager().currentActivity();
		}
		while(true) {
			if (activityTmp.getParent() != null) {
				activityTmp = activityTmp.getParent();
			} else {
				break;
			}
		}
		instance = new CommonProgressDialog(activityTmp, R.style.CustomProgressDialog);
		return instance;
	}

	public static CommonProgressDialog getInstance() {
		return CommonProgressDialog.getInstance(null);
	}

	@Override
	public void show() {
		super.show();
		if (operatingAnim != null) {
			imageView.startAnimation(operatingAnim);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (operatingAnim != null) {
			imageView.clearAnimation();
		}
		if(instance!=null) {
			instance = null;
		}
	}

}
