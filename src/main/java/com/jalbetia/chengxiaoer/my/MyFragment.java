package com.jalbetia.chengxiaoer.my;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseFragment;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.DuiBaLoginBean;
import com.jalbetia.chengxiaoer.bean.GetMyPageBean;
import com.jalbetia.chengxiaoer.bean.GetPanelSetBean;
import com.jalbetia.chengxiaoer.bean.GetUsableFundBean;
import com.jalbetia.chengxiaoer.bean.GetUserScoreBean;
import com.jalbetia.chengxiaoer.bean.MyCouponBean;
import com.jalbetia.chengxiaoer.bean.SysMsgIsReadBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.MessageDialog;
import com.jalbetia.chengxiaoer.duiba.CreditActivity;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.utils.GetStateHeightUtils;
import com.jalbetia.chengxiaoer.utils.ImageOption;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.MeiqiaUtils;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.LinearListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needed for the raw CommonAdapter field.
 */
@SuppressWarnings("unchecked")
public class MyFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlHeadView;
    private LinearLayout mAddressManager;

    private LinearLayout mRebatAccount;
    private LinearLayout mCreditManager;
    private ImageView mCreditIv;
    private ImageView mAddressIv;
    private ImageView mRebateIv;

    private TextView mOnlineTv;
    private LinearLayout mChatOnPhone;
    private RelativeLayout mChatOnLine;
    private LinearLayout mMoreLin;
    private TextView mCouponTv;
    private LinearLayout mCouponLin;
    private LinearLayout mChargeLin;
    private TextView mChargeTv;
    private LinearListView scrollListView;
    private MainActivity parentActity;
    private ImageView mSystemMessage;
    private TextView mLoginTv;
    private ImageView mCouponIv;
    private ImageView mChargeIv;

    private TextView mAddressTv;
    private TextView mRebateTv;
    private TextView mCreditTv;
    private TextView mTeleTv;
    private ImageView mTeleIv;
    private ImageView mOnlineIv;
    private TextView mMoreTv;
    private ImageView mMoreIv;
    private TextView tvUsableFund;
    /**
     * Stays empty until the page layout loads. While it is empty, the phone entry ignores clicks.
     */
    private String serveTell = "";
    private ImageView mHeadIcon;
    private CommonAdapter moreListAdapter;
    private TextView mUnreadTv;
    private RelativeLayout rlUnreadMsg;
    private MeiqiaUtils meiqiaUtils;
    /**
     * Both counters start at 0 and are kept as fields because each one is needed when the other
     * source's callback decides whether the shared unread indicator may be hidden.
     */
    private int meiqiaMessageNum = 0;
    private unReadMsg IUnreadMsg;
    private ImageView mUnReadSysMsgIv;
    private TextView mGoToChargeTv;
    private TextView tvCreditNum;
    private ImageView rlPanelBg;
    private TextView tvPanelNotification;
    private ImageView iv_user_auth;

    /**
     * Last system message count, combined with meiqiaMessageNum when deciding whether to hide the
     * shared indicator.
     */
    private int unReadSysMsgNum = 0;

    private TextView mTotalCouponTv;
    private RelativeLayout headPadding;
    /**
     * -1 means no total has been loaded yet. The coupon label is written only once a real total
     * has arrived, so it keeps its layout text until then.
     */
    private int totalCouponSum = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, which builds the view this method returns.
        mLayoutId = R.layout.fragment_my;
        // Created here so it exists before onResume calls getUnreadMsg.
        meiqiaUtils = new MeiqiaUtils(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {

        rlHeadView = (RelativeLayout) mVRoot.findViewById(R.id.head_blue);

        rlHeadView.setBackgroundColor(getResources().getColor(R.color.title_blue));

        mAddressManager = (LinearLayout) mVRoot.findViewById(R.id.lin_address_manager);

        mRebatAccount = (LinearLayout) mVRoot.findViewById(R.id.lin_rebate_account);

        mCreditManager = (LinearLayout) mVRoot.findViewById(R.id.lin_credit_manager);

        mChatOnPhone = (LinearLayout) mVRoot.findViewById(R.id.lin_chat_phone);

        mChatOnLine = (RelativeLayout) mVRoot.findViewById(R.id.lin_chat_online);

        mMoreLin = (LinearLayout) mVRoot.findViewById(R.id.lin_more);

        mCouponLin = (LinearLayout) mVRoot.findViewById(R.id.lin_coupon);

        mChargeLin = (LinearLayout) mVRoot.findViewById(R.id.lin_my_charge);

        mSystemMessage = (ImageView) mVRoot.findViewById(R.id.iv_system_message);

        mLoginTv = (TextView) mVRoot.findViewById(R.id.tv_login);

        mCouponTv = (TextView) mVRoot.findViewById(R.id.tv_coupon_name);

        mChargeTv = (TextView) mVRoot.findViewById(R.id.tv_charge_name);

        mAddressTv = (TextView) mVRoot.findViewById(R.id.tv_address);

        mRebateTv = (TextView) mVRoot.findViewById(R.id.tv_rebate_account);

        mCreditTv = (TextView) mVRoot.findViewById(R.id.tv_credit_manager);

        mTeleTv = (TextView) mVRoot.findViewById(R.id.tv_phone);

        mOnlineTv = (TextView) mVRoot.findViewById(R.id.tv_online);

        mTotalCouponTv = (TextView) mVRoot.findViewById(R.id.tv_coupon_num);

        mMoreTv = (TextView) mVRoot.findViewById(R.id.tv_more);

        mHeadIcon = (ImageView) mVRoot.findViewById(R.id.iv_head_icon);

        mCouponIv = (ImageView) mVRoot.findViewById(R.id.iv_coupon_icon);

        mChargeIv = (ImageView) mVRoot.findViewById(R.id.iv_charge_icon);

        mAddressIv = (ImageView) mVRoot.findViewById(R.id.iv_address_icon);

        mRebateIv = (ImageView) mVRoot.findViewById(R.id.iv_rebate_icon);

        mCreditIv = (ImageView) mVRoot.findViewById(R.id.iv_credit_icon);

        tvUsableFund = (TextView) mVRoot.findViewById(R.id.tv_charge_num);

        mTeleIv = (ImageView) mVRoot.findViewById(R.id.iv_tell_icon);

        mOnlineIv = (ImageView) mVRoot.findViewById(R.id.iv_online_icon);

        mMoreIv = (ImageView) mVRoot.findViewById(R.id.iv_more_icon);

        mUnReadSysMsgIv = (ImageView) mVRoot.findViewById(R.id.no_read_sys_msg);

        mGoToChargeTv = (TextView) mVRoot.findViewById(R.id.tv_go_to_charge);

        mUnreadTv = (TextView) mVRoot.findViewById(R.id.tv_noread_online_msg);

        rlUnreadMsg = (RelativeLayout) mVRoot.findViewById(R.id.lin_online_msg);

        scrollListView = (LinearListView) mVRoot.findViewById(R.id.lis_more_item);

        tvCreditNum = (TextView) mVRoot.findViewById(R.id.tv_credit_num);

        tvCreditNum.setText(SharedUtil.getSCORE());

        rlPanelBg = (ImageView) mVRoot.findViewById(R.id.rl_panel_bg);
        tvPanelNotification = (TextView) mVRoot.findViewById(R.id.tv_cancel_notify);

        iv_user_auth = (ImageView) mVRoot.findViewById(R.id.iv_user_auth);

        headPadding = (RelativeLayout) mVRoot.findViewById(R.id.ll_head_padding);

    }

    @Override
    protected void initValue() {

        // The host activity must be a MainActivity, otherwise this cast throws. Registering
        // mPageSelect lets the activity ask this page to refresh.
        parentActity = (MainActivity) getActivity();
        parentActity.setPageSelectInterface(mPageSelect);

        initAdapter();
        initDuiBa();
        // setData also starts the panel settings request through getPanelSet.
        setData();

        // On API 19 and above the spacer takes the status bar height, so the header content sits
        // below the bar. Below 19 the spacer is removed.
        if (Build.VERSION.SDK_INT >= 19) {
            //能够获取状态栏高度则动态设置头布局的高度
            GetStateHeightUtils getHeight = new GetStateHeightUtils();
            int stateHeight = getHeight.getStatusBarHeight(getActivity());
            headPadding.getLayoutParams().height = stateHeight;
            headPadding.setVisibility(View.VISIBLE);
        } else {
            headPadding.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initEvent() {

        mAddressManager.setOnClickListener(this);
        mRebatAccount.setOnClickListener(this);
        mCreditManager.setOnClickListener(this);
        mChatOnPhone.setOnClickListener(this);
        mChatOnLine.setOnClickListener(this);
        mMoreLin.setOnClickListener(this);
        mCouponLin.setOnClickListener(this);
        mChargeLin.setOnClickListener(this);
        mSystemMessage.setOnClickListener(this);
        mLoginTv.setOnClickListener(this);
        mGoToChargeTv.setOnClickListener(this);
        rlPanelBg.setOnClickListener(this);

    }

    @Override
    protected void initBaseValue() {


    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-in user sees the stored phone number; everyone else sees the login prompt.
        // refreshData repeats this logic.
        if (SharedUtil.getIsLogin()) {
            mLoginTv.setText(SharedUtil.getString(getActivity(), SharedUtil.TELL, ""));
        } else {
            mLoginTv.setText("登录");
        }
        // Shows the cached score at once. getUserScore then replaces it with the server value and
        // caches that.
        tvCreditNum.setText(SharedUtil.getSCORE());
        getUnreadMsg();
        getUnreadSysMsg();
        getBalanceSum();
        getCouponNum();
        getUserScore();

    }

    private void setHeadIcon(String url) {
        // The guard checks the cached head icon, which is what the caller passes as url: the new
        // panel image once cached, or an older icon when the panel image is empty.
        if (!StringUtil.isEmptyOrNull(SharedUtil.getHeadIcon())) {
            ImageLoader.getInstance().displayImage(url, mHeadIcon, ImageOption.createOption(SystemConst
                    .MYPAGE_HEADICON, SystemConst.MYPAGE_HEADICON, SystemConst.MYPAGE_HEADICON,
                    (int) getResources().getDimension(R.dimen.dimen_77dp), true, true));
        }

    }

    private void initAdapter() {


        moreListAdapter = new CommonAdapter<GetMyPageBean.MyPageData>(getActivity(), R.layout.mypage_fragment_item, false) {
            @Override
            public void convert(ViewHolder helper, final GetMyPageBean.MyPageData item) {
                helper.setImageByUrl(R.id.iv_image_icon, item.getPageimage());
                helper.setText(R.id.tv_item_name, item.getPagename());
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(MyFragment.this.getActivity(), IntroduceActivity.class);
                        intent.putExtra("title", item.getPagename());
                        intent.putExtra("gourl", item.getPageset());
                        intent.putExtra("showbtn", item.getShowbutton());
                        // These two extras are added only when non-empty, so the receiver finds
                        // them absent rather than empty. The other extras are always put.
                        if (!StringUtil.isEmptyOrNull(item.getIscustomer())) {
                            intent.putExtra("iscustomer", item.getIscustomer());
                        }
                        if (!StringUtil.isEmptyOrNull(item.getIsrecommend())) {
                            intent.putExtra("isrecommend", item.getIsrecommend());
                        }
                        intent.putExtra("recimage", item.getRecimage());
                        intent.putExtra("rectitle", item.getRectitle());
                        intent.putExtra("rectext", item.getRectext());
                        MyFragment.this.startActivity(intent);
                    }
                });

            }
        };

    }

    private void setData() {

        getPanelSet();

        GsonVolleyHttpUtil.addGet(SystemConst.GET_MYPAGE, new
                OnSuccessListener<GetMyPageBean>() {
                    @Override
                    public void onSuccess(GetMyPageBean bean) {

                        // codeState 0 is a failure whose message is shown to the user. Every other
                        // value is handled as success.
                        if (bean.getCodeState() == 0) {

                            ToastUtil.showToast(getActivity(), bean.getMessage());
                        } else {
                                    /*获取全部列表数据*/

                            List<GetMyPageBean.MyPageData> couponlist = bean.getData().getOnedata();

                            List<GetMyPageBean.MyPageData> addresslist = bean.getData().getTwodata();

                            List<GetMyPageBean.MyPageData> onlinelist = bean.getData().getThreedata();

                            List<GetMyPageBean.MyPageData> morelist = bean.getData().getFourdata();

                            List<GetMyPageBean.MyPageData> addlist = bean.getData().getFivedata();

                                    /*优惠券和余额*/

                            if (couponlist.size() != 0) {
                                ViewHolder.setCommonImageByUrl(mCouponIv, couponlist.get(0).getPageimage(), R
                                        .drawable
                                        .coupon_icon);
                                mCouponTv.setText(couponlist.get(0).getPagename());

                                ViewHolder.setCommonImageByUrl(mChargeIv, couponlist.get(1).getPageimage(), R
                                        .drawable
                                        .balance_icon);
                                mChargeTv.setText(couponlist.get(1).getPagename());
                            }

                                     /*地址管理和推荐得红包和积分兑换*/

                            if (addresslist.size() != 0) {
                                ViewHolder.setCommonImageByUrl(mAddressIv, addresslist.get(0).getPageimage(), R
                                        .drawable
                                        .address_manager);
                                mAddressTv.setText(addresslist.get(0).getPagename());

                                ViewHolder.setCommonImageByUrl(mRebateIv, addresslist.get(1).getPageimage(), R
                                        .drawable
                                        .icon_recommend);
                                mRebateTv.setText(addresslist.get(1).getPagename());

                                ViewHolder.setCommonImageByUrl(mCreditIv, addresslist.get(2).getPageimage(), R
                                        .drawable
                                        .credit);
                                mCreditTv.setText(addresslist.get(2).getPagename());

                            }

                                     /*客服电话和在线客服*/

                            if (onlinelist.size() != 0) {

                                ViewHolder.setCommonImageByUrl(mTeleIv, onlinelist.get(0).getPageimage(), R.drawable
                                        .phone);
                                mTeleTv.setText(onlinelist.get(0).getPagename());
                                // The phone entry's pageset holds the service number. The phone
                                // click does nothing until this has been loaded.
                                serveTell = onlinelist.get(0).getPageset();

                                ViewHolder.setCommonImageByUrl(mOnlineIv,
                                        onlinelist.get(1).getPageimage(), R.drawable
                                                .online);
                                mOnlineTv.setText(onlinelist.get(1).getPagename());
                            }

                                    /*更多*/

                            if (morelist.size() != 0) {
                                ViewHolder.setCommonImageByUrl(mMoreIv, morelist.get(0).getPageimage(), R.drawable
                                        .more);
                                mMoreTv.setText(morelist.get(0).getPagename());
                            }

                                    /*更多列表*/

                            if (addlist.size() != 0) {
                                // The adapter is attached again on every load, and the list is
                                // hidden when the fifth group is empty.
                                scrollListView.setVisibility(View.VISIBLE);
                                moreListAdapter.setDatas(addlist);
                                scrollListView.setAdapter(moreListAdapter);
                                moreListAdapter.notifyDataSetChanged();
                            } else {
                                scrollListView.setVisibility(View.GONE);
                            }


                        }
                    }
                }, false);
    }

    private void getPanelSet() {

        GsonVolleyHttpUtil.addGetV3(String.format(SystemConst.GET_PANEL_SET), new
                OnSuccessListener<GetPanelSetBean>() {
                    @Override
                    public void onSuccess(GetPanelSetBean bean) {

                        // Here only codeState 1 counts as success, unlike the other requests,
                        // which treat any value except 0 as success.
                        if (bean.getCodeState() == 1) {
                            tvPanelNotification.setText(bean.getData().getPropaganda());
                            ViewHolder.setCommonImageByUrl(rlPanelBg, bean.getData().getPanelback(), R.drawable
                                    .my_back);
                            ImageLoader.getInstance().displayImage(bean.getData().getPanelicon(), iv_user_auth,
                                    ImageOption.createOption(SystemConst.MY_AUTH_HEAD, SystemConst
                                                    .MY_AUTH_HEAD, SystemConst.MY_AUTH_HEAD,
                                            (int) getResources().getDimension(R.dimen.dimen_20dp), true, true));

                            // Only a non-empty panel image replaces the cached head icon, so an
                            // earlier icon survives an empty value from the server.
                            if (!StringUtil.isEmptyOrNull(bean.getData().getPanelimage())) {
                                SharedUtil.putHeadIcon(getActivity(), bean.getData().getPanelimage());
                            }

                            setHeadIcon(SharedUtil.getHeadIcon());

                        } else {
                            ToastUtil.showToast(getActivity(), bean.getMessage());
                        }
                    }
                }, new GsonVolleyHttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String error) {

                    }
                }, false);

    }

    private void getBalanceSum() {
        // Requests that need a user id are skipped entirely when none is stored, and the label
        // keeps its previous text.
        if (!StringUtil.isEmptyOrNull(SharedUtil.getUserId())) {
            GsonVolleyHttpUtil.addGet(String.format
                    (SystemConst.GET_USABLE_FUND, SharedUtil.getUserId()), new OnSuccessListener<GetUsableFundBean>() {
                @Override
                public void onSuccess(GetUsableFundBean bean) {
                    if (bean.getCodeState() == 0) {
                        ToastUtil.showToast(getActivity(), bean.getMessage());
                    } else {
                        if (!StringUtil.isEmptyOrNull(bean.getData().getUsablefund())) {
                            // The currency unit is appended to the server's value. An empty value
                            // leaves the previous text in place.
                            tvUsableFund.setText(bean.getData().getUsablefund() + "元");
                        }
                    }
                }
            });
        }
    }

    private void getCouponNum() {
        if (!StringUtil.isEmptyOrNull(SharedUtil.getUserId())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", SharedUtil.getUserId());
            map.put("type", "1");
            map.put("index", "1");
            GsonVolleyHttpUtil.addGet(SystemConst.GET_COUPON_BYUSER, map,
                    new OnSuccessListener<MyCouponBean>() {
                        @Override
                        public void onSuccess(MyCouponBean bean) {
                            if (bean.getCodeState() == 0) {
                                ToastUtil.showToast(getActivity(), bean.getMessage());
                            } else {
                                // The total is shown only when the returned page of coupons is
                                // non-empty. The number comes from bean.getTotal() rather than the
                                // list size. With no coupons, the label keeps its previous text.
                                if ((bean.getData().getCouponData() != null
                                        && bean.getData().getCouponData().size() != 0)) {

                                    totalCouponSum = bean.getTotal();

                                    if (totalCouponSum != -1) {

                                        mTotalCouponTv.setText(String.valueOf(totalCouponSum) + "张");

                                    }

                                }
                            }
                        }
                    }, false);

        }
    }

    private void getUnreadSysMsg() {
        if (!StringUtil.isEmptyOrNull(SharedUtil.getUserId())) {
            GsonVolleyHttpUtil.addGet(String.format
                    (SystemConst.GET_SYSMSG_ISREAD, SharedUtil.getUserId()), new
                    OnSuccessListener<SysMsgIsReadBean>() {
                        @Override
                        public void onSuccess(SysMsgIsReadBean bean) {
                            if (bean.getCodeState() == 0) {
                                ToastUtil.showToast(getActivity(), bean.getMessage());
                            } else {

                                unReadSysMsgNum = bean.getData().getCount();

                                if (IUnreadMsg != null) {
                                    if (unReadSysMsgNum > 0) {
                                        IUnreadMsg.setUnreadMsgVisible(true);
                                    } else if (unReadSysMsgNum + meiqiaMessageNum == 0) {
                                        IUnreadMsg.setUnreadMsgVisible(false);
                                    }
                                }

                                // The system message icon dot follows this count alone,
                                // independent of chat messages.
                                if (bean.getData().getCount() == 0) {

                                    mUnReadSysMsgIv.setVisibility(View.GONE);

                                } else {
                                    mUnReadSysMsgIv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, false);
        }
    }

    private OnGetMessageListCallback meiqiaCallBack = new OnGetMessageListCallback() {

        @Override
        public void onSuccess(List<MQMessage> list) {

            // The unread count is the number of messages returned. The same number is shown in the
            // bubble below.
            meiqiaMessageNum = list.size();

            if (IUnreadMsg != null) {
                if (meiqiaMessageNum > 0) {
                    IUnreadMsg.setUnreadMsgVisible(true);
                } else if (unReadSysMsgNum + meiqiaMessageNum == 0) {
                    IUnreadMsg.setUnreadMsgVisible(false);
                }
            }

            if (list.size() != 0) {
                rlUnreadMsg.setVisibility(View.VISIBLE);
                mUnreadTv.setText(String.valueOf(list.size()));
            } else {
                rlUnreadMsg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailure(int code, String message) {

            // A failed fetch hides the bubble but leaves meiqiaMessageNum and the shared indicator
            // as they were.
            rlUnreadMsg.setVisibility(View.GONE);
        }
    };

    private void getUnreadMsg() {
        meiqiaUtils.getUnreadMsg(meiqiaCallBack);
    }

    /**
     * Until a listener is set, the callbacks still record their counts but skip the shared
     * indicator.
     */
    public void setUnreadMsg(unReadMsg IUnreadMsg) {
        this.IUnreadMsg = IUnreadMsg;
    }

    /**
     * Told whether any unread item, system message or chat, exists.
     */
    public interface unReadMsg {
        void setUnreadMsgVisible(boolean isUnreadMsg);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lin_rebate_account:

                // Each target here opens only when isNotLogin returns false.
                if (!IntentUtil.isNotLogin(getActivity())) {

                    Intent intent = new Intent(getActivity(),
                            RecommendForPrizeActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.iv_system_message:

                if (!IntentUtil.isNotLogin(getActivity())) {

                    Intent intent = new Intent(getActivity(),
                            SystemMessageActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.rl_panel_bg:

                if (!IntentUtil.isNotLogin(getActivity())) {


                }

                break;

            case R.id.tv_login:

                if (!IntentUtil.isNotLogin(getActivity())) {

                }

                break;

            case R.id.tv_go_to_charge:

                if (!IntentUtil.isNotLogin(getActivity())) {

                    Intent intent = new Intent(getActivity(), RechargeSchemeActivity.class);

                    startActivity(intent);
                }

                break;

            case R.id.lin_coupon:

                if (!IntentUtil.isNotLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(intent);

                }
                break;

            case R.id.lin_my_charge:

                if (!IntentUtil.isNotLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lin_address_manager:

                if (!IntentUtil.isNotLogin(getActivity())) {
                    Intent intent = new Intent(getActivity(),
                            AddressManagerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lin_credit_manager:

                if (!IntentUtil.isNotLogin(getActivity())) {
                    getLoginUrl(1, null, null);
                }

                break;
            case R.id.lin_chat_phone:

                // No login check here. The dialog appears only once a service number is known.
                // ACTION_CALL needs the CALL_PHONE permission on the platform.
                if (!StringUtil.isEmptyOrNull(serveTell)) {

                    MessageDialog messageDialog = new MessageDialog();
                    messageDialog.setConfirmBtnName("立即拨号");
                    messageDialog.setStrMsg("客服电话" + "\n" + serveTell);
                    messageDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
                        @Override
                        public void ok() {
                            Uri uri = Uri.parse("tel:" + serveTell);
                            Intent intent = new Intent(
                                    Intent.ACTION_CALL, uri);
                            startActivity(intent);
                        }
                    });
                    messageDialog.show(getFragmentManager(), null);
                }
                break;
            case R.id.lin_chat_online:

                if (!IntentUtil.isNotLogin(getActivity())) {
                    meiqiaUtils.openChatActivity();
                }
                break;
            case R.id.lin_more:

                // Opens without any login check.
                Intent intent = new Intent(getActivity(), MoreActivity.class);
                startActivity(intent);

                break;

            default:

                break;
        }

    }

    /**
     * type 1 opens CreditActivity at the returned login url, and webView and currentUrl are unused
     * in that case, so null is accepted. Any other type appends currentUrl to the login url and
     * loads it into the given webView, which must then be non-null.
     */
    private void getLoginUrl(final int type, final WebView webView, final String
            currentUrl) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", SharedUtil.getUserId());
        // The cached score is sent, which may be older than the server value until getUserScore
        // has refreshed it.
        map.put("score", SharedUtil.getSCORE());

        GsonVolleyHttpUtil.addGet(SystemConst.DUIBA_LOGIN, map,
                new OnSuccessListener<DuiBaLoginBean>() {
                    @Override
                    public void onSuccess(DuiBaLoginBean bean) {

                        if (bean.getCodeState() == 0) {

                            ToastUtil.showToast(getActivity(), bean.getMessage());
                        } else {
                            if (type == 1) {

                                Intent intent = new Intent(getActivity(), CreditActivity.class);

                                intent.putExtra("url", bean.getData().getLoginurl());

                                startActivity(intent);

                            } else {

                                // Set before loading the url, so CreditActivity can tell that this
                                // page load comes from a login request.
                                CreditActivity.IS_WAKEUP_LOGIN = true;

                                String url = bean.getData().getLoginurl() + currentUrl;

                                webView.loadUrl(url);
                            }


                        }
                    }
                }, false);

    }

    private void getUserScore() {

        if (!StringUtil.isEmptyOrNull(SharedUtil.getUserId())) {
            GsonVolleyHttpUtil.addGet(String.format(SystemConst
                    .GET_USER_SCORE, SharedUtil.getUserId()), new OnSuccessListener<GetUserScoreBean>
                    () {
                @Override
                public void onSuccess(GetUserScoreBean bean) {

                    if (bean.getCodeState() == 0) {

                        ToastUtil.showToast(getActivity(), bean.getMessage());
                    } else {
                        if (!StringUtil.isEmptyOrNull(bean.getData().getScore())) {

                            // The score is cached before it is displayed, so later getLoginUrl
                            // calls and onResume use the new value.
                            SharedUtil.putScore(getActivity(), bean.getData().getScore());

                            tvCreditNum.setText(bean.getData().getScore());
                        }

                    }
                }
            }, false);
        }

    }

    private void initDuiBa() {

        // A static listener on CreditActivity. Each call replaces the previous one, and callbacks
        // then run against this fragment instance.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView view, String shareUrl, String shareThumbnail, String shareTitle,
                    String shareSubtitle) {

            }

            @Override
            public void onLoginClick(final WebView view, final String currentUrl) {

                getLoginUrl(0, view, currentUrl);

            }

            @Override
            public void onCopyCode(WebView view, String code) {

                ToastUtil.showToast(getActivity(), "券码已复制");
            }

            @Override
            public void onLocalRefresh(WebView view, String credits) {

                // The credits argument is ignored. The score is fetched again so the cache and the
                // label stay in step with the server.
                getUserScore();
            }
        };

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win =getActivity(). getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Read-modify-write on the flags keeps every other window flag unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    private MainActivity.myPageSelect mPageSelect = new MainActivity.myPageSelect() {

        @Override
        public void refreshData() {

            // The same steps as onResume, plus setData, which also reloads the page layout and the
            // panel settings.
            if (SharedUtil.getIsLogin()) {
                mLoginTv.setText(SharedUtil.getString(getActivity(), SharedUtil.TELL, ""));
            } else {
                mLoginTv.setText("登录");
            }
            getUnreadMsg();
            getUnreadSysMsg();
            getBalanceSum();
            getCouponNum();
            getUserScore();
            setData();

        }
    };

}
