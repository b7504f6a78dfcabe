/*
 * Shows a taker's profile, star level and a paged list of evaluations, and lets the user open
 * EvaluateActivity to submit one. initValue reads the intent extras, then sends the profile and
 * star-level requests in setData and the page request in getTakerEval. Pull-down reloads from page
 * 1, and pull-up asks for the next page while mIndex is below mPageCount. The list switches
 * between a one-row placeholder adapter and the evaluation adapter, with hasSetmListAdapter
 * tracking which one is set. A TimePickEvent of type EVALUATE_SUCCESS reloads everything and hides
 * the submit bar.
 */
package com.jalbetia.chengxiaoer.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetTakerSatifactionBean;
import com.jalbetia.chengxiaoer.bean.TimePickEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.ImageOption;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceSatisfactionActivity extends BaseActivity {
	private PullToRefreshListView mPullToRefrshList;
	private CommonAdapter mListAdapter,mNoEvaluateAdapter;
	private TextView mTakerNameTv,mTakerAreaTv,mTakerAgeTv,mTakerProvinceTv;
	private ImageView mTakerPic;
	private LinearLayout mSubmitLin;
	/**
	 * One-based number of the last page requested; it is sent as the "index" query parameter.
	 */
	private int mIndex=1;
	/**
	 * Total page count from the last successful page response; it limits how far pull-up can go.
	 */
	private int mPageCount = 1;
	private int mStarLevel = 0;
	private String mTakerId = "",mOrderId="";
	private Button mEvaluateBtn;
	private List<GetTakerSatifactionBean.EvalData> mEvalDataList;
	private  String mShowEvaluate ="0";
	private boolean hasSetmListAdapter = false;
	private  View takerInfoView ;
	private MyTabWidget myTabWidget;
	private TextView noStarLevel;
	@Override
	protected int inflateContentView() {
		return R.layout.activity_service_satisfaction;
	}

	@Override
	protected void initView() {
		setHeadVisable(true);
		setTitle("取送员满意度");
		getTvRight().setVisibility(View.GONE);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		takerInfoView = LayoutInflater.from(this).inflate(R.layout.taker_infoview,null,false);
		myTabWidget = (MyTabWidget) takerInfoView.findViewById(R.id.star_selct_tab);
		noStarLevel = (TextView) takerInfoView.findViewById(R.id.tv_no_star_level);
		mEvaluateBtn = (Button) findViewById(R.id.btn_submit);
		mTakerNameTv = (TextView) takerInfoView.findViewById(R.id.tv_taker_name);
		mTakerAreaTv = (TextView) takerInfoView.findViewById(R.id.tv_area);
		mTakerAgeTv = (TextView) takerInfoView.findViewById(R.id.tv_age);
		mTakerProvinceTv = (TextView) takerInfoView.findViewById(R.id.tv_province);
		mTakerPic = (ImageView) takerInfoView.findViewById(R.id.iv_taker_pic);

		mPullToRefrshList = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		// The profile header is added before any adapter is set, which older ListView versions
		// require. It stays in place when the adapters are swapped later.
		mPullToRefrshList.getRefreshableView().addHeaderView(takerInfoView);
		mPullToRefrshList.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// BOTH turns on pull-down and pull-up, which go to onPullDownToRefresh and
		// onPullUpToRefresh below.
		mPullToRefrshList.setMode(PullToRefreshBase.Mode.BOTH);
		mSubmitLin = (LinearLayout) findViewById(R.id.lin_submit);
	}

	@Override
	protected void initValue() {
		mTakerId = this.getIntent().getStringExtra("takeoutid");
		mShowEvaluate = this.getIntent().getStringExtra("showevaluate");
		mOrderId = this.getIntent().getStringExtra("oid");
		mEvalDataList = new ArrayList<>();
		initListAdapter();
		initNoEvaluateAdapter();
		setData();
		getTakerEval();
	}

	@Override
	protected void initEvent() {
		if (mShowEvaluate.equals("0")) {
			mSubmitLin.setVisibility(View.GONE);
		}
		mEvaluateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceSatisfactionActivity.this, EvaluateActivity.class);
				intent.putExtra("mOrderId", mOrderId);
				intent.putExtra("mTakerId", mTakerId);
				startActivity(intent);
			}
		});
		mPullToRefrshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshEval();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with mIndex 2 and mPageCount 3, page 3 is requested. At mIndex 3 the
				// else branch runs instead.
				if (mIndex < mPageCount) {
					mIndex++;
					getTakerEval();
				} else {
					// last page reached: just end the refresh animation
					handler.sendEmptyMessage(STOP_REFRESH);
					ToastUtil.toastLastPage(ServiceSatisfactionActivity.this);
				}
			}
		});
	}
	private void refreshEval() {
		// Reset to the first page before requesting; the old rows are dropped when page 1
		// arrives, otherwise it would be appended after them.
		mIndex = 1;
		getTakerEval();
	}

	private void initListAdapter() {
		mListAdapter = new CommonAdapter<GetTakerSatifactionBean.EvalData>(this, R.layout.satisfication_item) {
			@Override
			public void convert(ViewHolder helper, GetTakerSatifactionBean.EvalData item) {
				MyTabWidget mytab = (MyTabWidget) helper.getView(R.id.star_selct_tab);
				// The score arrives as a string and is parsed to set how many stars are selected.
				mytab.setSelectViewNum(Integer.valueOf(item.getUsertoscore()));
				helper.setText(R.id.tv_eval_time, item.getEvaluatedate());
				// Rows are recycled, so the else branch must set the view visible again after an
				// earlier row hid it.
				if (StringUtil.isEmptyOrNull(item.getUsermsg())) {
					helper.getView(R.id.tv_eval_content).setVisibility(View.GONE);
				}else{
					helper.getView(R.id.tv_eval_content).setVisibility(View.VISIBLE);
					helper.setText(R.id.tv_eval_content, item.getUsermsg());
				}

			}
		};
	}
	private void initNoEvaluateAdapter() {
		// A single placeholder row lets the empty state show as a list item under the profile
		// header.
		List<String> list = new ArrayList<String>();
		list.add("暂无评价");
		mNoEvaluateAdapter = new CommonAdapter<String>(this, list, R.layout.no_evaluate_item) {
			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.tv_no_evaluate, item);
			}
		};
		// The placeholder is the first adapter set, so it shows until a page with evaluations
		// arrives.
		mPullToRefrshList.setAdapter(mNoEvaluateAdapter);
	}
	/**
	 * Loads the taker's profile and star level.
	 */
	private void setData() {
		// The profile and star-level requests are independent, and each callback updates only its
		// own header views, so they may finish in any order.
		String url = String.format(SystemConst.GET_TAKEOUT_USER, SharedUtil.getUserId(), mTakerId);
		GsonVolleyHttpUtil.addGet(url, new OnSuccessListener<GetTakerSatifactionBean>() {
			@Override
			public void onSuccess(GetTakerSatifactionBean bean) {
				// A code state of 0 is treated as failure and only the server message is shown.
				// Otherwise only the first userdata entry is used, and an empty list leaves the
				// header unchanged.
				if (bean.getCodeState() == 0) {
					ToastUtil.showToast(ServiceSatisfactionActivity.this, bean.getMessage());
				} else if (bean.getData().getUserdata()!=null&&bean.getData().getUserdata().size()!=0) {
					GetTakerSatifactionBean.UserData userData = bean.getData().getUserdata().get(0);
					mTakerNameTv.setText(userData.getName());
					mTakerAreaTv.setText(userData.getTakingoutarea());
					mTakerAgeTv.setText(userData.getAge());
					mTakerProvinceTv.setText(userData.getNativeplace());
					ImageLoader.getInstance().displayImage(userData.getImage(), mTakerPic, ImageOption.createOption(R.drawable.head_in_order,
							R.drawable.head_in_order, R.drawable.head_in_order, (int) getResources().getDimension(R.dimen.dimen_77dp), true, true));
				}
			}
		});
		GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_TAKEOUT_STARLEVAL, SharedUtil.getUserId(), mTakerId),
				new OnSuccessListener<GetTakerSatifactionBean>() {

					@Override
					public void onSuccess(GetTakerSatifactionBean bean) {
						if (bean.getCodeState() == 0) {
							ToastUtil.showToast(ServiceSatisfactionActivity.this, bean.getMessage());
						} else {
							mStarLevel = bean.getData().getStarlevl();
							// A level of 0 shows the no-star text in place of the widget. A level
							// of 4, for example, selects four stars.
							if (mStarLevel == 0) {
								myTabWidget.setVisibility(View.GONE);
								noStarLevel.setVisibility(View.VISIBLE);
							} else {
								myTabWidget.setSelectViewNum(mStarLevel);
								myTabWidget.setVisibility(View.VISIBLE);
								noStarLevel.setVisibility(View.GONE);

							}
						}
					}
				});
	}
	private void getTakerEval() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("index", String.valueOf(mIndex));
		map.put("userid", SharedUtil.getUserId());
		map.put("takeoutid", String.valueOf(mTakerId));

		GsonVolleyHttpUtil.addGet(SystemConst.GET_TAKEOUT_EVAL, map, new OnSuccessListener<GetTakerSatifactionBean>() {
			@Override
			public void onSuccess(GetTakerSatifactionBean bean) {
				if (bean.getCodeState() == 0) {
					ToastUtil.showToast(ServiceSatisfactionActivity.this, bean.getMessage());
					// A failed next page is asked for again by the next pull-up.
					if (mIndex > 1) mIndex--;
				} else {
					// Clearing happens before the null check, so a reload that returns no
					// evaluations also drops the old rows.
					if (mIndex == 1) mEvalDataList.clear();
						if (bean.getData().getEvaldata() == null) {
							mPullToRefrshList.setAdapter(mNoEvaluateAdapter);
							hasSetmListAdapter = false;
							// This early return skips the onRefreshComplete at the end, so the
							// spinner is stopped here.
							mPullToRefrshList.onRefreshComplete();
							return;
						}
					// Pages are appended, so a reload resets mIndex first, as refreshEval does,
					// and page 1 clears the list above.
					mEvalDataList.addAll(bean.getData().getEvaldata());
					// The page count is refreshed on each response, so the pull-up limit follows
					// the server.
					mPageCount = bean.getData().getPagecount();
					if (mEvalDataList.size() == 0) {
						mPullToRefrshList.setAdapter(mNoEvaluateAdapter);
						hasSetmListAdapter = false;
					} else {
						// The adapter is set only once, and later pages just notify it, because
						// calling setAdapter again would reset the list's scroll position.
						if (!hasSetmListAdapter) {
							mPullToRefrshList.setAdapter(mListAdapter);
							hasSetmListAdapter = true;
						}
						mListAdapter.setDatas(mEvalDataList);
						mListAdapter.notifyDataSetChanged();
					}
				}
				// Reached after both a failed code state and a normal success, so the spinner
				// always stops on these paths.
				mPullToRefrshList.onRefreshComplete();
			}
		}, new GsonVolleyHttpUtil.OnErrorListener() {
			@Override
			public void onError(String errorMsg) {
				ToastUtil.toastWifi(ServiceSatisfactionActivity.this);
				// A failed page moves the index back as well, so the next pull-up asks for the
				// same page again.
				if (mIndex > 1) mIndex--;
				mPullToRefrshList.onRefreshComplete();
			}
		}, false);
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, so views can
	 * be updated directly.
	 */
	public void onEventMainThread(TimePickEvent event) {
		if (event.getNotifyType() == TimePickEvent.EVALUATE_SUCCESS) {
			setData();
			refreshEval();
			// After a successful evaluation the submit bar is hidden, whatever the showevaluate
			// extra said.
			mSubmitLin.setVisibility(View.GONE);
		}
	}
	private static int STOP_REFRESH = 0;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread. Any message type ends the refresh.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mPullToRefrshList.onRefreshComplete();
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView, so the destroyed activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}
}
