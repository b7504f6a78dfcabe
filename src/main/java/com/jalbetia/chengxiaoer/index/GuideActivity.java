/*
 * Shows the first-launch guide by fetching guide images from GET_GUIDE_PAGE and paging through
 * them. A Handler auto-advances every 3000 ms using MOVE_TO_NEXT and GO_TO_SPLASH messages. A code
 * state other than 1, an empty image list or a request error falls back to one built-in image. The
 * enter button shows on the last page and on the fallback page. The button or the final timer
 * stores isFirstIn = false in the "welcome" preferences and opens SplashActivity, while back
 * presses are ignored.
 */
package com.jalbetia.chengxiaoer.index;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetAdvertBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.adapter.GuidePagerAdapter;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**APP第一次安装打开的导航页
 *
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final int GO_TO_SPLASH = 1;
	private static final int MOVE_TO_NEXT = 0;
	private static final long TIME_SPAN = 3000;
	private ViewPager viewPager;
	private ArrayList<View> views = new ArrayList<View>();
	private GuidePagerAdapter mAdapter;
    private Button mBtnIndex;
	private ImageView[] points;
	private String[] pics;
	private Handler mHandler;
	/**
	 * Defaults to 0; initPoint and setCurDot update it as pages change.
	 */
	private int currentIndex;
	private List<GetAdvertBean.Addata> list = new ArrayList<GetAdvertBean.Addata>();
	@Override
	protected int inflateContentView() {
		return R.layout.guide;
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mBtnIndex = (Button) findViewById(R.id.btn_into);
	}

	@Override
	protected void initValue() {
		//获取导航页图片
		initData();
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MOVE_TO_NEXT) {
					viewPager.setCurrentItem(currentIndex+1, true);
				} else {
					setGoToSplash();
				}
			}
		};
	}
	@Override
	protected void initEvent() {
		//手动点击进入按钮时
	    mBtnIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoToSplash();
			}
		});
	}
	
	/**
	 * Left empty, so the back key does nothing. The guide ends only through the enter button or
	 * the final timer.
	 */
	@Override
	public void onBackPressed() {
		
	}

	private void initData() {
		GsonVolleyHttpUtil.addGet(SystemConst.GET_GUIDE_PAGE,
				new OnSuccessListener<GetAdvertBean>() {
					@Override
					public void onSuccess(GetAdvertBean bean) {
						// Only code state 1 is read as success; any other value shows the fallback
						// page.
						if (bean.getCodeState() == 1) {
						    //初始化巡航页
							list = bean.getData().getAddata();
							pics = new String[list.size()];
							if (list.size() == 0) {
								defaultAdvertPage();
							} else {
								for (int i = 0; i < list.size(); i++) {
									pics[i] = list.get(i).getAdimage();
									// The views are inflated bare, and the matching image URLs go
									// to the adapter through pics.
									View view = LayoutInflater.from(
											GuideActivity.this).inflate(
											R.layout.viewflow_item, null);
									views.add(view);
								}
								
								mAdapter = new GuidePagerAdapter(views,Arrays.asList(pics));
								viewPager.setAdapter(mAdapter);
								viewPager.setCurrentItem(0);
								viewPager.setOnPageChangeListener(GuideActivity.this);
								initPoint();
							}
						} else {
							defaultAdvertPage();
						}
					}
				}, new GsonVolleyHttpUtil.OnErrorListener() {
					@Override
					public void onError(String error) {
						defaultAdvertPage();
					}
				}, false);
	}

	private void defaultAdvertPage() {
		pics = new String[1];
		// One empty entry makes pics.length 1, so the only page counts as the last and the next
		// selection schedules GO_TO_SPLASH.
		pics[0] = "";
		View view = LayoutInflater.from(this).inflate(R.layout.viewflow_item,
				null, false);
		ImageView img = (ImageView) view.findViewById(R.id.iv_imageview);
		img.setImageResource(R.drawable.biz_ad_new_version1_img0);
		views.add(view);
		mAdapter = new GuidePagerAdapter(views);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		mHandler.sendEmptyMessageDelayed(GO_TO_SPLASH, TIME_SPAN);
		// No dots exist on the fallback page, so the enter button is shown at once rather than on
		// reaching a last dot.
		mBtnIndex.setVisibility(View.VISIBLE);
	}

	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		if (pics.length > 1) {
			points = new ImageView[pics.length];
			for (int i = 0; i < pics.length; i++) {
				points[i] = getImageView(linearLayout);
				points[i].setVisibility(View.VISIBLE);
				points[i].setEnabled(true);
				points[i].setTag(i);
			}
			currentIndex = 0;
			points[currentIndex].setEnabled(false);
		}
	}

	private ImageView getImageView(LinearLayout root) {
		int dp3 = ScreenUtil.dip2px(this, 3.0f);
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setPadding(dp3, dp3, dp3, dp3);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.point));
		root.addView(imageView);
		return imageView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Only while the pager is on the first page: each scroll callback queues another delayed
		// message, and removeMessage clears every copy of it.
		if (currentIndex == 0 && currentIndex < pics.length - 1) {
			mHandler.sendEmptyMessageDelayed(MOVE_TO_NEXT, TIME_SPAN);
		}
		if (currentIndex == 0 && pics.length == 1) {
			mHandler.sendEmptyMessageDelayed(GO_TO_SPLASH, TIME_SPAN);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
		removeMessage();
		// Example with 4 pages: pages 0 to 2 schedule MOVE_TO_NEXT, and page 3 schedules
		// GO_TO_SPLASH.
		if (currentIndex < pics.length - 1) {
			mHandler.sendEmptyMessageDelayed(MOVE_TO_NEXT, TIME_SPAN);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_TO_SPLASH, TIME_SPAN);
		}
	}

	private void setCurDot(int positon) {
		if (positon < 0 || positon > pics.length - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
		// With 4 pages the button appears only at index 3, and it hides again if the user swipes
		// back.
		if (positon == pics.length-1) {
			mBtnIndex.setVisibility(View.VISIBLE);
		}else {
			mBtnIndex.setVisibility(View.GONE);
		}
	}

	private void setGoToSplash() {
		// 标记已经启动过了应用
		SharedPreferences preferences = getSharedPreferences("welcome",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the first-launch flag is stored before SplashActivity
		// starts.
		editor.commit();
		// Cancels pending messages so the handler does not start SplashActivity a second time.
		removeMessage();
		Intent intent = new Intent(this,SplashActivity.class);
		startActivity(intent);
		finish();
	}

	private void removeMessage() {
		if (mHandler.hasMessages(MOVE_TO_NEXT)) {
			mHandler.removeMessages(MOVE_TO_NEXT);
		}
		if (mHandler.hasMessages(GO_TO_SPLASH)) {
			mHandler.removeMessages(GO_TO_SPLASH);
		}
	}

}
