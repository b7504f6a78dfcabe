/*
 * Shows the user's system messages as a paged pull-to-refresh list, and lets the user mark them
 * read, delete them and open the order or page each one points to. initValue builds the adapter
 * and requests page 1 and the unread count. Pull-down goes back to page 1 through refreshData, and
 * pull-up asks setData for the next page while mIndex is below mPageCount. Each row has a sliding
 * menu, and the shared mSlideMenu and isOpen fields close the previous row's menu when another
 * opens. Tapping a row calls upSysMsg, whose success callback marks the row read, lowers
 * unReadMsgNum and then starts the detail screen.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetSysMsgBean;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.bean.SysMsgIsReadBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.order.OrderDetailActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageActivity extends BaseActivity {

	private PullToRefreshListView mMessageListView;
	private CommonAdapter<GetSysMsgBean.SysMsgData> mAdapter;
	/**
	 * 1-based page number sent as index; setData clears the list only when it is 1.
	 */
	private int mIndex = 1;
	/**
	 * Page count from the last non-empty reply; pull-up requests more rows only while mIndex is
	 * below it.
	 */
	private int mPageCount = 1;
	private int readPosition = 0;
	/**
	 * Adapter position of the row whose delete icon was last tapped; deleteMsg reads the row at
	 * this index.
	 */
	private int deletPosition = 0;
	private static final int STOP_REFRESH = 0;
	/**
	 * The row menu last opened; it is only meaningful while isOpen is true.
	 */
	private SlidingMenu mSlideMenu;
	private List<GetSysMsgBean.SysMsgData> mMsgListData;
	/**
	 * Unread count from getUnreadMsg, lowered locally as rows are read; it decides whether the
	 * right header button shows.
	 */
	private int unReadMsgNum = 0;
	private boolean isOpen = false;
	private TextView tvNoSysMsg;
	/**
	 * Ends the refresh animation from a posted message, used when pull-up finds no further page.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mMessageListView.onRefreshComplete();
        }
    };

	@Override
	protected int inflateContentView() {
		return R.layout.activity_system_message;
	}

	@Override
	protected void initView() {
		setHeadVisable(true);
		setTitle("系统消息");
		setTvRight("一键已读");
		// Hidden until getUnreadMsg reports at least one unread message.
		getTvRight().setVisibility(View.GONE);
		getTvRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null item tells the success callback to take the bulk branch: toast, hide this
				// button and reload from page 1.
				upSysMsg("0","0",null);
			}
		});
		mMessageListView = (PullToRefreshListView) findViewById(R.id.list_message);
		tvNoSysMsg = (TextView) findViewById(R.id.tv_no_sysmsg);
		// BOTH enables pull-down refresh and pull-up paging, routed to the two OnRefreshListener2
		// callbacks in initEvent.
		mMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initValue() {
		mMsgListData = new ArrayList<>();
		mAdapter = new CommonAdapter<GetSysMsgBean.SysMsgData>(this, mMsgListData,R.layout.system_message_item){
			@Override
			public void convert(final ViewHolder helper, final GetSysMsgBean.SysMsgData item){
				final SlidingMenu slidingMenu = (SlidingMenu) helper.getView(R.id.slidingMenu);
				slidingMenu.setIsOpenListener(new SlidingMenu.IsOpenListener() {
					@Override
					public void OpenListener() {
						// Closes another row's open menu before remembering this one; with isOpen
						// false the stored reference is left alone.
						if(isOpen && mSlideMenu != null) {
							mSlideMenu.closeMenu();
						}
						mSlideMenu = slidingMenu;
						isOpen = true;
					}
				});
				helper.setText(R.id.tv_statue,item.getMsgtitle());
				helper.setText(R.id.tv_time,item.getSendtime());
				helper.setText(R.id.tv_msg_detail,item.getMsgcontext());
				// Isread "1" hides the unread dot; any other value shows it.
				if (item.getIsread().equals("1")) {
					helper.getView(R.id.no_read_sys_msg).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.no_read_sys_msg).setVisibility(View.VISIBLE);
				}
				helper.getView(R.id.iv_delete_image).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index is stored before the request because deleteMsg takes the row
						// its success callback removes by this field.
						deletPosition = helper.getPosition();
						deleteMsg(item.getMsgid());
						slidingMenu.closeMenu();
						isOpen = false;
					}
				});
				// Type "1" gets the order icon and, on tap, opens OrderDetailActivity; every other
				// type gets the hot-point icon and opens IntroduceActivity.
				if (item.getType().equals("1")) { // 1  订单消息
					helper.setImageResource(R.id.iv_messge_icon,R.drawable.order_info_icon);
				} else {
					helper.setImageResource(R.id.iv_messge_icon,R.drawable.hot_point);
				}
				helper.getView(R.id.lin_jumpe_detail).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upSysMsg(item.getMsgid(),item.getOid(),item);
						readPosition = helper.getPosition();
					}
				});
			}
		};
		mMessageListView.setAdapter(mAdapter);
		// Page 1 and the unread count are requested separately, and each callback updates only its
		// own views.
		setData();
		getUnreadMsg();
	}

	@Override
	protected void initEvent() {
		setNetListener(new NetListener() {
			@Override
			public void onNetClick() {
				// After a network failure the retry repeats what failed: page 1 goes through
				// refreshData, which also refreshes the unread count, and later pages re-request
				// the current mIndex.
				if(mIndex == 1) {
					refreshData();
				} else{
					setData();
				}
			}
		});
		mMessageListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						refreshData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Example: with mPageCount 3, pulls up from page 1 load pages 2 and 3; a
						// third pull only shows the last-page toast and stops the spinner.
						if (mIndex < mPageCount) {
							mIndex += 1;
							setData();
						} else{
							ToastUtil.toastLastPage(SystemMessageActivity.this);
							handler.sendEmptyMessage(STOP_REFRESH);
						}
					}
				});
		mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(isOpen){
					mSlideMenu.closeMenu();
					isOpen = false;
				}
			}
		});
	}

	private void setData() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid", SharedUtil.getUserId());
		map.put("index", String.valueOf(mIndex));
		// Fixed page size of 15 rows per request.
		map.put("pagesize", String.valueOf(15));
		GsonVolleyHttpUtil.addGet(SystemConst.GET_SYSMSG, map,
				new OnSuccessListener<GetSysMsgBean>() {
					@Override
					public void onSuccess(GetSysMsgBean bean) {
						// The pull animation is ended before the reply is examined, so it stops
						// whether or not the code state is a failure.
						mMessageListView.onRefreshComplete();
						setNetCrashVisible(false);
						//为0，非正常
						if (bean.getCodeState() == 0) {
							ToastUtil.showToast(SystemMessageActivity.this, bean.getMessage());
						} else {
							// Page 1 replaces the list; later pages append to it.
							if (mIndex == 1) mMsgListData.clear();
							// An empty or missing list leaves mPageCount unchanged, and shows the
							// empty-state text instead of the list when no row is loaded.
							if (bean.getData().getSysmsgdata() == null || bean.getData().getSysmsgdata().size() == 0) {
								if (mMsgListData.size() == 0) {
									tvNoSysMsg.setVisibility(View.VISIBLE);
									mMessageListView.setVisibility(View.GONE);
								}
							} else {
								tvNoSysMsg.setVisibility(View.GONE);
								mMessageListView.setVisibility(View.VISIBLE);
								// pagecount arrives as a string and is parsed here; a non-numeric
								// value makes Integer.valueOf throw.
								mPageCount = Integer.valueOf(bean.getData().getPagecount());
								mMsgListData.addAll(bean.getData().getSysmsgdata());
								mAdapter.setDatas(mMsgListData);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}, new GsonVolleyHttpUtil.OnErrorListener() {
					@Override
					public void onError(String error) {
						//网络连接失败
						setNetCrashVisible(true);
						// setNetCrashVisible(true) shows the retry view whose click runs the
						// NetListener set in initEvent.
						ToastUtil.toastWifi(SystemMessageActivity.this);
						mMessageListView.onRefreshComplete();
					}
				},true);
	}

	private void getUnreadMsg() {
		GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_SYSMSG_ISREAD,SharedUtil.getUserId()),
				new OnSuccessListener<SysMsgIsReadBean>() {
					@Override
					public void onSuccess(SysMsgIsReadBean bean) {
						if(bean.getCodeState() == 0){
							ToastUtil.showToast(SystemMessageActivity.this,bean.getMessage());
						} else{
							// The count seeds unReadMsgNum for the per-row decrements in upSysMsg
							// and decides the right button's visibility.
							unReadMsgNum = bean.getData().getCount();
							if (bean.getData().getCount() == 0) {
								getTvRight().setVisibility(View.GONE);
							} else {
								getTvRight().setVisibility(View.VISIBLE);
							}
						}
					}
				},false);
	}

	/**
	 * 下拉刷新列表数据
	 */
	private void refreshData() {
		// Reset the page before setData so the request asks for index 1; page 1 clears the list
		// when it arrives because setData only appends.
		mIndex = 1;
		setData();
		getUnreadMsg();
	}

	/**
	 * 删除系统消息
	 * @param msgId
	 */
	private void deleteMsg(String msgId) {
		// The row object is fetched now, so the callback removes the first element equal to it,
		// even if the list has shifted in between.
		final GetSysMsgBean.SysMsgData row = mMsgListData.get(deletPosition);
		Map<String,String> map = new HashMap<String,String>();
		map.put("msgid", msgId);
		map.put("userid", SharedUtil.getUserId());
		GsonVolleyHttpUtil.addGet(SystemConst.DEL_SYSMSG_READ, map,
				new OnSuccessListener<NoDataBean>() {
					@Override
					public void onSuccess(NoDataBean bean) {
						// Code state 0 is a failure with a server message; the row stays in the
						// list.
						if (bean.getCodeState() ==0){
							ToastUtil.showToast(SystemMessageActivity.this,bean.getMessage());
						} else{
							// Removes the row taken by the index captured when its delete icon was
							// tapped.
							mMsgListData.remove(row);
							mAdapter.notifyDataSetChanged();
						}
					}
				},true);
	}

	/**
	 * 改变系统信息阅读状态
	 * @param msgId
	 * @param oId
	 */
	private void upSysMsg(String msgId,String oId,final GetSysMsgBean.SysMsgData item) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid", SharedUtil.getUserId());
		map.put("msgid", msgId);
		map.put("oid", oId);
		GsonVolleyHttpUtil.addGet(SystemConst.UP_SYSMSG_READ, map,
				new OnSuccessListener<NoDataBean>() {
					@Override
					public void onSuccess(NoDataBean bean) {
						if (bean.getCodeState() == 0){
							ToastUtil.showToast(SystemMessageActivity.this,bean.getMessage());
						} else{
							if(item == null) {
								ToastUtil.showToast(SystemMessageActivity.this, "一键已读成功");
								getTvRight().setVisibility(View.GONE);
								refreshData();
							}else {
								// Only a row that was unread lowers the count, so opening a read
								// message again leaves it as is; example: count 2, reading two
								// unread rows drops it to 1 then 0 and hides the button.
								if (item.getIsread().equals("0")) {
									item.setIsread("1");
									mAdapter.notifyDataSetChanged();
									unReadMsgNum = unReadMsgNum-1;
									if (unReadMsgNum > 0) {
										getTvRight().setVisibility(View.VISIBLE);
									} else {
										getTvRight().setVisibility(View.GONE);
										// Sets any negative count back to 0.
										unReadMsgNum = 0;
									}
								}
								// Navigation happens only after the server confirms the read
								// update; a failed reply shows its message and stays on this
								// screen.
								if (item.getType().equals("1")) {
									Intent intent = new Intent(SystemMessageActivity.this, OrderDetailActivity.class);
									intent.putExtra("oid", item.getOid());
									startActivity(intent);
								} else {
									// Every other type opens IntroduceActivity with the message's
									// msgurl, title and recommendation and display fields.
									Intent intent = new Intent(SystemMessageActivity.this, IntroduceActivity.class);
									intent.putExtra("title", item.getMsgtitle());
									intent.putExtra("gourl", item.getMsgurl());
									intent.putExtra("showbtn", item.getShowbotton());
									intent.putExtra("iscustomer", item.getIscustomer());
									intent.putExtra("isrecommend", item.getIsrecommend());
									intent.putExtra("recimage", item.getRecimage());
									intent.putExtra("rectitle", item.getRectitle());
									intent.putExtra("rectext", item.getRectext());
									startActivity(intent);
								}
							}
						}
					}
				},true);
	}
}
