/*
 * Starts the app and picks its first screen. On launch it schedules three daily alarms that start
 * PushService, then reads the "isFirstIn" flag from the "welcome" preferences. On a first run it
 * posts GO_GUIDE at once. Otherwise it loads the start-page image and the advert list in parallel,
 * and the advert response decides, after a 2 s delay, between the advert screen and the main
 * screen. All navigation runs through mHandler messages, and each target starts its activity and
 * finishes this one.
 */
package com.jalbetia.chengxiaoer.index;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.service.PushService;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetAdvertBean;
import com.jalbetia.chengxiaoer.bean.GetPaySuccessBean;
import com.jalbetia.chengxiaoer.bean.LoginBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity{
	// 延迟2秒
	private static final long SPLASH_DELAY_MILLIS = 2000;
	/**
	 * Preferences file holding "isFirstIn"; a missing key reads as true, so such a launch is
	 * treated as the first run.
	 */
	private static final String SHARED_NAME = "welcome";
	/**
	 * Message codes dispatched by mHandler; they must stay distinct because handleMessage switches
	 * on them.
	 */
	private static final int GO_ADVERT = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_MAIN = 1002;
	private static final int MSG_SET_ALIAS = 1003;
	private LoginBean.LoginEntity loginEntity;
	private ImageView ivWelcome;
	private boolean isFirstIn = false;
	/**
	 * Filled by the advert response and sent to AdvertActivity; the Serializable cast in goAdvert
	 * relies on the runtime list being Serializable.
	 */
	private List<GetAdvertBean.Addata> list = new ArrayList<>();
	@Override
	protected int inflateContentView() {
		// The full-screen flag is set before the layout is returned, so the splash is laid out
		// without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return R.layout.welcome;
	}

	@Override
	protected void initView() {
		ivWelcome = (ImageView) findViewById(R.id.iv_welcome);
		// Distinct request codes 0, 1 and 2 keep three separate PendingIntents. Equal intents with
		// the same code would be merged by FLAG_UPDATE_CURRENT, leaving only the last alarm.
		setTimeAlert(10,0);
		setTimeAlert(13,1);
		setTimeAlert(20,2);
	}

	@Override
	protected void initValue() {
		init();
	}

	@Override
	protected void initEvent() {

	}

	private void init() {
		SharedPreferences preferences = getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		// 读取SharedPreferences中需要的数据
		// 使用getBoolean()方法获取值，
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		if (!isFirstIn) {
			// This request only changes ivWelcome, not navigation. codeState 0, an empty image URL
			// or an error all fall back to welcome_new.
			GsonVolleyHttpUtil.addGet(SystemConst.GET_START_PAGE, new OnSuccessListener<GetPaySuccessBean>() {
				@Override
				public void onSuccess(GetPaySuccessBean bean) {
					if (bean.getCodeState() == 0) {
						ivWelcome.setImageDrawable(getResources().getDrawable(R.drawable.welcome_new));
					} else {
						if (!StringUtil.isEmptyOrNull(bean.getData().getImagedata())) {
							ViewHolder.setCommonImageByUrl(ivWelcome, bean.getData().getImagedata(), R.drawable.welcome_new);
						} else {
							ivWelcome.setImageDrawable(getResources().getDrawable(R.drawable.welcome_new));
						}
					}
				}
			}, new GsonVolleyHttpUtil.OnErrorListener() {
				@Override
				public void onError(String error) {
					ivWelcome.setImageDrawable(getResources().getDrawable(R.drawable.welcome_new));
				}
			});
			// Issued straight after the image request without waiting for it; only this response
			// schedules the next screen.
			getAddData();
		} else {
			// First run skips both requests and the delay.
			mHandler.sendEmptyMessage(GO_GUIDE);
		}
	}


	private void getAddData() {
		GsonVolleyHttpUtil.addGet(SystemConst.GET_ADVERT, new OnSuccessListener<GetAdvertBean>() {
			@Override
			public void onSuccess(GetAdvertBean bean) {
				// The next screen comes about 2 s after the response. With codeState 1, a null or
				// empty list goes to main and any other list goes to the advert screen; any other
				// codeState, or a failed request, goes to main.
				if (bean.getCodeState() == 1) {
					list = bean.getData().getAddata();

					if (list == null || list.size() == 0)
						mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
					else {
						mHandler.sendEmptyMessageDelayed(GO_ADVERT, SPLASH_DELAY_MILLIS);
					}
 				} else
					mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
			}
		}, new GsonVolleyHttpUtil.OnErrorListener() {
			@Override
			public void onError(String error) {
				mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
			}
		}, false);
	}

	/**
	 * Schedules PushService for the next hour:00:00.000 (today, or tomorrow once it has passed),
	 * repeating every SystemConst.DAY ms. RTC_WAKEUP wakes the device. For example, hour 13 gives
	 * 13:00 each day.
	 */
	private void setTimeAlert(int hour,int intentId) {
		// this time is your choice
		Intent intent = new Intent(this, PushService.class);
		PendingIntent sender = PendingIntent.getService(this, intentId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time already past today moves to tomorrow, so the alarm does not fire at once. At
		// 15:30, hour 13 gives tomorrow 13:00 and hour 20 gives today 20:00.
		if (calendar.getTimeInMillis() < System.currentTimeMillis())
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), SystemConst.DAY,
				sender);// every day

	}

	/**
	 * 进入广告页面
	 */
	private void goAdvert() {
		Intent intent = new Intent(SplashActivity.this, AdvertActivity.class);
		// Passes the advert list under "addList" for AdvertActivity.
		intent.putExtra("addList", (Serializable) list);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * 进入引导页面
	 */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void setMainActivity() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Left empty so back is swallowed during the splash and the pending delayed message still
	 * navigates.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_ADVERT:
					goAdvert();
					break;

				case GO_GUIDE:
					goGuide();
					break;
				case GO_MAIN:
					setMainActivity();
					break;
				// msg.obj carries the alias string; this case is also the retry path from
				// mAliasCallback.
				case MSG_SET_ALIAS:
					//调用JPush API设置Alias
					JPushInterface.setAliasAndTags(getApplicationContext(),(String) msg.obj,null,mAliasCallback);
					break;
				default:
					break;
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				// Only code 6002 is retried, by re-posting MSG_SET_ALIAS with the same alias after
				// 60 s; all other codes are ignored.
				case 6002:
					//延迟 60 秒来调用 Handler 设置别名
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					break;

				default:
					break;
			}
		}

	};


	@Override
	protected void onResume() {
		// Forwards the lifecycle to JPush before the superclass call; onPause does the same.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
}
