/*
 * Lists user evaluations for the saved city in a pull-to-refresh list that loads one page per GET
 * request. Pulling down reloads page 1. Pulling up requests the next page while mCurrentPage is
 * below the server's page count, and otherwise shows a last-page toast. Every response or failure
 * ends the refresh animation, and a rejected or failed request steps mCurrentPage back so the same
 * page is retried.
 */
package com.jalbetia.chengxiaoer.index;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.EvaluateBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity {

	private PullToRefreshListView mCommentListView;
	private CommonAdapter<EvaluateBean.EvaluaData> mAdapter;
	private int mCurrentPage = 1;
	/**
	 * Starts at 1, so before any response arrives a pull-up only shows the last-page toast.
	 */
	private int mPageCount = 1;
	private List<EvaluateBean.EvaluaData> mListData;
	/**
	 * The handler ignores what, so this value only labels the message.
	 */
	private static int STOP_REFRESH = 0;

	@Override
	protected int inflateContentView() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initView() {
		setHeadVisable(true);
		getTvRight().setVisibility(View.GONE);
		setTitle("用户评价");
		mCommentListView = (PullToRefreshListView) findViewById(R.id.list_comment);
		mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initValue() {
		mListData = new ArrayList<>();
		initListView();
		setData();
	}

	@Override
	protected void initEvent() {
		mCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 1;
				// Page 1 empties the list when it arrives, so it replaces rather than extends it.
				setData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mCurrentPage < mPageCount) {
					mCurrentPage++;
					setData();
				} else {
					ToastUtil.toastLastPage(CommentActivity.this);
					// Ends the refresh through the handler, so it runs after this callback returns
					// instead of inside it.
					handler.sendEmptyMessage(STOP_REFRESH);
				}
			}
		});
	}

	private void initListView() {
		// Each row shows the evaluator's area, the date and the message text.
		mAdapter = new CommonAdapter<EvaluateBean.EvaluaData>(this, mListData, R.layout.comment_item) {
			@Override
			public void convert(ViewHolder helper, EvaluateBean.EvaluaData item) {
				helper.setText(R.id.tv_from, item.getUserarea());
				helper.setText(R.id.tv_time, item.getEvaluatedate());
				helper.setText(R.id.comment_content, item.getEvaluatemsg());
			}
		};
		mCommentListView.setAdapter(mAdapter);
	}

	private void setData() {
		Map<String, String> map = new HashMap<>();
		// Page number and saved city id are the query parameters.
		map.put("index", String.valueOf(mCurrentPage));
		map.put("userarea", SharedUtil.getCityId());
		GsonVolleyHttpUtil.addGet(SystemConst.GET_EVALUATE, map, new OnSuccessListener<EvaluateBean>() {
			@Override
			public void onSuccess(EvaluateBean bean) {
				// Called before the result is checked, so the spinner stops on every successful
				// response.
				mCommentListView.onRefreshComplete();
				// codeState 0 shows the server message and steps the page back, so the next
				// pull-up asks for the same page again. Any other value is treated as data.
				if (bean.getCodeState() == 0) {
					ToastUtil.showToast(CommentActivity.this, bean.getMessage());
					if (mCurrentPage > 1) mCurrentPage--;
				} else {
					// A null evaluation list leaves both the list and mPageCount unchanged.
					if (bean.getData().getEvaluatedata() != null) {
						// The page count is refreshed on each response, so the pull-up limit
						// follows the server.
						mPageCount = bean.getData().getPagecount();
						if (mCurrentPage == 1) mListData.clear();
						// Results are appended, so loaded pages accumulate until page 1
						// comes again.
						mListData.addAll(bean.getData().getEvaluatedata());
						mAdapter.setDatas(mListData);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}, new GsonVolleyHttpUtil.OnErrorListener() {
			@Override
			public void onError(String error) {
				ToastUtil.toastWifi(CommentActivity.this);
				// Example: a failed pull-up from page 3 to 4 returns mCurrentPage to 3. Page 1 is
				// never stepped below.
				if (mCurrentPage > 1) mCurrentPage--;
				mCommentListView.onRefreshComplete();
			}
		}, false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCommentListView.onRefreshComplete();
		}
	};

}
