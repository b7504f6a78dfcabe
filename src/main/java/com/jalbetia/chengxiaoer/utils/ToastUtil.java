/*
 * Shows short Android toasts. The four fixed-message helpers pass their Chinese text to the String
 * overload, and the int overload first looks the text up in the context's resources.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 网络提示
	 */
	public static void toastWifi(Context context) {
		ToastUtil.showToast(context, "请检查网络");
	}
	/**
	 * 最后一页提示
	 */
	public static void toastLastPage(Context context) {
		ToastUtil.showToast(context, "当前已经是最后一页了");
	}
	/**
	 * 敬请期待
	 */
	public static void toastWait(Context context) {
		ToastUtil.showToast(context, "敬请期待");
	}
	/**
	 * 未认证提示
	 */
	public static void toastUnApprove(Context context) {
		ToastUtil.showToast(context, "您还未认证，认证后才能操作更多内容哦");
	}
	/**
	 * resId must name a text resource visible to this context; its text is fetched before the
	 * toast is made.
	 */
	public static void showToast(Context context,int resId) {
		Toast.makeText(context, context.getResources().getText(resId),
				Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context,String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

}
