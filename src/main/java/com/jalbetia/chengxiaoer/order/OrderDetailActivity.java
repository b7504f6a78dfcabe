/*
 * Shows the detail screen for one order. It reads the order id from the launching intent, then
 * sends three independent GET requests for order info, tracking steps and the sorting breakdown.
 * The responses fill the header, two LinearListViews and the bottom buttons. Button visibility,
 * text and enabled state follow the order state string and per-order flags in the first order info
 * entry. Clicks either start other screens (payment, evaluation, complaint, satisfaction, photos)
 * or send requests (reminder, share record), and cancel, complaint, evaluation and payment results
 * arrive as TimePickEvents on EventBus. Fields such as mOid, mTakerId, orderAmount, showevaluate,
 * orderStatue and shareId carry response values into later clicks.
 */
package com.jalbetia.chengxiaoer.order;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.AddOrderBean;
import com.jalbetia.chengxiaoer.bean.GetLogisticsBean;
import com.jalbetia.chengxiaoer.bean.GetOrderInfoBean;
import com.jalbetia.chengxiaoer.bean.GetShareBean;
import com.jalbetia.chengxiaoer.bean.GetSortingPageBean;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.bean.TimePickEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.CancelOrderPopupWindow;
import com.jalbetia.chengxiaoer.dialog.MessageDialog;
import com.jalbetia.chengxiaoer.dialog.SharePopupWindow;
import com.jalbetia.chengxiaoer.dialog.ShareSuccess;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.my.PayOnlineActivity;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.MeiqiaUtils;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.LinearListView;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header text views are filled by setData from the first order info entry, except tvClothesSum
     * and tvPackageCode, which getSortingPage fills.
     */
    private TextView mRecPersonName;
    private TextView mRecPersonCall;
    private TextView mAddressDetail;
    private TextView mPickTimeView;
    private TextView mOrderStatueDescribe;
    private TextView mPrefer;
    private TextView mOrderMessage;
    private TextView mTvOrderAmount;
    private TextView mTvPayBtn;
    private TextView tvClothesSum;
    private TextView tvPackageCode;

    /**底部视图*/
    private Button mCancelOrderBtn;
    /**
     * mPayBtn and mTvPayBtn both open PayOnlineActivity with the same extras. mPayBtn shows only
     * in state "4", and mTvPayBtn sits inside the amount row.
     */
    private Button mPayBtn;
    private Button mRemindOrderBtn;
    private Button mComplainOrderBtn;
    private Button mEvaluateOrderBtn;
    private Button mSendCouponOrderBtn;

    /**
     * getSortingPage toggles these as a pair. After any sorting response, exactly one of
     * linPackageCode (with the item list) and linWaitPackge is visible.
     */
    private LinearLayout linPackageCode;
    private LinearLayout linWaitPackge;
    /**
     * setData toggles linOrderAmount and viewEmpty opposite each other: the amount row hides for
     * states "1", "2", "3", "8" and "9", and viewEmpty shows in its place.
     */
    private LinearLayout linOrderAmount;
    private View viewEmpty;
    /**订单追踪状态描述*/
    private TextView mOrderStatue;
    /**时间轴状态描述*/
    private LinearListView mLogisticsView;
    /**订单明细列表*/
    private LinearListView mPickInfoListView;

    /**
     * Stays null until the cancel button is first clicked and is rebuilt on every cancel click.
     * onEventMainThread needs it non-null and showing before it sends a cancel request.
     */
    private CancelOrderPopupWindow cancelOrderPopupWindow;
    /**
     * Binds GetLogisticsBean.Logistics rows into mLogisticsView. Each tracking response replaces
     * its data.
     */
    private CommonAdapter mAdapter;
    /**
     * Binds GetSortingPageBean.Sysmsgdata rows into mPickInfoListView.
     */
    private CommonAdapter mClothesAdapter;

    /**
     * Goes into every request URL or parameter map, and into the intents for payment, evaluation,
     * complaint, photos and satisfaction.
     */
    private String mOid = "";
    /**
     * Copied from the order info's showevaluate on each load. A row click passes it on only when
     * orderStatue is "7", and an evaluation event resets it to "0".
     */
    private String showevaluate = "0";
    /**
     * The order-level takeoutid from order info. It is sent as "mTakerId" to evaluation and as
     * "takeoutid" to payment, and stays "" until order info arrives.
     */
    private String mTakerId = "";
    /**
     * Id of the first share entry from getShare, which addOrderShare sends back. It stays "" until
     * a share response with at least one entry arrives.
     */
    private String shareId = "";
    /**
     * Trimmed state of the first tracking step, set by the logistics response and read when a
     * tracking row's name is clicked.
     */
    private String orderStatue = "";
    /**
     * Parsed from the order's money string, with an empty string giving 0. It is sent to payment
     * as a double extra.
     */
    private double orderAmount = 0;
    /**
     * Replaced by each successful sorting response and then handed to mClothesAdapter.
     */
    private List<GetSortingPageBean.Sysmsgdata> list = new ArrayList<>();

    /**
     * Set in initValue. It is used both for the unread message count and for opening chat from the
     * title bar's right text.
     */
    private MeiqiaUtils meiqiaUtils;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("订单详情");
        setTvRight("客服");
        // The right-hand title text opens chat, returning early whenever IntentUtil.isNotLogin
        // reports true.
        getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IntentUtil.isNotLogin(OrderDetailActivity.this)) {
                    return;
                }
                meiqiaUtils.openChatActivity();
            }
        });
        // The isRegistered check keeps a repeated initView from registering twice, which EventBus
        // would reject with an exception. The matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Every view below is looked up once here and reused by all response callbacks, so setData
        // can run again (retry, cancel, payment) without new lookups.
        mPickTimeView = (TextView) findViewById(R.id.tv_pick_time);
        mOrderStatueDescribe = (TextView) findViewById(R.id.tv_order_statue_detail);
        mPrefer = (TextView) findViewById(R.id.tv_prefer);
        mOrderMessage = (TextView) findViewById(R.id.tv_order_message);
        mRecPersonName = (TextView) findViewById(R.id.tv_recperson_name);
        mRecPersonCall = (TextView) findViewById(R.id.tv_rec_call);
        mOrderStatue = (TextView) findViewById(R.id.tv_order_statue_list);
        mTvOrderAmount = (TextView) findViewById(R.id.tv_order_sum);
        mAddressDetail = (TextView) findViewById(R.id.tv_address_detail);
        mTvPayBtn = (TextView) findViewById(R.id.tv_pay_statu_btn);
        tvClothesSum= (TextView) findViewById(R.id.tv_clothes_num);
        tvPackageCode= (TextView) findViewById(R.id.tv_packaging_code);

        mCancelOrderBtn = (Button) findViewById(R.id.btn_cancel_order);
        mPayBtn = (Button) findViewById(R.id.btn_pay);
        mRemindOrderBtn = (Button) findViewById(R.id.btn_remind_order);
        mEvaluateOrderBtn = (Button) findViewById(R.id.btn_goto_evaluate);
        mSendCouponOrderBtn = (Button) findViewById(R.id.btn_goto_send_coupon);
        mComplainOrderBtn = (Button) findViewById(R.id.btn_complaint);
        mLogisticsView = (LinearListView) findViewById(R.id.list_order_track);
        mPickInfoListView= (LinearListView) findViewById(R.id.list_pick_info);
        linPackageCode= (LinearLayout) findViewById(R.id.lin_package_code);
        linWaitPackge= (LinearLayout) findViewById(R.id.lin_wait_sorting);
        linOrderAmount= (LinearLayout) findViewById(R.id.lin_order_amount);
        viewEmpty= findViewById(R.id.empty_view);
    }

    @Override
    protected void initValue() {
        // meiqiaUtils has to exist before setData, because setData first calls getUnreadMsg on it.
        meiqiaUtils=new MeiqiaUtils(this);
        // Read before initAdapter and setData, because the request URLs, parameter maps and the
        // photo intent all use it.
        mOid = getIntent().getStringExtra("oid");
        // The adapters are built before any request goes out, so the response callbacks can hand
        // them data directly.
        initAdapter();
        setData();

    }
    @Override
    protected void initEvent() {
        // All of these route to onClick below, which switches on the view id.
        mCancelOrderBtn.setOnClickListener(this);
        mRemindOrderBtn.setOnClickListener(this);
        mEvaluateOrderBtn.setOnClickListener(this);
        mSendCouponOrderBtn.setOnClickListener(this);
        mComplainOrderBtn.setOnClickListener(this);
        mTvPayBtn.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);

        // Retry on the network-error view reruns the whole load: the unread count and all three
        // requests.
        setNetListener(new NetListener() {
            @Override
            public void onNetClick() {
                setData();
            }
        });
    }

    private void initAdapter() {
        // Each tracking row shows the step text and date and marks its icon when rowstate is "1".
        // It shows the person block only when opermsg is non-empty.
        mAdapter = new CommonAdapter<GetLogisticsBean.Logistics>(this, R.layout.order_detail_list_item) {
            @Override
            public void convert(ViewHolder helper, final GetLogisticsBean.Logistics item) {
                helper.setText(R.id.tv_statue_describe, item.getLogismsg());
                if (!StringUtil.isEmptyOrNull(item.getOpermsg())) {
                    helper.getView(R.id.lin_pick).setVisibility(View.VISIBLE);
                    String tell,takeUserId;
                    // A non-empty name selects the taker's name, phone and takeoutid; otherwise
                    // the sender's fields are used. For example, name "" with sendName set gives
                    // the label 送件人 and uses senduserid as the person id.
                    if (!StringUtil.isEmptyOrNull(item.getName())) {
                        helper.setText(R.id.tv_send_or_take, "取件人：");
                        helper.setText(R.id.tv_send_people, item.getName() + "，");
                        helper.setText(R.id.tv_send_people_call, item.getTell());
                        tell=item.getTell();
                        takeUserId=item.getTakeoutid();
                    } else {
                        helper.setText(R.id.tv_send_or_take, "送件人：");
                        helper.setText(R.id.tv_send_people, item.getSendName() + "，");
                        helper.setText(R.id.tv_send_people_call, item.getSendTell());
                        tell=item.getSendTell();
                        takeUserId=item.getSenduserid();
                    }
                    // The person id and phone are copied into final locals because the anonymous
                    // listeners capture them, so each row keeps its own values.
                    final String takerId=takeUserId;
                    helper.getView(R.id.tv_send_people).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (IntentUtil.isNotLogin(OrderDetailActivity.this)) {
                                return;
                            }
                            // orderStatue is read at click time, not bind time, so a value set
                            // after the row was bound still counts. Only state "7" forwards
                            // showevaluate, and any other state forces "0".
                            if (orderStatue.equals("7")) {
                                goToSatisfactionActivity(takerId, showevaluate);
                            } else {
                                goToSatisfactionActivity(takerId, "0");
                            }
                        }
                    });
                    final String takerTell=tell;
                    helper.getView(R.id.tv_send_people_call).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the dialog starts ACTION_CALL directly. Without the
                            // CALL_PHONE permission Android throws SecurityException, which is
                            // only logged, so no call is placed.
                            MessageDialog messageDialog=new MessageDialog();
                            messageDialog.setConfirmBtnName("立即拨号");
                            messageDialog.setStrMsg(takerTell);
                            messageDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
                                @Override
                                public void ok() {
                                    Uri uri = Uri.parse("tel:" +takerTell);
                                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                    try {
                                        startActivity(intent);
                                    } catch (SecurityException e) {
                                        Log.d("SecurityException", e.toString());
                                    }
                                }
                            });
                            messageDialog.show(getSupportFragmentManager(), null);
                        }
                    });
                } else {
                    helper.getView(R.id.lin_pick).setVisibility(View.GONE);
                }
                // Both branches set the selected state, so a reused row view never keeps the mark
                // from a previous item.
                if(item.getRowstate().equals("1")){
                    helper.getView(R.id.iv_isSelect).setSelected(true);
                }else{
                    helper.getView(R.id.iv_isSelect).setSelected(false);
                }
                helper.setText(R.id.tv_pick_date, item.getOperdate());
            }
        };
        // Each sorting row shows the product, count, price, flaw and a photo link, putting "--" in
        // any column whose source is empty.
        mClothesAdapter = new CommonAdapter<GetSortingPageBean.Sysmsgdata>(this, R.layout.item_pick_info) {
            @Override
            public void convert(ViewHolder helper, final GetSortingPageBean.Sysmsgdata item) {
                // An empty product name blanks the name, count and price together.
                if (StringUtil.isEmptyOrNull(item.getProname())) {
                    helper.setText(R.id.tv_cloth_name, "--");
                    helper.setText(R.id.tv_number, "--");
                    helper.setText(R.id.tv_hao_much, "--");
                } else {
                    // The count is compared trimmed but printed untrimmed. "3" shows "x3", while "
                    // 1 " matches the else branch and shows "x1".
                    if (!item.getNumber().trim().equals("1")) {
                        helper.setText(R.id.tv_cloth_name, item.getProname());
                        helper.setText(R.id.tv_number, "x" + item.getNumber());
                    } else {
                        helper.setText(R.id.tv_cloth_name, item.getProname());
                        helper.setText(R.id.tv_number, "x1");
                    }
                    // The total is printed as the server sends it, after a ￥ sign and with no
                    // number formatting.
                    helper.setText(R.id.tv_hao_much, "￥" + item.getTotal());
                }
                if (StringUtil.isEmptyOrNull(item.getFlawname())) {
                    helper.setText(R.id.tv_cloth_state, "--");
                } else {
                    helper.setText(R.id.tv_cloth_state, item.getFlawname());
                }
                // Only ordstate "1" enables the photo link, which opens OrderPicActivity with the
                // order id and this item's proid as a string. Any other value disables the link
                // and shows "--".
                if(item.getOrdstate().equals("1")){
                    helper.getView(R.id.tv_check_pic).setEnabled(true);
                    helper.setText(R.id.tv_check_pic,"查看照片");
                    helper.getView(R.id.tv_check_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderDetailActivity.this, OrderPicActivity.class);
                            intent.putExtra("mOid", mOid);
                            intent.putExtra("proid",String.valueOf(item.getProid()));
                            startActivity(intent);
                        }
                    });
                }else{
                    helper.getView(R.id.tv_check_pic).setEnabled(false);
                    helper.setText(R.id.tv_check_pic,"--");
                }
            }
        };
    }

    /**
     * Starts the unread count query and three GET requests without waiting for any of them.
     * Callbacks can arrive in any order, and each one updates only its own views plus the shared
     * net-crash view.
     */
    private void setData() {
        getUnreadMsg();
        // 获取订单详情
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_ORDER_INFO, SharedUtil.getUserId(), mOid), new OnSuccessListener<GetOrderInfoBean>() {
            @Override
            public void onSuccess(GetOrderInfoBean bean) {
                // codeState 0 means the server rejected the request. Its message is toasted and
                // the screen keeps its previous contents.
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(OrderDetailActivity.this, bean.getMessage());
                } else {
                    // A successful response hides the net-crash view. An empty orderinfo list then
                    // returns early, leaving every field and button as it was.
                    setNetCrashVisible(false);
                    if (bean.getData().getOrderinfo() == null || bean.getData().getOrderinfo().size() == 0) {
                        return;
                    }
                    GetOrderInfoBean.OrderInfo orderInfo = bean.getData().getOrderinfo().get(0);
                    mPickTimeView.setText(orderInfo.getGetdate() + "  " + orderInfo.getRecdate() + "  (" + orderInfo.getWeekname() + ")");
                    mOrderStatueDescribe.setText(orderInfo.getMsg());
                    showevaluate = orderInfo.getShowevaluate();

                    // An empty money string gives 0. Otherwise Double.valueOf parses it, and
                    // String.valueOf prints the double, so "12" shows "12.0元" and "12.5" shows
                    // "12.5元".
                    if (StringUtil.isEmptyOrNull(orderInfo.getMoney())){
                        orderAmount= 0;
                    }else {
                        orderAmount = Double.valueOf(orderInfo.getMoney());
                    }
                    mTvOrderAmount.setText(String.valueOf(orderAmount) + "元");
                    mTakerId = orderInfo.getTakeoutid();
                    // Only "1" gives 先打电话; any other value, including "", gives 直接上门.
                    if (orderInfo.getPrefer().equals("1")) {
                        mPrefer.setText("先打电话");
                    } else {
                        mPrefer.setText("直接上门");
                    }
                    mOrderMessage.setText(orderInfo.getOrdermsg());
                    mRecPersonName.setText(orderInfo.getRecipient());
                    mRecPersonCall.setText(orderInfo.getRectell());
                    mOrderStatue.setText(orderInfo.getShowmsg());
                    mAddressDetail.setText(orderInfo.getAdress());
                    // The blocks below derive every button from orderstate. For example, state "4"
                    // with ispay "0" and showshare "1": cancel, remind and evaluate hide; pay and
                    // the amount-row text both show 付款 enabled; coupon shows 送券有奖; complaint shows
                    // with text from showcomp.
                    if (orderInfo.getOrderstate().equals("1") || orderInfo.getOrderstate().equals("2")) {
                        mCancelOrderBtn.setVisibility(View.VISIBLE);
                    }else{
                        mCancelOrderBtn.setVisibility(View.GONE);
                    }
                    // Only state "3" can show the reminder. showrem controls visibility and
                    // isreminder controls whether it is enabled, so the button can be visible yet
                    // disabled as 已催单.
                    if (orderInfo.getOrderstate().equals("3")) {
                        if (orderInfo.getShowrem().equals("1")) {
                            mRemindOrderBtn.setVisibility(View.VISIBLE);
                        }else{
                            mRemindOrderBtn.setVisibility(View.GONE);
                        }
                        if (orderInfo.getIsreminder().equals("0")) {
                            mRemindOrderBtn.setEnabled(true);
                            mRemindOrderBtn.setText("催单");
                        } else {
                            mRemindOrderBtn.setEnabled(false);
                            mRemindOrderBtn.setText("已催单");
                        }
                    }else{
                        mRemindOrderBtn.setVisibility(View.GONE);
                    }
                    // Only state "4" shows the pay button, and ispay "0" is the only value that
                    // leaves it enabled.
                    if (orderInfo.getOrderstate().equals("4")) {
                        mPayBtn.setVisibility(View.VISIBLE);
                        if (orderInfo.getIspay().equals("0")) {
                            mPayBtn.setText("付款");
                            mPayBtn.setEnabled(true);
                        } else {
                            mPayBtn.setText("已付款");
                            mPayBtn.setEnabled(false);
                        }
                    }else{
                        mPayBtn.setVisibility(View.GONE);
                    }
                    // Outside these states the amount row appears, and its own pay text follows
                    // ispay exactly like mPayBtn.
                    if(orderInfo.getOrderstate().equals("1")||orderInfo.getOrderstate().equals("2")||orderInfo.getOrderstate().equals("3")
                            ||orderInfo.getOrderstate().equals("8")||orderInfo.getOrderstate().equals("9")){
                        linOrderAmount.setVisibility(View.GONE);
                        viewEmpty.setVisibility(View.VISIBLE);
                    }else{
                        linOrderAmount.setVisibility(View.VISIBLE);
                        viewEmpty.setVisibility(View.GONE);
                        if (orderInfo.getIspay().equals("0")) {
                            mTvPayBtn.setText("付款");
                            mTvPayBtn.setEnabled(true);
                        } else {
                            mTvPayBtn.setText("已付款");
                            mTvPayBtn.setEnabled(false);
                        }
                    }
                    // Only state "7" shows the evaluate button, which is enabled only when
                    // showevaluate is "1".
                    if (orderInfo.getOrderstate().equals("7")) {
                        mEvaluateOrderBtn.setVisibility(View.VISIBLE);
                        if (orderInfo.getShowevaluate().equals("1")) {
                            mEvaluateOrderBtn.setText("点评");
                            mEvaluateOrderBtn.setEnabled(true);
                        } else {
                            mEvaluateOrderBtn.setText("已点评");
                            mEvaluateOrderBtn.setEnabled(false);
                        }
                    }else{
                        mEvaluateOrderBtn.setVisibility(View.GONE);
                    }
                    // States "4" through "7" show the coupon button, which is enabled only when
                    // showshare is "1".
                    if (orderInfo.getOrderstate().equals("4") || orderInfo.getOrderstate().equals("5") || orderInfo.getOrderstate().equals("6") || orderInfo.getOrderstate().equals("7")) {
                        mSendCouponOrderBtn.setVisibility(View.VISIBLE);
                        if (orderInfo.getShowshare().equals("1")) {
                            mSendCouponOrderBtn.setText("送券有奖");
                            mSendCouponOrderBtn.setEnabled(true);
                        } else {
                            mSendCouponOrderBtn.setText("已送券");
                            mSendCouponOrderBtn.setEnabled(false);
                        }
                    }else{
                        mSendCouponOrderBtn.setVisibility(View.GONE);
                    }
                    // Every state except "1" and "2" shows the complaint button, which is enabled
                    // only when showcomp is "1".
                    if (orderInfo.getOrderstate().equals("1") || orderInfo.getOrderstate().equals("2")) {
                        mComplainOrderBtn.setVisibility(View.GONE);
                    }else{
                        mComplainOrderBtn.setVisibility(View.VISIBLE);
                        if (orderInfo.getShowcomp().equals("1")) {
                            mComplainOrderBtn.setText("投诉");
                            mComplainOrderBtn.setEnabled(true);
                        } else {
                            mComplainOrderBtn.setText("已投诉");
                            mComplainOrderBtn.setEnabled(false);
                        }
                    }

                }

            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                // On a transport failure, the network toast appears and the net-crash view is
                // shown. Its retry calls setData again.
                ToastUtil.toastWifi(OrderDetailActivity.this);
                setNetCrashVisible(true);
            }
        }, false);
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_LOGISTICS, SharedUtil.getUserId(), mOid), new OnSuccessListener<GetLogisticsBean>() {

            @Override
            public void onSuccess(GetLogisticsBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(OrderDetailActivity.this, bean.getMessage());
                } else {
                    setNetCrashVisible(false);
                    List<GetLogisticsBean.Logistics> logistics = bean.getData().getLogistics();
                    // The tracking step list is assumed to arrive newest-first in the sense that
                    // its first entry carries the order state. The trimmed value is what the row
                    // click compares with "7". Until a response with a step arrives,
                    // orderStatue stays "" and every row click passes "0".
                    if (logistics.size() != 0) orderStatue=logistics.get(0).getOrderstate().trim();
                    // Each response replaces the adapter data and reattaches it, so a reload after
                    // a cancel or payment redraws every step.
                    mAdapter.setDatas(logistics);
                    mLogisticsView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                ToastUtil.toastWifi(OrderDetailActivity.this);
                setNetCrashVisible(true);
            }
        },false);
        // 查看分拣明细
         getSortingPage();
    }

    /**
     * 查看分拣详细
     */
    private void getSortingPage() {
        // Unlike the other two requests, this one sends userid and oid as a parameter map and has
        // no error listener.
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("oid", mOid);
        GsonVolleyHttpUtil.addGet(SystemConst.GET_SORTING_PAGE, map, new OnSuccessListener<GetSortingPageBean>() {
            @Override
            public void onSuccess(GetSortingPageBean bean) {
                // A rejected request and an empty list look the same: the item list and package
                // code hide and the waiting layout shows.
                if (bean.getCodeState() == 0) {
                    mPickInfoListView.setVisibility(View.GONE);
                    linPackageCode.setVisibility(View.GONE);
                    linWaitPackge.setVisibility(View.VISIBLE);
                } else {
                    list = bean.getData().getSysmsgdata();
                    if (list.size() == 0) {
                        mPickInfoListView.setVisibility(View.GONE);
                        linPackageCode.setVisibility(View.GONE);
                        linWaitPackge.setVisibility(View.VISIBLE);
                    }else {
                        mPickInfoListView.setVisibility(View.VISIBLE);
                        linPackageCode.setVisibility(View.VISIBLE);
                        linWaitPackge.setVisibility(View.GONE);
                        // pronum arrives as a string and is parsed with Integer.valueOf as the
                        // text_total_clothes format argument. sealnum is shown as given.
                        tvClothesSum.setText(getString(R.string.text_total_clothes,Integer.valueOf(bean.getData().getPronum())));
                        tvPackageCode.setText(bean.getData().getSealnum());
                        mClothesAdapter.setDatas(list);
                        mPickInfoListView.setAdapter(mClothesAdapter);
                        mClothesAdapter.notifyDataSetChanged();
                    }
                }
            }
        },false);
    }
    // 送券有奖 获取文案
    private SharePopupWindow mShareWindow;
    /**
     * Fetches the share text on every coupon click. The share popup is built only after this
     * response arrives.
     */
    private void getShare(){
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_SHARE, SharedUtil.getUserId())
                , new OnSuccessListener<GetShareBean>() {
                    @Override
                    public void onSuccess(GetShareBean bean) {
                        if (bean.getCodeState() == 0) {
                            ToastUtil.showToast(OrderDetailActivity.this, bean.getMessage());
                        } else if (bean.getData().getSharedata().size() != 0) {
                            ShareContentBean shareContentBean = new ShareContentBean();
                            // Only the first share entry is used, and with none nothing is shown.
                            // Its id is kept in shareId so the later share record names the same
                            // share.
                            GetShareBean.Sharedata sharedatas = bean.getData().getSharedata().get(0);
                            shareId = sharedatas.getShareid();
                            shareContentBean.setGoUrl(sharedatas.getGourl());
                            shareContentBean.setImageUrl(sharedatas.getShareimg());
                            shareContentBean.setShareTitle(sharedatas.getSharetitle());
                            shareContentBean.setShareText(sharedatas.getSharecontext());

                            // The popup is handed shareSuccess, whose notifyServer calls
                            // addOrderShare with the shareId set above.
                            mShareWindow = new SharePopupWindow(
                                    OrderDetailActivity.this, findViewById(R.id.rl_base),shareContentBean,shareSuccess);
                        }
                    }
                }
                , false);
    }
    // 添加送券分享记录
    private void addOrderShare(){
        // Records the share for this order using the userid, mOid and the shareId kept by
        // getShare.
        Map<String,String> map=new HashMap<>();
        map.put("userid",SharedUtil.getUserId());
        map.put("oid",mOid);
        map.put("shareid",shareId);
        GsonVolleyHttpUtil.addGet(SystemConst.ADD_ORDER_SHARE, map, new OnSuccessListener<AddOrderBean>() {
            @Override
            public void onSuccess(AddOrderBean bean) {
                if (bean.getCodeState() == 0){
                    ToastUtil.showToast(OrderDetailActivity.this,bean.getMessage());
                }else {
                    // scoremsg is toasted only when non-empty. On success the coupon button is
                    // always marked 已送券, the same as setData shows when showshare is not "1".
                    if(!StringUtil.isEmptyOrNull(bean.getData().getScoremsg())){
                        ToastUtil.showToast(OrderDetailActivity.this,bean.getData().getScoremsg());
                    }
                    mSendCouponOrderBtn.setText("已送券");
                    mSendCouponOrderBtn.setEnabled(false);
                }
            }
        },false);
    }
    /**
     * Bridges the share popup back to this screen: a completed share reaches notifyServer, which
     * records it on the server.
     */
    private ShareSuccess shareSuccess = new ShareSuccess() {
        @Override
        public void notifyServer() {
            addOrderShare();
        }
    };

    /**
     * 处理取消订单、投诉、点评、支付等事件
     */
    public void onEventMainThread(TimePickEvent event){
        // A cancel is sent only when the event carries a non-empty reason, and only by the screen
        // whose cancel popup is open (every open detail screen gets the event). After success the
        // whole page reloads so the buttons match the new state.
        if(event.getNotifyType()==TimePickEvent.CANCEL_ORDER && !StringUtil.isEmptyOrNull(event.getmCancelReason())
                && cancelOrderPopupWindow != null && cancelOrderPopupWindow.isShowing()){
            // The cancel reason from the event is sent as "caneloper" along with the user and
            // order ids.
            Map<String, String> map = new HashMap<>();
            map.put("userid", SharedUtil.getUserId());
            map.put("oid", mOid);
            map.put("caneloper", event.getmCancelReason());
            GsonVolleyHttpUtil.addGet(SystemConst.CANCEL_ORDER, map, new OnSuccessListener<NoDataBean>() {
                @Override
                public void onSuccess(NoDataBean bean) {
                    if (bean.getCodeState() == 0) {
                        ToastUtil.showToast(OrderDetailActivity.this, bean.getMessage());
                    } else {
                        ToastUtil.showToast(OrderDetailActivity.this, "取消订单成功！");
                        setData();
                    }
                }
            },false);
        }
        // Complaint and evaluation results only change their buttons locally, without reloading
        // the order.
        if(event.getNotifyType()==TimePickEvent.COMPLAIT_SUCCESS){
            mComplainOrderBtn.setText("已投诉");
            mComplainOrderBtn.setEnabled(false);
        }
        if(event.getNotifyType()==TimePickEvent.EVALUATE_SUCCESS){
            mEvaluateOrderBtn.setText("已点评");
            mEvaluateOrderBtn.setEnabled(false);
            // so the courier's satisfaction screen no longer offers to evaluate
            showevaluate = "0";
        }
        // A payment reloads everything, because ispay drives both pay texts and the state can
        // change other buttons.
        if(event.getNotifyType()==TimePickEvent.PAY_SUCCESS){
            setData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_order:
                if(IntentUtil.isNotLogin(this)){
                    return;
                }
                // This only builds the popup. The cancel request itself is sent from
                // onEventMainThread, and only while this popup is showing.
                cancelOrderPopupWindow = new CancelOrderPopupWindow(
                        this, findViewById(R.id.rl_base));
                break;
            case R.id.tv_pay_statu_btn:  // 立即去支付
                // Both pay entries pass the same three extras without a login check. orderAmount
                // is 0 until the order info response has been parsed.
                Intent intentgo = new Intent(this, PayOnlineActivity.class);
                intentgo.putExtra("mOid", mOid);
                intentgo.putExtra("orderAmount", orderAmount);
                intentgo.putExtra("takeoutid", mTakerId);
                startActivity(intentgo);
                break;
            case R.id.btn_pay:  // 立即支付
                Intent intent = new Intent(this, PayOnlineActivity.class);
                intent.putExtra("mOid", mOid);
                intent.putExtra("orderAmount", orderAmount);
                intent.putExtra("takeoutid", mTakerId);
                startActivity(intent);
                break;
            case R.id.btn_remind_order:  //催单
                if(IntentUtil.isNotLogin(this)){
                    return;
                }
                // Uses the overload without the trailing flag. On success it disables the button
                // locally to match setData's 已催单 case.
                GsonVolleyHttpUtil.addGet(String.format(SystemConst.UPORDER_REMAINDER, SharedUtil.getUserId(), mOid)
                        , new OnSuccessListener<NoDataBean>() {
                            @Override
                            public void onSuccess(NoDataBean bean) {
                                if (bean.getCodeState() == 0) {
                                    ToastUtil.showToast(OrderDetailActivity.this, bean.getMessage());
                                } else {
                                    ToastUtil.showToast(OrderDetailActivity.this, "催单成功！");
                                    mRemindOrderBtn.setEnabled(false);
                                    mRemindOrderBtn.setText("已催单");
                                }
                            }
                        });
                break;
            case R.id.btn_goto_evaluate:  //点评
                if(IntentUtil.isNotLogin(this)){
                    return;
                }
                // mTakerId is the order-level takeoutid, whereas a tracking row click passes that
                // step's own person id.
                Intent intent2=new Intent(this, EvaluateActivity.class);
                intent2.putExtra("mOrderId",mOid);
                intent2.putExtra("mTakerId",mTakerId);
                startActivity(intent2);
                break;
            case R.id.btn_goto_send_coupon:  //送券有奖
                if(IntentUtil.isNotLogin(this)){
                    return;
                }
                getShare();
                break;
            case R.id.btn_complaint: //投诉
                if(IntentUtil.isNotLogin(this)){
                    return;
                }
                Intent intent3=new Intent(this,ComplainActivity.class);
                intent3.putExtra("Oid",mOid);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Opens the satisfaction screen for the given person. isshowevaluate is either the current
     * showevaluate or "0", as chosen by the row click.
     */
    private void goToSatisfactionActivity(String takerid,String isshowevaluate){
        Intent intent = new Intent(this, ServiceSatisfactionActivity.class);
        intent.putExtra("takeoutid",takerid);
        intent.putExtra("oid",mOid);
        intent.putExtra("showevaluate",isshowevaluate);
        startActivity(intent);
    }

    /**
     * A non-empty unread list shows the message badge with its size as the count. An empty list or
     * a failure hides the badge.
     */
    private OnGetMessageListCallback meiqiaCallBack = new OnGetMessageListCallback() {
        @Override
        public void onSuccess(List<MQMessage> mqMessageList) {
            if(mqMessageList.size()!=0){
                getRlMessage().setVisibility(View.VISIBLE);
                setNoReadMessageNum(String.valueOf(mqMessageList.size()));
            }else{
                getRlMessage().setVisibility(View.GONE);
            }
        }
        @Override
        public void onFailure(int code, String message) {
            getRlMessage().setVisibility(View.GONE);
        }
    };
    /**
     * Called at the start of every setData, so each reload also refreshes the unread badge.
     */
    private void getUnreadMsg(){
        meiqiaUtils.getUnreadMsg(meiqiaCallBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so that share flows started from the share popup
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initView, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
