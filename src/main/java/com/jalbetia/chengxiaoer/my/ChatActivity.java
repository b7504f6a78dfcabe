/*
 * Opens the customer-service conversation screen from the Meiqia SDK. newIntent first writes title
 * and icon settings into the SDK's static MQConfig.ui, then builds the launch intent with the
 * stored phone number as client info, adding the stored Meiqia id only when one exists. The static
 * sIsCreated flag is set in onCreate and cleared in onDestroy, so newIntent can tell whether an
 * instance is alive. Runtime permission results are handed to EasyPermissions, which calls back
 * into onPermissionsGranted or onPermissionsDenied.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ChatActivity extends MQConversationActivity implements EasyPermissions.PermissionCallbacks {

	/**
	 * Static, so one flag serves every caller: true from onCreate until onDestroy of an instance,
	 * false otherwise.
	 */
	public static boolean sIsCreated = false;

	public static Intent newIntent(Context context) {
		Intent intent;
		HashMap<String, String> clientInfo = new HashMap<>();
		clientInfo.put("tel", SharedUtil.getPhoneNumber());
		// MQConfig.ui is static, so these settings are written again on every call, before the
		// intent is built.
		customConfig();
		// With no stored Meiqia id only the client info is sent. Otherwise the stored id is also
		// passed through setCustomizedId.
		if (StringUtil.isEmptyOrNull(SharedUtil.getMeiqiaId())) {
			intent = new MQIntentBuilder(context, ChatActivity.class).setClientInfo(clientInfo).build();		} else {
			intent = new MQIntentBuilder(context, ChatActivity.class).setCustomizedId(SharedUtil.getMeiqiaId()).setClientInfo(clientInfo).build();		}
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (sIsCreated) {
			// RESET_TASK_IF_NEEDED is added only while an instance already exists.
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before super.onCreate, because a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		sIsCreated = true;
	}

	/**
	 * 客户自定义配置
	 */
	private static void customConfig() {
		MQConfig.ui.titleGravity = MQConfig.ui.MQTitleGravity.CENTER;

		MQConfig.ui.backArrowIconResId = R.drawable.back_icon;

		// 客服标题栏背景色
		MQConfig.ui.titleBackgroundResId=R.color.title_blue;
		MQConfig.ui.titleTextColorResId=R.color.android_white;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The keyboard is closed first, and the backward animation then replaces the default exit
		// transition for this finish.
		MQUtils.closeKeyboard(this);
		finish();
		overridePendingTransition(R.anim.activity_backward_enter, R.anim.activity_backward_exit);
	}

	@Override
	protected void onDestroy() {
		sIsCreated = false;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Without this forwarding, EasyPermissions would never call onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// On denial only a tip is shown; nothing asks for the permission again.
		MQUtils.show(this, R.string.mq_permission_denied_tip);
	}
}
