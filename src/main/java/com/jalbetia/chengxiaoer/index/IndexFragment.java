/*
 * Builds the app's home screen: a banner carousel, a grid of service types, hot events, user
 * comments and a coupon image, all filled from server replies. initValue starts locating the
 * device and creates empty adapters, then asks for home data with whatever city id is current. The
 * location outcome arrives through mHandler and goes to requestCity, which checks the city against
 * the service area and then reloads the home data. A city picked elsewhere arrives as a
 * SelectCityEvent and also reloads it. selectCityId and currentCity are shared by all of these
 * paths, and mAlpha carries the title bar's opacity from scroll handling to the no-network screen.
 */
package com.jalbetia.chengxiaoer.index;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseFragment;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.CouponByTypeBean;
import com.jalbetia.chengxiaoer.bean.GetServiceAreaBean;
import com.jalbetia.chengxiaoer.bean.IndexDataBean;
import com.jalbetia.chengxiaoer.bean.SelectCityEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.order.TakeOrderActivity;
import com.jalbetia.chengxiaoer.utils.BaiduMapUtils;
import com.jalbetia.chengxiaoer.utils.GetStateHeightUtils;
import com.jalbetia.chengxiaoer.utils.ImageOption;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.LinearGridView;
import com.jalbetia.chengxiaoer.view.LinearListView;
import com.jalbetia.chengxiaoer.view.ObservableScrollView;
import com.jalbetia.chengxiaoer.view.PullToRefreshView;
import com.jalbetia.chengxiaoer.view.ScrollViewListener;
import com.jalbetia.chengxiaoer.view.viewflow.CircleFlowIndicator;
import com.jalbetia.chengxiaoer.view.viewflow.ViewFlow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener,
		ScrollViewListener {
	/**
	 * Spacer sized to the status bar height in initValue on API 19 and above, and hidden below
	 * that.
	 */
	private RelativeLayout headPadding;
	private ObservableScrollView observableScrollView;
	/**
	 * 选择城市
	 */
	private LinearLayout lin_SelectCity;
	private TextView tvLocateCity;
	/**
	 * Empty until a city is located or picked; requestCity shows its toasts only once this is set,
	 * and the retry button falls back to the default city while it is empty.
	 */
	private String currentCity = "";
	/**
	 * Server area id sent as "userarea" by setData; it stays empty until requestCity or a city
	 * event sets it.
	 */
	private String selectCityId = "";

	// 广告列表
	private ViewFlow mAdViewFlow;
	private ViewFlowAdapter adapterViewFlow;
	private CircleFlowIndicator indic;
	private RelativeLayout rl_tile;
	// 下拉刷新
	private PullToRefreshView pullToRefreshView;
	// 滚动的Y值
	private int topRange;
	/**
	 * Upper bound of the title background alpha, used as a float so the scroll formula stays in
	 * floating point.
	 */
	private static final float MAX_ALPHA = 255;
	/**
	 * Created in initLoaction and stopped both in the handler and in onDestroy.
	 */
	private BaiduMapUtils baiduMapUtils;

	private TextView mIntroduce;// 简介
	private TextView mWatchMore;// 查看更多
	private TextView mTakeOrder;// 提交所需洗衣预约内容。
	// 评论列表
	private LinearListView mCommentListView;
	private List<IndexDataBean.EvaluateData> mCommentList;
	private CommonAdapter<IndexDataBean.EvaluateData> mCommentAdapter;

	// 服务列表
	private LinearGridView mClassGridView;
	private List<IndexDataBean.ClassData> mClassDataList;
	private CommonAdapter<IndexDataBean.ClassData> mClassAdapter;

	// 热门活动
	private LinearListView mHotPointListView;
	private List<IndexDataBean.ActiyData> mHotPointList;
	private CommonAdapter<IndexDataBean.ActiyData> mHotPointAdapter;

	/**
	 * Replaced by each successful home reply; the intro link opens its first entry.
	 */
	private List<IndexDataBean.AboutData> mAboutData;
	// 加载无数据限制信息显示
	private LinearLayout linNetCrash;
	private Button btnReloading;
	/**
	 * 沉侵式状态栏高度
	 */
	private View viewTopMargin;
	// 搭配套餐
	private ImageView iv_package_in_washing;
	/**
	 * Second status-bar spacer, sized and shown together with headPadding.
	 */
	private View view_top_two;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned before delegating to the base class's onCreateView.
		mLayoutId = R.layout.fragment_index;

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initValue() {
		// Reads views that initView looks up, so it depends on initView having run first.
		initLoaction();
		initViewFlow();
		initLoadComment();
		initClassData();
		initHotPoint();
		mAboutData = new ArrayList<>();
		// At this point selectCityId is normally still empty, so this first request goes out
		// before any city is known.
		setData();
		setCouponType();
		// The spacers take the status bar height only from API 19 up; on older versions they are
		// removed from layout entirely.
		if (Build.VERSION.SDK_INT >= 19) {
			GetStateHeightUtils getHeight = new GetStateHeightUtils();
			int stateHeight = getHeight.getStatusBarHeight(getActivity());
			headPadding.getLayoutParams().height = stateHeight;
			view_top_two.getLayoutParams().height = stateHeight;
			headPadding.setVisibility(View.VISIBLE);
			view_top_two.setVisibility(View.VISIBLE);
		} else {
			headPadding.setVisibility(View.GONE);
			view_top_two.setVisibility(View.GONE);
		}

	}

	private void setCouponType() {
		HashMap<String, String> hashMap = new HashMap<>();
		// Asks only for coupons of type "1".
		hashMap.put("type", "1");
		GsonVolleyHttpUtil.addGetV3(SystemConst.GET_COUPON_BY_TYPE, hashMap,
				new OnSuccessListener<CouponByTypeBean>() {
					@Override
					public void onSuccess(CouponByTypeBean bean) {
						// A code state of 0 is treated as failure and shows the server message;
						// any other value loads the coupon content URL as the package image.
						if (bean.getCodeState() == 0) {
							ToastUtil.showToast(getActivity(), bean.getMessage());
						} else {
							ImageLoader.getInstance().displayImage(bean.getData().getContent(), iv_package_in_washing, ImageOption.createOption(SystemConst.LOADING_IMG,
									SystemConst.EMPTY_IMG, SystemConst.FAILED_IMG, false,
									true, true));
						}
					}
				}, new GsonVolleyHttpUtil.OnErrorListener() {
					@Override
					public void onError(String error) {
						ToastUtil.toastWifi(getActivity());
					}
				},false);
	}

	@Override
	protected void initView() {
		// The check keeps a repeated initView from registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {// 加上判断
			EventBus.getDefault().register(this);
		}
		headPadding = (RelativeLayout) mVRoot
				.findViewById(R.id.ll_head_padding);
		pullToRefreshView = (PullToRefreshView) mVRoot.findViewById(R.id.pull);
		observableScrollView = (ObservableScrollView) mVRoot
				.findViewById(R.id.scoll);
		rl_tile = (RelativeLayout) mVRoot.findViewById(R.id.rl_title_indext);
		// The title bar starts fully transparent; onScrollChanged and isNetCrash set its alpha
		// afterwards.
		rl_tile.getBackground().setAlpha(0);
		// Hands the title bar to the pull view.
		pullToRefreshView.setHideTitle(rl_tile);
		mAdViewFlow = (ViewFlow) mVRoot.findViewById(R.id.vf_viewflow);
		indic = (CircleFlowIndicator) mVRoot.findViewById(R.id.cfi_circleflow);
		lin_SelectCity = (LinearLayout) mVRoot.findViewById(R.id.lin_location);
		mIntroduce = (TextView) mVRoot.findViewById(R.id.tv_right);
		mWatchMore = (TextView) mVRoot.findViewById(R.id.tv_watch_more);
		mTakeOrder = (TextView) mVRoot.findViewById(R.id.btn_take_order);
		mCommentListView = (LinearListView) mVRoot
				.findViewById(R.id.list_comment);
		mClassGridView = (LinearGridView) mVRoot
				.findViewById(R.id.gv_class_data);
		// Service types are laid out four to a row.
		mClassGridView.setSpanCount(4);
		mHotPointListView = (LinearListView) mVRoot
				.findViewById(R.id.list_hot_point);
		tvLocateCity = (TextView) mVRoot.findViewById(R.id.location);
		linNetCrash = (LinearLayout) mVRoot.findViewById(R.id.lin_nodata);
		btnReloading = (Button) mVRoot.findViewById(R.id.btn_try_again);
		viewTopMargin = mVRoot.findViewById(R.id.view_top);
		iv_package_in_washing = (ImageView) mVRoot.findViewById(R.id.iv_package_in_washing);
		viewTopMargin.setVisibility(View.VISIBLE);
		linNetCrash.setVisibility(View.GONE);
		view_top_two=mVRoot.findViewById(R.id.view_top_two);
	}

	@Override
	protected void initEvent() {
		observableScrollView.setScrollViewListener(this);
		pullToRefreshView.setOnRefreshListener(
				new PullToRefreshView.PullToRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull-down only reloads home data; it does not locate or check the city
						// again.
						setData();
					}
				}, 0);
		lin_SelectCity.setOnClickListener(this);
		mIntroduce.setOnClickListener(this);
		mTakeOrder.setOnClickListener(this);
		mWatchMore.setOnClickListener(this);
		btnReloading.setOnClickListener(this);
		iv_package_in_washing.setOnClickListener(this);
	}

	@Override
	protected void initBaseValue() {

	}

	private void initLoaction() {
		// mHandler is passed in, and its cases 41 and 42 consume the location outcome.
		baiduMapUtils = new BaiduMapUtils(getActivity(), mHandler);
		baiduMapUtils.startLocation();
	}

	/**
	 * 初始化ViewFlow---->广告界面
	 */
	private void initViewFlow() {
		// The banner adapter starts empty; loadViewFlow fills it once the home reply arrives.
		List<IndexDataBean.BannerData> list = new ArrayList<IndexDataBean.BannerData>();
		adapterViewFlow = new ViewFlowAdapter(getActivity(), list,
				R.layout.viewflow_item);
		mAdViewFlow.setAdapter(adapterViewFlow);
	}

	/**
	 * 初始化评价列表数据
	 */
	private void initLoadComment() {
		mCommentList = new ArrayList<>();

		mCommentAdapter = new CommonAdapter<IndexDataBean.EvaluateData>(getActivity(),
				R.layout.comment_item, false) {

			@Override
			public void convert(ViewHolder helper, IndexDataBean.EvaluateData item) {
				// Each comment row shows the user's area, the evaluation date and the text.
				helper.setText(R.id.tv_from, item.getUserarea());
				helper.setText(R.id.tv_time, item.getEvaluatedate());
				helper.setText(R.id.comment_content, item.getEvaluatemsg());
			}
		};
	}

	/**
	 * 初始化服务类型
	 */
	private void initClassData() {
		mClassDataList = new ArrayList<>();
		mClassAdapter = new CommonAdapter<IndexDataBean.ClassData>(
				getActivity(), R.layout.classdata_item) {

			@Override
			public void convert(final ViewHolder helper,
					final IndexDataBean.ClassData item) {
				helper.setText(R.id.tv_class_name, item.getTitle());
				// The icon corner radius comes from a dimension resource converted to pixels.
				helper.setImageByUrlAndRoundCorner((int) getResources()
						.getDimension(R.dimen.dimen_38dp), R.id.iv_class_icon,
						item.getImage());

				helper.getConvertView().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap opens the detail screen with this service's fields; the
								// recommendation image URL is trimmed first.
								turnToIntroduceActivity(item.getTitle(),
										item.getImgurl(), item.getShowbtn(),
										item.getIscustomer(),
										item.getIsrecommend(), item
												.getRecimage().trim(), item
												.getRectitle(), item.getRectext());
							}
						});
			}
		};
	}

	/**
	 * 验证城市请求数据，加载可用的，否则加载默认城市
	 */
	private void requestCity(final String city) {
		Map<String, String> map = new HashMap<>();
		map.put("city", city);
		GsonVolleyHttpUtil.addGet(SystemConst.GET_SERVICE_AREA, map,
				new OnSuccessListener<GetServiceAreaBean>() {
					@Override
					public void onSuccess(GetServiceAreaBean bean) {
						// Any reply, even a failed one, hides the no-network screen.
						isNetCrash(false);
						if (bean.getCodeState() == 0) {
							ToastUtil.showToast(getActivity(),
									bean.getMessage());
						} else {
							List<GetServiceAreaBean.ServerArea> list = bean.getData()
									.getSerarea();
							// An empty area list means the city is not served: the request is
							// repeated with the fixed default city, and the user is told only when
							// a located or picked city exists. The toast names the rejected city,
							// not the default.
							if (list == null || list.size() == 0) {
								requestCity("福州市");

								if (!StringUtil.isEmptyOrNull(currentCity)) {
									ToastUtil.showToast(getActivity(),
											"定位成功[" + city + "]"+",暂未开通服务");
								}
							} else {
								// The first served area supplies the id; the id and the name are
								// saved through SharedUtil before the home data reloads.
								selectCityId = list.get(0).getSaid();
								SharedUtil.putCityId(getActivity(),
										selectCityId);
								SharedUtil.putCityName(getActivity(), city);
								tvLocateCity.setText(city);
								if (!StringUtil.isEmptyOrNull(currentCity)) {
									ToastUtil.showToast(getActivity(),
											"定位成功,切换至[" + city + "]");
								}
								setData();
							}
						}
					}
				}, new GsonVolleyHttpUtil.OnErrorListener() {
					@Override
					public void onError(String error) {
						isNetCrash(true);
						ToastUtil.toastWifi(getActivity());
					}
				}, false);
	}

	/**
	 * 是否显示没网络图
	 */
	private void isNetCrash(boolean isnetcrash) {
		// With no network, the error layout replaces the whole pull view and the title bar becomes
		// fully opaque, since nothing scrolls behind it.
		if (isnetcrash) {
			linNetCrash.setVisibility(View.VISIBLE);
			pullToRefreshView.setVisibility(View.GONE);
			rl_tile.getBackground().setAlpha(255);
		} else {
			linNetCrash.setVisibility(View.GONE);
			pullToRefreshView.setVisibility(View.VISIBLE);
			// Going back to content restores the opacity last computed from scrolling, not a fixed
			// value.
			rl_tile.getBackground().setAlpha(mAlpha);
		}
	}

	/**
	 * 初始化热门活动
	 */
	private void initHotPoint() {
		mHotPointList = new ArrayList<>();
		mHotPointAdapter = new CommonAdapter<IndexDataBean.ActiyData>(
				getActivity(), R.layout.hot_point_item, false) {

			@Override
			public void convert(ViewHolder helper,
					final IndexDataBean.ActiyData item) {
				// Each hot-event row shows an image, a title and a remark; a tap opens its detail
				// page.
				helper.setImageByUrl(R.id.iv_hot_point_image, item.getImage());
				helper.setText(R.id.tv_hot_point_title, item.getTitle());
				helper.setText(R.id.tv_hot_point_content, item.getRemark());
				helper.getConvertView().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								turnToIntroduceActivity(item.getTitle(),
										item.getGourl(), item.getShowbutton(),
										item.getIscustomer(),item.getIsrecommend(),item.getRecimage(),item.getRectitle(),item.getRectext());
							}
						});
			}
		};
	}

	/**
	 * Starts at 26 so the title bar is slightly tinted after an error screen even before any
	 * scroll.
	 */
	private int mAlpha = 26;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reads the city the location helper found, validates it through requestCity, then
			// stops locating so this runs once.
			case 41:
				currentCity = baiduMapUtils.getCurrentCity();
				requestCity(currentCity);
				baiduMapUtils.stopLocation();
				break;

			case 42:
				// When locating fails, the fixed default city is validated instead.
				ToastUtil.showToast(getActivity(), "定位失败");
				requestCity("福州市");
				baiduMapUtils.stopLocation();
				break;

			// Sent with a delay from setData to close the pull-to-refresh indicator.
			case 52:
				pullToRefreshView.finishRefreshing();
				break;

			}
		};
	};

	/**
	 * 加载广告列表
	 */
	private void loadViewFlow(List<IndexDataBean.BannerData> list) {

		// A new banner list replaces the old one; the timer is stopped and started again so the
		// 3000 ms rotation restarts cleanly.
		adapterViewFlow.setDatas(list);
		mAdViewFlow.setIsAutoFlow(true);
		mAdViewFlow.setTimeSpan(3000l);
		mAdViewFlow.stopAutoFlowTimer(); // 先终止，再开启
		mAdViewFlow.startAutoFlowTimer();// 开始轮播
		mAdViewFlow.setFlowIndicator(indic);
		// The side buffer equals the number of banners.
		mAdViewFlow.setmSideBuffer(list.size());
		// The adapter count is Integer.MAX_VALUE, so starting at size×1000 leaves room to swipe
		// backwards; with 3 banners the selection is 3000, and 3000 % 3 = 0 shows the first
		// banner.
		mAdViewFlow.setSelection(list.size() * 1000); // 设置初始位置
		adapterViewFlow.notifyDataSetChanged();
	}

	/**
	 * 请求首页数据
	 */
	private void setData() {
		Map<String, String> map = new HashMap<String, String>();
		// This sends whatever city id is current. initValue calls this before location finishes;
		// requestCity and the city event call it again once the id is set, and an answer for an
		// id that is no longer current is dropped.
		final String area = selectCityId;
		map.put("userarea", area);
		GsonVolleyHttpUtil.addGet(SystemConst.GET_INDEX, map,
				new OnSuccessListener<IndexDataBean>() {
					@Override
					public void onSuccess(IndexDataBean bean) {
						if (!area.equals(selectCityId))
							return;
						isNetCrash(false);
						// On a failed code the refresh indicator closes at once; on success it
						// closes 2500 ms later through message 52.
						if (bean.getCodeState() == 0) {
							pullToRefreshView.finishRefreshing();
							ToastUtil.showToast(getActivity(),
									bean.getMessage());
						} else {
							mHandler.sendEmptyMessageDelayed(52, 2500);
							List<IndexDataBean.BannerData> bannerData = bean
									.getData().getBannerdata();
							// An empty banner list leaves the previous banners and their timer as
							// they were.
							if (bannerData.size() != 0) {
								loadViewFlow(bannerData);
							}

							mAboutData = bean.getData().getAboutdata();
							if (mAboutData.size() != 0) {
								mIntroduce.setText(mAboutData.get(0)
										.getAbouttitle());
							}

							// Each list is replaced by the reply's list, and its adapter is given
							// the new data and set again on its view.
							mCommentList = bean.getData().getEvaluatedata();
							mCommentAdapter.setDatas(mCommentList);
							mCommentListView.setAdapter(mCommentAdapter);
							mCommentAdapter.notifyDataSetChanged();

							mClassDataList = bean.getData().getClassdata();
							mClassAdapter.setDatas(mClassDataList);
							mClassGridView.setAdapter(mClassAdapter);
							mClassAdapter.notifyDataSetChanged();

							mHotPointList = bean.getData().getActiydata();
							mHotPointAdapter.setDatas(mHotPointList);
							mHotPointListView.setAdapter(mHotPointAdapter);
							mHotPointAdapter.notifyDataSetChanged();

						}
					}
				}, new GsonVolleyHttpUtil.OnErrorListener() {
					@Override
					public void onError(String error) {
						pullToRefreshView.finishRefreshing();
						rl_tile.setVisibility(View.VISIBLE);
						isNetCrash(true);
						ToastUtil.toastWifi(getActivity());
					}
				}, false);
	}

	/**
	 * Adapter for the banner carousel, which presents a finite banner list as an almost endless
	 * sequence.
	 */
	class ViewFlowAdapter extends CommonAdapter<IndexDataBean.BannerData> {

		public ViewFlowAdapter(Context context,
				List<IndexDataBean.BannerData> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = getViewHolder(position, convertView, parent);
			// The size check keeps the modulo from dividing by zero while no banners are loaded;
			// the row view is still returned, just without any data bound to it.
			if (mDatas.size() != 0) {
				convert(viewHolder, getItem(position % mDatas.size()));
			}
			return viewHolder.getConvertView();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Reports an effectively endless count; getView maps every position back into the real
			// list with position % size.
			return Integer.MAX_VALUE;
		}

		@Override
		public void convert(ViewHolder helper, final IndexDataBean.BannerData item) {
			final ImageView iv = helper.getView(R.id.iv_imageview);
			// The loading drawable shows while the banner URL loads.
			helper.setImageByUrl(R.id.iv_imageview,
					R.drawable.viewflow_loading, item.getImage());

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The banner's recommendation title is also passed as the detail screen's
					// title.
					turnToIntroduceActivity(item.getRectitle(), item.getGourl(), item.getShowbtn(), item.getIscustomer(),item.getIsrecommend(),item.getRecimage(),item.getRectitle(),item.getRectext());

				}
			});
		}
	}

	/**
	 * 监听ScrollView滚动事件,设置View透明度渐变
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// The scroll is read from the view itself instead of the y argument.
		topRange = observableScrollView.getScrollY();
		int height = (int) getResources().getDimension(R.dimen.dimen_188dp);
		// Opacity ramps over the first 188dp of scroll and is capped at 1 beyond it.
		float percent = (float) topRange / height;
		if (percent > 1) {
			percent = 1;
		}
		// Maps 0–1 to about 25–255: at the top (int)25.5 = 25; halfway 255×0.5×0.9 + 25.5 = 140.25
		// → 140; at or beyond the full height 229.5 + 25.5 = 255.
		mAlpha = (int) (MAX_ALPHA * percent * 0.9 + 25.5);
		rl_tile.getBackground().setAlpha(mAlpha);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// The intro link opens the first about entry, or shows a no-data toast when the last
			// reply had none.
			if (mAboutData.size() != 0) {
				IndexDataBean.AboutData aboutData = mAboutData.get(0);
				turnToIntroduceActivity(aboutData.getAbouttitle(),
						aboutData.getGourl(), aboutData.getShowbutton(),
						aboutData.getIscustomer(), aboutData.getIsrecommend(),
						aboutData.getRecimage(), aboutData.getRectitle(),
						aboutData.getRectext());
			} else {
				ToastUtil.showToast(getActivity(), "暂无数据");
			}

			break;
		case R.id.lin_location:
			Intent intent = new Intent(getActivity(), SelectCityActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_take_order:
			// Opens the order screen only when IntentUtil.isNotLogin returns false for this
			// activity.
			if (!IntentUtil.isNotLogin(getActivity())) {
				Intent intent2 = new Intent(getActivity(),
						TakeOrderActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.iv_package_in_washing:
			startActivity(new Intent(getActivity(),PackageInWashingActivity.class));
			break;
		case R.id.tv_watch_more:
			Intent intent3 = new Intent(getActivity(), CommentActivity.class);
			startActivity(intent3);
			break;

		case R.id.btn_try_again:
			// Retry validates the known city again, or the fixed default city when none has been
			// located or picked.
			if (!StringUtil.isEmptyOrNull(currentCity)) {
				requestCity(currentCity);
			} else {
				requestCity("福州市");
			}
			break;
		}
	}

	/**
	 * 类似广播机制，接收EventBus事件分发器
	 */
	public void onEventMainThread(SelectCityEvent event) {
		// EventBus delivers this on the main thread because of the onEventMainThread name. An
		// empty city name only shows a not-served toast and leaves the current city alone.
		if (StringUtil.isEmptyOrNull(event.getCityName())) {
			ToastUtil.showToast(getActivity(), "抱歉，该城市暂未开通服务");
		} else {
			currentCity = event.getCityName();
			tvLocateCity.setText(currentCity);
			// The event's city id is used as it comes, without the service-area check that
			// requestCity makes, and then the id and name are saved and the data reloaded.
			selectCityId = event.getCityId();
			SharedUtil.putCityId(getActivity(), selectCityId);
			SharedUtil.putCityName(getActivity(), currentCity);
			setData();
		}
	}

	@Override
	public void onDestroy() {
		// The banner view and the location client are torn down before the fragment is destroyed,
		// and the subscriber is unregistered after that.
		mAdViewFlow.destoryView();
		// Location may still be running if no result has arrived yet, so it is stopped here as
		// well.
		baiduMapUtils.stopLocation();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 传递数据，进入详情界面
	 */
	private void turnToIntroduceActivity(String title, String gourl,
			String showbtn, String iscustomer, String isrecommend,
			String recimage, String rectitle, String rectext) {
		// All eight values are passed to the detail screen as string extras under their own
		// parameter names.
		Intent intent = new Intent(getActivity(), IntroduceActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("gourl", gourl);
		intent.putExtra("showbtn", showbtn);
		intent.putExtra("iscustomer", iscustomer);
		intent.putExtra("isrecommend", isrecommend);
		intent.putExtra("recimage", recimage);
		intent.putExtra("rectitle", rectitle);
		intent.putExtra("rectext", rectext);
		startActivity(intent);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// OR-ing sets only the translucent-status bit and AND-ing with its complement clears only
		// that bit, so the other window flags stay as they were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
