/*
 * Lists the logged-in user's orders in a pull-to-refresh list, ten per page. Every load goes
 * through setData. Page 1 replaces mOrderList and later pages are appended. mIndex and mPageCount
 * hold the last loaded page and the server's page count, so pulling up asks for mIndex + 1 until
 * the last page is reached. Page 1 is requested again when MainActivity selects this page, on
 * resume while the page is visible and the user is logged in, and on order or payment events from
 * EventBus. Each row opens the order detail, and unpaid orders in states 4 to 7 can open the
 * online payment screen.
 */
package com.jalbetia.chengxiaoer.order;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseFragment;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetUserOrderBean;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.my.PayOnlineActivity;
import com.jalbetia.chengxiaoer.utils.GetStateHeightUtils;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单页：分页显示用户的订单，下拉刷新、上拉加载更多，点击进入订单详情，未付款订单可直接付款
 */
public class OrderFragment extends BaseFragment {

    private PullToRefreshListView mOrderListView;
    private CommonAdapter<GetUserOrderBean.OrderData> mAdapter;
    /**
     * Passed to mAdapter. setData changes this list in place and then calls notifyDataSetChanged.
     */
    private List<GetUserOrderBean.OrderData> mOrderList = new ArrayList<>();
    /**
     * Page last loaded successfully, starting at 1. Only the success callback changes it, so a
     * failed request leaves it unchanged.
     */
    private int mIndex = 1;
    /**
     * Total pages reported by the server. Pulling up stops requesting once mIndex reaches this
     * value.
     */
    private int mPageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutId = R.layout.fragment_order;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // The check prevents a second registration of the same instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mOrderListView = (PullToRefreshListView) mVRoot.findViewById(R.id.list_order);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mOrderListView.setMode(PullToRefreshBase.Mode.BOTH);
        mOrderListView.setEmptyView(mVRoot.findViewById(R.id.tv_no_order));
        View viewTop = mVRoot.findViewById(R.id.view_order_top);
        // On API 19 and above the top spacer is sized to the status bar height; on older versions
        // it is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            viewTop.getLayoutParams().height = new GetStateHeightUtils().getStatusBarHeight(getActivity());
        } else {
            viewTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initValue() {
        // 注册后MainActivity切换到订单页时调用refreshData
        ((MainActivity) getActivity()).setPageSelectInterface(orderPageSelect);
        mAdapter = new CommonAdapter<GetUserOrderBean.OrderData>(getActivity(), mOrderList, R.layout.order_list_item) {
            @Override
            public void convert(ViewHolder helper, final GetUserOrderBean.OrderData item) {
                // An empty or null money counts as 0. money is final so the pay click listener
                // below can pass it on.
                final double money = StringUtil.isEmptyOrNull(item.getMoney()) ? 0 : Double.valueOf(item.getMoney());
                helper.setText(R.id.tv_order_time, item.getCreatedate());
                helper.setText(R.id.tv_order_state, item.getChstate());
                helper.setText(R.id.tv_order_msg, item.getMsg());
                helper.setText(R.id.tv_order_pick_time, "取件时间：" + item.getGetdate() + "  " + item.getRecdate() + "  (" + item.getWeekname() + ")");
                helper.setText(R.id.tv_order_num, "共" + item.getPronum() + "件");
                // money is a double, so 12.5 shows as "12.5元" and 12 shows as "12.0元".
                helper.setText(R.id.tv_order_money, money + "元");
                // 与订单详情一致：状态4~7且未付款时可付款
                View payBtn = helper.getView(R.id.tv_order_pay);
                // Example: ispay "0" with orderstate "5" shows the button, while ispay "1" or
                // orderstate "3" hides it.
                boolean canPay = "0".equals(item.getIspay()) && Arrays.asList("4", "5", "6", "7").contains(item.getOrderstate());
                // Visibility is set in both directions because rows are recycled. The click
                // listener is attached even when the button is hidden.
                payBtn.setVisibility(canPay ? View.VISIBLE : View.GONE);
                payBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PayOnlineActivity.class);
                        // PayOnlineActivity receives the order id, the amount as a double and the
                        // takeout id under these keys.
                        intent.putExtra("mOid", item.getOid());
                        intent.putExtra("orderAmount", money);
                        intent.putExtra("takeoutid", item.getTakeoutid());
                        startActivity(intent);
                    }
                });
                // The row's click listener is replaced on every bind, so a recycled row opens the
                // order it now shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("oid", item.getOid());
                        startActivity(intent);
                    }
                });
            }
        };
        mOrderListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from page 1, whatever page was loaded last.
                setData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 2 of 3 loads, pulling up requests page 3; once mIndex is 3,
                // pulling up only shows the last-page toast.
                if (mIndex < mPageCount) {
                    setData(mIndex + 1);
                } else {
                    ToastUtil.toastLastPage(getActivity());
                    // 刷新回调中不能直接结束刷新
                    mOrderListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.onRefreshComplete();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initBaseValue() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 从订单详情等页面返回(可能已取消、付款、点评)时刷新当前显示的订单页
        if (getUserVisibleHint() && SharedUtil.getIsLogin()) {
            setData(1);
        }
    }

    /**
     * Handed to MainActivity in initValue. Each refreshData call reloads page 1.
     */
    private MainActivity.orderPageSelect orderPageSelect = new MainActivity.orderPageSelect() {
        @Override
        public void refreshData() {
            setData(1);
        }
    };

    /**
     * 请求第index页订单，第1页替换列表，其它页追加
     */
    private void setData(final int index) {
        // Parameters are the stored user id, the page number and a fixed page size of "10"; the
        // size must match the server's page count.
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("index", String.valueOf(index));
        map.put("pagesize", "10");
        GsonVolleyHttpUtil.addGet(SystemConst.GET_USER_ORDER, map, new OnSuccessListener<GetUserOrderBean>() {
            @Override
            public void onSuccess(GetUserOrderBean bean) {
                // The refresh indicator is ended first on every response, including ones that
                // report failure.
                mOrderListView.onRefreshComplete();
                // Code state 0 shows the server's message and leaves the list, mIndex and
                // mPageCount untouched.
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(getActivity(), bean.getMessage());
                } else {
                    // The list is cleared only once the response arrives, so old rows stay visible
                    // while page 1 loads.
                    if (index == 1) {
                        mOrderList.clear();
                    }
                    mIndex = index;
                    // getData() is used without a null check, so any non-zero code state must come
                    // with a data object. A null order list adds nothing.
                    mPageCount = bean.getData().getPagecount();
                    if (bean.getData().getOrderData() != null) {
                        mOrderList.addAll(bean.getData().getOrderData());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                // Errors also end the refresh indicator. The page state stays as it was, so the
                // same pull can be retried.
                mOrderListView.onRefreshComplete();
                ToastUtil.toastWifi(getActivity());
            }
        }, false);
    }

    /**
     * 下单、付款后刷新订单
     */
    public void onEventMainThread(NotifyEvent event) {
        // EventBus calls this method on the main thread because of its name. Only these three
        // types trigger a reload, and only while logged in; other events are ignored.
        int type = event.getNotifyType();
        if ((type == NotifyEvent.TAKE_ORDER_NOTITY || type == NotifyEvent.WXPAY_SUCCESS || type == NotifyEvent.PAY_CRASH_SUCCESS)
                && SharedUtil.getIsLogin()) {
            setData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
