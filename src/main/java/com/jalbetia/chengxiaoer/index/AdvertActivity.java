/*
 * Shows a full-screen pager of the adverts passed in the "addList" intent extra, then opens
 * MainActivity. A Handler carries two delayed messages, MOVE_TO_NEXT and GO_TO_MAIN, each sent
 * 3000 ms later. The page-change callbacks schedule them, the handler either advances the pager or
 * leaves, and removeMessage cancels both before any exit. An empty list shows one built-in image
 * instead and leaves after the same delay. Tapping an advert opens IntroduceActivity with that
 * advert's fields, and the skip button goes straight to MainActivity.
 */
package com.jalbetia.chengxiaoer.index;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetAdvertBean;
import com.jalbetia.chengxiaoer.index.adapter.GuidePagerAdapter;
import com.jalbetia.chengxiaoer.utils.GetStateHeightUtils;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广告页
 */
public class AdvertActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final int GO_TO_MAIN = 1;
	private static final int MOVE_TO_NEXT = 0;
	private static final long TIME_SPAN = 3000;
	private ViewPager viewPager;
	/**
	 * Page views in advert order, so index i here matches pics[i].
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private GuidePagerAdapter mAdapter;
	private ImageView[] points;
	private String[] pics;
	private Handler mHandler;
	/**
	 * Index of the page whose dot is disabled. The handler advances from this value, so setCurDot
	 * must keep it in step with the pager.
	 */
	private int currentIndex = 0;
	private Button mButtonSkip;
	private RelativeLayout headPadding;
	private List<GetAdvertBean.Addata> list = new ArrayList<GetAdvertBean.Addata>();

	@Override
	protected int inflateContentView() {
		return R.layout.advert;
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mButtonSkip = (Button) findViewById(R.id.btn_skip);
		headPadding = (RelativeLayout) findViewById(R.id.ll_head_padding);
	}

	@Override
	protected void initValue() {
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		GetStateHeightUtils getHeight = new GetStateHeightUtils();
		getHeight.getStatusBarHeight(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mButtonSkip.getLayoutParams();
		// Places the skip button 30 dp below the top and 15 dp from the right edge, clear of the
		// translucent status bar.
		layoutParams.setMargins(0, ScreenUtil.dip2px(AdvertActivity.this, 30), ScreenUtil.dip2px(AdvertActivity.this, 15), 0);
		list = (List<GetAdvertBean.Addata>) getIntent().getSerializableExtra("addList");
		// Created before initData because defaultAdvertPage sends its delayed message on this
		// handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MOVE_TO_NEXT) {
					// Smooth-scrolls one page on. The resulting onPageSelected updates
					// currentIndex and schedules the next message.
					viewPager.setCurrentItem(currentIndex + 1, true);
				} else {
					setMainActivity();
				}
			}
		};
		initData();
	}

	@Override
	protected void initEvent() {
		mButtonSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMainActivity();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Drops pending messages so the handler does not start MainActivity after the user has
		// backed out.
		removeMessage();
		super.onBackPressed();
	}

	private void initData() {
		pics = new String[list.size()];
		if (list.size() == 0) {
			defaultAdvertPage();
		} else {
			for (int i = 0; i < list.size(); i++) {
			    // Copy of i captured by the click listener, which reads this advert's fields when
			    // it is tapped.
			    final  int  positon = i;
				pics[i] = list.get(i).getAdimage();
				View view = LayoutInflater.from(this).inflate(R.layout.viewflow_item, null);
				views.add(view);
				view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeMessage();
                        Intent intent = new Intent(AdvertActivity.this, IntroduceActivity.class);
                        // The advert's rectitle is sent both as the page title and as "rectitle".
                        intent.putExtra("title",list.get(positon).getRectitle());
                        intent.putExtra("gourl",list.get(positon).getAdimgurl());
                        intent.putExtra("showbtn",list.get(positon).getShowbtn());
                        intent.putExtra("iscustomer",list.get(positon).getIscustomer());
                        intent.putExtra("isrecommend",list.get(positon).getIsrecommend());
                        intent.putExtra("recimage",list.get(positon).getRecimage());
                        intent.putExtra("rectitle",list.get(positon).getRectitle());
                        intent.putExtra("rectext",list.get(positon).getRectext());
                        startActivity(intent);
                        // removeMessage above stops the timer from also opening MainActivity once
                        // this activity is gone.
                        finish();
                    }
                });
			}

			mAdapter = new GuidePagerAdapter(views, Arrays.asList(pics));
			viewPager.setAdapter(mAdapter);
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(this);
			initPoint();
		}
	}

	private void defaultAdvertPage() {
		pics = new String[1];
		// An empty entry keeps pics.length at 1, so onPageSelected treats the single page as the
		// last one and schedules GO_TO_MAIN.
		pics[0] = "";
		View view = LayoutInflater.from(this).inflate(R.layout.viewflow_item, null, false);
		ImageView img = (ImageView) view.findViewById(R.id.iv_imageview);
		img.setImageResource(R.drawable.biz_ad_new_version1_img0);
		views.add(view);
		mAdapter = new GuidePagerAdapter(views);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		// No dots are built for the single page. This message leaves for MainActivity after 3000
		// ms unless skip is tapped first.
		mHandler.sendEmptyMessageDelayed(GO_TO_MAIN, TIME_SPAN);
	}

	private void initPoint() {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
		// Dots are built only for two or more pages. With one page, points stays null and
		// setCurDot returns before touching it, because the position equals currentIndex.
		if (pics.length > 1) {
			points = new ImageView[pics.length];
			for (int i = 0; i < pics.length; i++) {
				points[i] = getImageView(linearLayout);
				points[i].setVisibility(View.VISIBLE);
				points[i].setEnabled(true);
				points[i].setTag(i);
			}
			currentIndex = 0;
			// A disabled dot marks the current page.
			points[currentIndex].setEnabled(false);
		}
	}

	private ImageView getImageView(LinearLayout root) {
		int dp3 = ScreenUtil.dip2px(this, 3.0f);
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setPadding(dp3, dp3, dp3, dp3);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.point));
		root.addView(imageView);
		return imageView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While the pager is still on the first page, each scroll callback queues another delayed
		// message. removeMessage later clears every copy of a message type at once.
		if (currentIndex == 0 && currentIndex < pics.length - 1) {
			mHandler.sendEmptyMessageDelayed(MOVE_TO_NEXT, TIME_SPAN);
		}
		if (currentIndex == 0 && pics.length == 1) {
			mHandler.sendEmptyMessageDelayed(GO_TO_MAIN, TIME_SPAN);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
		removeMessage();
		// Example with 3 pages: on pages 0 and 1 the next step is MOVE_TO_NEXT, and on page 2
		// (length - 1) it is GO_TO_MAIN, 3000 ms later.
		if (currentIndex < pics.length - 1) {
			mHandler.sendEmptyMessageDelayed(MOVE_TO_NEXT, TIME_SPAN);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_TO_MAIN, TIME_SPAN);
		}
	}

	private void setCurDot(int positon) {
		// Ignores positions outside pics and reselection of the current page, so points is indexed
		// only on a real change.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	private void setMainActivity() {
		removeMessage();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void removeMessage() {
		// removeMessages drops every queued message with that what, however many page callbacks
		// posted it.
		if (mHandler.hasMessages(MOVE_TO_NEXT)) {
			mHandler.removeMessages(MOVE_TO_NEXT);
		}
		if (mHandler.hasMessages(GO_TO_MAIN)) {
			mHandler.removeMessages(GO_TO_MAIN);
		}
	}
}
