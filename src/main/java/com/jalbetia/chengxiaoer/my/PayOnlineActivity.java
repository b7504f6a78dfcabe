/*
 * Lets the user pay for one order by combining an optional coupon, part of their account balance,
 * and WeChat, Alipay or offline cash. On start, three independent requests fetch the usable
 * balance, the order's first coupon and the first-order rebate. Their callbacks fill shared fields
 * such as userFund, couponDiscount and isUserBalanceCountEmpty, then recompute the amount due
 * through setUserFund and setPayOnlineSum. Tab changes, the balance toggle, balance input and
 * coupon events from EventBus all lead back into setPayOnlineSum, which keeps needToPay and
 * useBalance in step with the screen. Confirm builds a paytype string, posts the payment, and then
 * starts Alipay, WeChat or the cash screen, or reports success directly.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.alipay.AlipayUtils;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetFirstPayBean;
import com.jalbetia.chengxiaoer.bean.GetOrderCouponBean;
import com.jalbetia.chengxiaoer.bean.GetUsableFundBean;
import com.jalbetia.chengxiaoer.bean.IsPayBean;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.bean.PayBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.EditInputFilter;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.ConsumeLinearLayout;
import com.jalbetia.chengxiaoer.view.MyTabWidget;
import com.jalbetia.chengxiaoer.wxapi.WxPayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线上支付页面
 */
public class PayOnlineActivity extends BaseActivity implements View.OnClickListener {

    private ConsumeLinearLayout lin_useful_balance;//选择余额支付
    private LinearLayout linCouponChoose;//选择优惠券支付
    private TextView tvOrderAmount;//订单金额
    private TextView tvAvailableCoupon;//优惠卷金额
    private EditText etPayWithBalance;//输入余额支付金额
    private LinearLayout linPayCash;//点击线下支付
    private ImageView ivPayCashSelector;//点击线下支付选择器
    private ImageView ivPayWithBanlaceSelector;//余额支付选择器
    private TextView tvNeedToPayOnline;//实际线上需要支付的金额
    private TextView tvAvailableBalance;//用户可用余额
    private TextView tvConfirmBtn;//确认支付
    private TextView tvCheckDiscountStandard;//查看优惠规则
    private MyTabWidget myTabWidget;//支付方式选择：线上线下 微信支付宝
    private View viewDiver;//线上线下下方分割线
    private TextView tvFirstPay;
    private View viewFirstPay;//首单分割线
    private LinearLayout linCouponBalancePay;//优惠劵余额支付父布局
    private ImageView ivIconPayCrash;//线下支付图标

    private ProgressDialog progressDialog;
    /**
     * Set to true only in getUsableFund when the fetched balance is zero or less, and never set
     * back to false. It gates every balance control on the page.
     */
    private boolean isUserBalanceCountEmpty = false;//用户是否有余额
    /**
     * Cleared when the coupon or the typed balance covers the whole amount due. getPayType and
     * payForOrder read it to tell a balance-only payment from an online one.
     */
    private boolean isPayOnlineEnable = true;//线上支付允许
    private boolean isPayWithBalanceSelect = false;//余额是否被选
    /**
     * True when the coupon is worth at least the order amount, which makes getPayType send "5".
     */
    private boolean isPayWithCoupon = false;//代金券直接提交支付

    private String mOid = "";//上个界面传过来的订单号
    private String mTakerId = "";//上个界面信息传过来的店铺ID

    /**
     * Written by the tab listener: tab 0 gives 1, tab 2 gives 2 and tab 4 gives 3.
     */
    private int paymentType = 1;//支付方式（1微信 2支付宝 3线下支付）
    /**
     * 4 while balance payment is selected, -1 otherwise. getPayType sends it alone or appends it
     * to paymentType.
     */
    private int payWithBalance = -1;//余额支付的支付类型
    /**
     * -1 means no coupon is chosen, and payForOrder then sends "0" for both coupon ids.
     */
    private int couponId = -1;//优惠券Id
    private int usercouponid = -1;//用户优惠劵Id

    private double orderAmount = 0.0;//订单金额
    private double userFund = 0.0;//用户可用余额
    private double couponDiscount = 0.0;//优惠劵金额

    /**
     * Written only by setPayOnlineSum. It is sent as "money" in the payment requests and passed on
     * to the success and cash screens.
     */
    private String needToPay = "";//需要在线支付的金额
    private String useBalance = "";//使用的余额

    /**
     * Caps what can be typed into the balance field. Its maximum starts at the order amount, and
     * setUserFund narrows it once the balance and coupon are known.
     */
    private EditInputFilter filter;
    @Override
    protected int inflateContentView() {
        return R.layout.activity_pay_online;
    }

    @Override
    protected void initView() {
        // greenrobot EventBus throws if the same subscriber registers twice, so registration
        // happens only when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setHeadVisable(true);
        setTitle("付款");
        getTvRight().setVisibility(View.GONE);

        lin_useful_balance = (ConsumeLinearLayout) findViewById(R.id.lin_useful_balance);
        tvOrderAmount = (TextView) findViewById(R.id.tv_total_fee);
        tvAvailableCoupon = (TextView) findViewById(R.id.tv_disccount_sum);
        etPayWithBalance = (EditText) findViewById(R.id.et_pay_with_balance);
        linPayCash = (LinearLayout) findViewById(R.id.lin_pay_cash);
        linCouponChoose = (LinearLayout) findViewById(R.id.lin_useful_coupon);
        ivPayCashSelector = (ImageView) findViewById(R.id.iv_paycash_selector);
        ivPayWithBanlaceSelector = (ImageView) findViewById(R.id.iv_balance_selector);
        ivIconPayCrash = (ImageView) findViewById(R.id.iv_icon_pay_crash);
        tvNeedToPayOnline = (TextView) findViewById(R.id.tv_pay_online_sum);
        tvAvailableBalance = (TextView) findViewById(R.id.tv_available_balance);
        tvConfirmBtn = (TextView) findViewById(R.id.tv_confirm_btn);
        tvCheckDiscountStandard = (TextView) findViewById(R.id.tv_check_disccount_standard);
        myTabWidget = (MyTabWidget) findViewById(R.id.mt_select_payment);
        viewDiver = findViewById(R.id.view_diver);
        tvFirstPay = (TextView) findViewById(R.id.tv_first_pay);
        viewFirstPay = findViewById(R.id.view_diver_first_pay);
        linCouponBalancePay = (LinearLayout) findViewById(R.id.lin_coupon_balance_pay);

        // setPayWithBalance enables the field when balance payment is turned on.
        etPayWithBalance.setEnabled(false);//初始时余额支付不让编辑
        // The same dialog is handed to WxPayUtils, and it is dismissed in onResume or on notify
        // types 1009 and 1010.
        progressDialog = getProgressDialog("正在加载中···");
    }

    @Override
    protected void initValue() {

        mOid = getIntent().getStringExtra("mOid");
        // Falls back to 0 when the caller passes no amount.
        orderAmount = getIntent().getDoubleExtra("orderAmount",0);
        mTakerId = getIntent().getStringExtra("takeoutid");
        tvOrderAmount.setText(String.valueOf(orderAmount));

        filter = new EditInputFilter(this);
        filter.setToastMessage("填写余额超出可用金额");

        // Starts the network requests, whose callbacks fill in the balance, coupon and rebate
        // views.
        setData();//获取数据
    }

    @Override
    protected void initEvent() {
        linCouponChoose.setOnClickListener(this);
        tvConfirmBtn.setOnClickListener(this);
        tvCheckDiscountStandard.setOnClickListener(this);
        ivPayWithBanlaceSelector.setOnClickListener(this);
        lin_useful_balance.setConsumeListener(new ConsumeLinearLayout.consumeListener() {
            @Override
            public boolean onConsume(MotionEvent event) {
                // Returns true only while the user has a balance and balance payment is still off.
                // Once balance is selected it returns false.
                return !isUserBalanceCountEmpty && !isPayWithBalanceSelect;
            }
        });
        // A click on the row can only switch balance payment on, because onClick checks
        // isPayWithBalanceSelect. The selector icon toggles it both ways.
        lin_useful_balance.setOnClickListener(this);
        myTabWidget.setCurrentTab(0);//线上默认微信支付
        myTabWidget.setSelectionChangedListener(new MyTabWidget.OnMyTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                // Only indexes 0, 2 and 4 are handled. Any other index leaves paymentType
                // unchanged.
                switch (tabIndex) {
                    case 0://线上微信
                        paymentType = 1;
                        setPayTypeChange(false);
                        break;
                    case 2://线上支付宝
                        paymentType = 2;
                        setPayTypeChange(false);
                        break;
                    case 4://线下支付
                        paymentType = 3;
                        setPayTypeChange(true);
                        break;
                }
            }
        });

        // The first cap is the full order amount, until setUserFund lowers it after the fund and
        // coupon responses arrive.
        filter.setMAX_VALUE(orderAmount);
        InputFilter[] filters = {filter};
        etPayWithBalance.setFilters(filters);
        etPayWithBalance.addTextChangedListener(new TextWatcher() {//余额支付输入框
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText calls in pushSoftInput,
                // setPayWithBalance and resetBalancePay. Programmatic fills therefore also update
                // the amount due and the tab state.
                setPayOnlineSum(couponDiscount);
                double useFund = 0;
                if (!StringUtil.isEmptyOrNull(s.toString().trim())) {
                    useFund = Double.parseDouble(s.toString().trim());
                }

                // Example: order 50 with coupon 10 leaves 40. Entering 40 disables the online
                // tabs, so the payment becomes balance-only. Entering 39.5 leaves 0.5 due, and the
                // tabs stay enabled.
                if (useFund >= StringUtil.subtr(orderAmount,couponDiscount)) {
                    setPayOnlineIsEnable(false);
                } else {
                    setPayOnlineIsEnable(true);
                }
            }
        });
    }

    private void setData() {
        // The requests run independently and their callbacks may arrive in any order. Both the
        // fund and coupon callbacks end with setUserFund, so the one that finishes last recomputes
        // with both values.
        getUsableFund();
        getUsableCoupon();

        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_FIRST_PAY, SharedUtil.getUserId()), new OnSuccessListener<GetFirstPayBean>() {
            @Override
            public void onSuccess(GetFirstPayBean response) {
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(PayOnlineActivity.this, response.getMessage());
                } else {
                    // An empty state or "0" hides the rebate banner. Any other value is shown as a
                    // percentage: "5" gives "本次首单实付金额享5%返利".
                    if (StringUtil.isEmptyOrNull(response.getData().getState()) || response.getData().getState().equals("0")) {
                        setFirstPayVisible(false);
                    } else {
                        tvFirstPay.setText("本次首单实付金额享" + response.getData().getState() + "%返利");
                        setFirstPayVisible(true);
                    }
                }
            }
        });
    }

    private void getUsableFund() {
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_USABLE_FUND, SharedUtil.getUserId()),
                new OnSuccessListener<GetUsableFundBean>() {
                    @Override
                    public void onSuccess(GetUsableFundBean response) {

                        if (response.getCodeState() == 0) {
                            ToastUtil.showToast(PayOnlineActivity.this, response.getMessage());
                        } else {
                            // If the response failed or held no amount, userFund stays at 0, and
                            // the check below then marks the balance as empty.
                            if (!StringUtil.isEmptyOrNull(response.getData().getUsablefund())) {
                                userFund = Double.parseDouble(response.getData().getUsablefund());
                            }
                        }
                        if (userFund <= 0) {//用户余额为空
                            isUserBalanceCountEmpty = true;
                            // With userFund at 0 or below, the hint shows that amount as the
                            // maximum.
                            etPayWithBalance.setHint(getString(R.string.max_of_usable_amount_this_time, userFund));
                            ivPayWithBanlaceSelector.setEnabled(false);
                            lin_useful_balance.setEnabled(false);
                            etPayWithBalance.setEnabled(false);
                        }
                        setUserFund();
                    }
                });
    }

    private void getUsableCoupon() {
        Map<String,String> map = new HashMap<>();
        map.put("userid",SharedUtil.getUserId());
        map.put("Oid",mOid);
        GsonVolleyHttpUtil.addGet(SystemConst.GET_ORDER_COUPON,map,new OnSuccessListener<GetOrderCouponBean>() {
            @Override
            public void onSuccess(GetOrderCouponBean response) {
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(PayOnlineActivity.this, response.getMessage());
                } else {
                    // Only the first coupon in the returned list is applied. An empty list leaves
                    // the coupon fields at their defaults.
                    List<GetOrderCouponBean.CouponData> data = new ArrayList<GetOrderCouponBean.CouponData>();
                    data = response.getData().getCouponData();
                    if (data.size() != 0) {
                        couponDiscount = data.get(0).getCouponMoney();
                        couponId = data.get(0).getCouponid();
                        usercouponid = data.get(0).getUsercouponid();
                        tvAvailableCoupon.setText(getString(R.string.text_disccount_2f, couponDiscount));
                        // Example: order 30 with coupon 30 makes the payment coupon-only. Balance
                        // and online tabs are disabled, and getPayType will send "5".
                        if (couponDiscount >= orderAmount) {//如果优惠券金额不小于订单金额，禁用余额支付，直接调用支付接口
                            ivPayWithBanlaceSelector.setEnabled(false);
                            lin_useful_balance.setEnabled(false);
                            setPayOnlineIsEnable(false);
                            isPayWithCoupon = true;
                        } else {
                            setPayOnlineIsEnable(true);
                            // Balance controls are re-enabled only when the user actually has a
                            // balance.
                            if (!isUserBalanceCountEmpty) {
                                ivPayWithBanlaceSelector.setEnabled(true);
                                lin_useful_balance.setEnabled(true);
                            }else{
                                ivPayWithBanlaceSelector.setEnabled(false);
                                lin_useful_balance.setEnabled(false);
                            }
                            isPayWithCoupon = false;
                        }
                    }
                }
                // Runs even when the request failed, so the amount due is still computed with
                // whatever discount is currently set.
                setUserFund();
            }
        },false);
    }

    /**
     * 设置用户的余额
     */
    private void setUserFund() {
        // The balance cap is the smaller of the user's balance and the order amount minus the
        // coupon. Example: order 50, coupon 10 and balance 100 give a cap of 40; balance 25 gives
        // 25.
        if (!isUserBalanceCountEmpty) {
            if(userFund >= StringUtil.subtr(orderAmount,couponDiscount)){
                etPayWithBalance.setHint(getString(R.string.max_of_usable_amount_this_time,orderAmount - couponDiscount));
                tvAvailableBalance.setText(getString(R.string.max_of_usable_amount_this_time,orderAmount - couponDiscount));
                filter.setMAX_VALUE(StringUtil.subtr(orderAmount, couponDiscount));
            }else {
                etPayWithBalance.setHint(getString(R.string.max_of_usable_amount_this_time, userFund));
                tvAvailableBalance.setText(getString(R.string.max_of_usable_amount_this_time,userFund));
                filter.setMAX_VALUE(userFund);
            }
        }
        // Always recomputes the amount due, even when the user has no balance.
        setPayOnlineSum(couponDiscount);
    }

    private void setPayOnlineSum(double discount) {
        double enteredBalance = 0;
        // An empty field counts as 0, so useBalance becomes "0.0".
        if(!StringUtil.isEmptyOrNull(etPayWithBalance.getText().toString())) {
            enteredBalance = Double.parseDouble(etPayWithBalance.getText().toString());
        }
        useBalance = String.valueOf(enteredBalance);
        // With offline cash the full order amount is due, and coupon and balance are left out of
        // the figure.
        if (paymentType == 3) {//线下支付
            tvNeedToPayOnline.setText(getString(R.string.text_paycash_2f,orderAmount));
            needToPay = StringUtil.fomatInteger(orderAmount, "0.00");
        } else {
            if (isPayWithBalanceSelect) {//选择余额支付
                // Example: order 50, coupon 10 and balance 15 give 25.00 due. If the balance
                // covers the rest, the screen shows 0.
                double remaining = orderAmount - discount - enteredBalance;
                if (remaining <= 0) {//平帐
                    tvNeedToPayOnline.setText(getString(R.string.text_payonline_2f,0.0));
                } else {
                    tvNeedToPayOnline.setText(getString(R.string.text_payonline_2f, orderAmount - discount - enteredBalance));
                }
                needToPay = StringUtil.fomatInteger(orderAmount - discount - enteredBalance, "0.00");
            } else {//优惠券超过订单金额时不需在线支付
                // Math.max keeps the figure at 0 when the coupon is worth more than the order.
                tvNeedToPayOnline.setText(getString(R.string.text_payonline_2f,Math.max(0,StringUtil.subtr(orderAmount,discount))));
                needToPay = StringUtil.fomatInteger(Math.max(0,orderAmount - discount), "0.00");
            }
        }
    }

    /**
     * 首单返利设置
     */
    private void setFirstPayVisible(boolean isvisible) {
        if (isvisible) {
            tvFirstPay.setVisibility(View.VISIBLE);
            viewFirstPay.setVisibility(View.VISIBLE);
        } else {
            tvFirstPay.setVisibility(View.GONE);
            viewFirstPay.setVisibility(View.GONE);
        }
    }

    /**
     * 支付方式切换的时候需要重置余额支付
     */
    private void setPayTypeChange(boolean isSelectCrash) {
        // Choosing cash greys out the coupon and balance area, disables the coupon picker and
        // balance controls, and recomputes with a discount of 0.
        if (isSelectCrash) {
            linCouponBalancePay.setBackgroundColor(getResources().getColor(R.color.text_hint_color_b0));
            linCouponChoose.setEnabled(false);
            viewDiver.setBackgroundColor(getResources().getColor(R.color.text_color_99));
            ivPayWithBanlaceSelector.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_enable));
            ivPayWithBanlaceSelector.setEnabled(false);
            lin_useful_balance.setEnabled(false);
            setPayOnlineSum(0.0);
        } else {
            // Switching back online restores the selector drawable. Balance is re-enabled only
            // when the user has a balance, and the real coupon discount is applied again.
            ivPayWithBanlaceSelector.setImageDrawable(getResources().getDrawable(R.drawable.pay_type_selector));
            if(isUserBalanceCountEmpty){
                ivPayWithBanlaceSelector.setEnabled(false);
                lin_useful_balance.setEnabled(false);
            }else {
                ivPayWithBanlaceSelector.setEnabled(true);
                lin_useful_balance.setEnabled(true);
            }
            linCouponBalancePay.setBackgroundColor(getResources().getColor(R.color.android_white));
            linCouponChoose.setEnabled(true);
            viewDiver.setBackgroundColor(getResources().getColor(R.color.diver_color_e0));
            setPayOnlineSum(couponDiscount);
        }
    }

    /**
     * 设置选择余额支付
     */
    private void setPayWithBalance() {
        // Turning balance off re-enables the cash option and tab 4 and clears the typed amount.
        // setUserFund then restores the cap hint that pushSoftInput replaced.
        if (isPayWithBalanceSelect) {
            linPayCash.setBackgroundColor(getResources().getColor(R.color.android_white));
            ivPayCashSelector.setImageDrawable(getResources().getDrawable(R.drawable.pay_type_selector));
            // Called before the field is cleared. Clearing it fires the text watcher, which
            // re-evaluates the tabs against an entered amount of 0.
            setPayOnlineIsEnable(true);
            ivPayCashSelector.setEnabled(true);
            ivIconPayCrash.setEnabled(true);
            myTabWidget.getChildTabViewAt(4).setEnabled(true);
            isPayWithBalanceSelect = false;
            etPayWithBalance.setText("");
            etPayWithBalance.setEnabled(false);
            payWithBalance = -1;
            tvAvailableBalance.setVisibility(View.GONE);
            ivPayWithBanlaceSelector.setSelected(false);
            setUserFund();
        } else {
            // Turning balance on greys out the cash option and disables tab 4, so cash cannot be
            // combined with balance.
            linPayCash.setBackgroundColor(getResources().getColor(R.color.text_hint_color_b0));
            ivPayCashSelector.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_enable));
            ivPayCashSelector.setEnabled(false);
            ivIconPayCrash.setEnabled(false);
            myTabWidget.getChildTabViewAt(4).setEnabled(false);
            isPayWithBalanceSelect = true;
            payWithBalance = 4;
            etPayWithBalance.setEnabled(true);
            // Pre-fills the field, and the watcher reacts to that. Example: order 50, coupon 10
            // and balance 100 fill in "40.00", which covers everything and disables the online
            // tabs.
            pushSoftInput();
            tvAvailableBalance.setVisibility(View.VISIBLE);
            ivPayWithBanlaceSelector.setSelected(true);
        }
        setPayOnlineSum(couponDiscount);
    }

    /**
     * 重置余额支付
     */
    private void resetBalancePay() {
        // Same reset as turning balance off, followed by the coupon coverage check from
        // getUsableCoupon. The caller must run setUserFund afterwards, because this method does
        // not refresh the cap or hint.
        linPayCash.setBackgroundColor(getResources().getColor(R.color.android_white));
        ivPayCashSelector.setImageDrawable(getResources().getDrawable(R.drawable.pay_type_selector));
        ivPayCashSelector.setEnabled(true);
        ivIconPayCrash.setEnabled(true);
        myTabWidget.getChildTabViewAt(4).setEnabled(true);
        isPayWithBalanceSelect = false;
        etPayWithBalance.setText("");
        etPayWithBalance.setEnabled(false);
        payWithBalance = -1;
        tvAvailableBalance.setVisibility(View.GONE);
        ivPayWithBanlaceSelector.setSelected(false);

        // Repeats the coupon check, because a newly chosen coupon may now cover the whole order.
        if (couponDiscount >= orderAmount) {//如果优惠券金额不小于订单金额，禁用余额支付，直接调用支付接口
            ivPayWithBanlaceSelector.setEnabled(false);
            lin_useful_balance.setEnabled(false);
            setPayOnlineIsEnable(false);
            isPayWithCoupon = true;
        } else {
            setPayOnlineIsEnable(true);
            if (!isUserBalanceCountEmpty) {
                ivPayWithBanlaceSelector.setEnabled(true);
                lin_useful_balance.setEnabled(true);
            }else{
                ivPayWithBanlaceSelector.setEnabled(false);
                lin_useful_balance.setEnabled(false);
            }
            isPayWithCoupon = false;
        }
    }

    /**
     * 设置是否可线上支付
     */
    private void setPayOnlineIsEnable(boolean isEnable) {
        if (isEnable) {
            // Enabling acts only on a change from disabled. It then re-selects the tab matching
            // paymentType so the widget highlights it again; paymentType 3 has no re-selection
            // here.
            if (!isPayOnlineEnable) {
                isPayOnlineEnable = true;
                myTabWidget.setIsEnable(true);
                if (paymentType == 1) {
                    myTabWidget.setCurrentTab(0);
                }
                if (paymentType == 2) {
                    myTabWidget.setCurrentTab(2);
                }
            }
        } else {
            // Disabling is applied every time, whatever the current state.
            isPayOnlineEnable = false;
            myTabWidget.setIsEnable(false);
        }
    }

    /**
     * 弹出输入框
     */
    private void pushSoftInput() {
        etPayWithBalance.setHint("请输入支付金额");

        // Pre-fills the smaller of the balance and the remaining amount, using the same rule as
        // setUserFund.
        if (!isUserBalanceCountEmpty) {
            if (userFund >= StringUtil.subtr(orderAmount,couponDiscount)) {
                etPayWithBalance.setText(StringUtil.fomatInteger(orderAmount - couponDiscount, "0.00"));
            } else {
                etPayWithBalance.setText(StringUtil.fomatInteger(userFund, "0.00"));
            }
        }
        // Moves the cursor to the end of the pre-filled text.
        etPayWithBalance.setSelection(etPayWithBalance.length());
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so the user can edit the amount.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取支付类型
     */
    private String getPayType() {
        String type = "";
        // Traced cases: balance covers the rest with online disabled gives "4". Balance off with
        // the coupon covering gives "5". Balance off otherwise gives "1", "2" or "3". Balance on
        // with online still enabled gives a pair such as "1,4".
        if (!isPayOnlineEnable && payWithBalance != -1) {//余额页面支付
            type = String.valueOf(payWithBalance);
        } else {
            if (payWithBalance == -1) {
                if (isPayWithCoupon) {//代金券直接提交支付
                    type = "5";
                } else {
                    type = String.valueOf(paymentType);
                }
            } else {
                type = String.valueOf(paymentType) + "," + String.valueOf(payWithBalance);
            }
        }
        return type;
    }

    /**
     * 调用支付成功推送
     */
    private void setPaySuccessPush() {
        // Reports the finished payment with the same paytype, amount and balance the payment used.
        // Source is always "2", and only a failure message is shown to the user.
        Map<String,String> map = new HashMap<>();
        map.put("userid",SharedUtil.getUserId());
        map.put("takeoutid",mTakerId);
        map.put("tell",SharedUtil.getPhoneNumber());
        map.put("oid",mOid);
        map.put("firstreg",SharedUtil.getNewUser());
        map.put("paytype",getPayType());
        map.put("money",needToPay);
        map.put("balance",useBalance);
        map.put("source","2");

        GsonVolleyHttpUtil.addGet(SystemConst.PAY_PUSH, map, new OnSuccessListener<IsPayBean>() {
            @Override
            public void onSuccess(IsPayBean response) {
                if (response.getCodeState() == 0) {
                   ToastUtil.showToast(PayOnlineActivity.this,response.getMessage());
                }
            }
        },false);
    }

    private void goPaySuccessActivity(){
        Intent intent = new Intent(PayOnlineActivity.this,PayOnlineSuccessActivity.class);
        // The success screen receives the amount paid online. finish removes this page so going
        // back does not return to it.
        intent.putExtra("needpay",needToPay);
        intent.putExtra("mOid",mOid);
        startActivity(intent);
        finish();
    }
    /**
     * 提交支付
     */
    private void payForOrder(){
        Map<String,String> map = new HashMap<>();
        map.put("paytype",getPayType());
        // -1 marks no coupon, which is sent as "0" for both coupon ids.
        if (couponId == -1) {
            map.put("couponsid","0");
            map.put("usercouponid","0");
        } else {
            map.put("couponsid",String.valueOf(couponId));
            map.put("usercouponid",String.valueOf(usercouponid));
        }
        map.put("action","Payment");
        map.put("userid",SharedUtil.getUserId());
        map.put("balance",useBalance);
        map.put("money",needToPay);
        map.put("oid",mOid);
        map.put("couponmoney",String.valueOf(couponDiscount));
        map.put("token",SharedUtil.getTakon());

        // The confirm button stays disabled until the success or error callback restores it, which
        // blocks repeated submissions.
        tvConfirmBtn.setEnabled(false);
        tvConfirmBtn.setText("正在加载···");
        GsonVolleyHttpUtil.addPost(SystemConst.PAY, map, new OnSuccessListener<PayBean>() {
            @Override
            public void onSuccess(PayBean response) {
                if(response.getCodeState() == 0){
                    tvConfirmBtn.setEnabled(true);
                    tvConfirmBtn.setText("确认");
                    ToastUtil.showToast(PayOnlineActivity.this,response.getMessage());
                }else {
                    tvConfirmBtn.setEnabled(true);
                    tvConfirmBtn.setText("确认");
                    // An empty payinfo only restores the button, and nothing else happens.
                    if (!StringUtil.isEmptyOrNull(response.getData().getPayinfo())) {
                        // Takes the external payment route when online payment is active, or when
                        // no balance is used and the coupon does not cover the order. Otherwise
                        // the balance or coupon settled everything on the server, so success is
                        // reported straight away.
                        if ((isPayOnlineEnable || payWithBalance == -1) && !isPayWithCoupon) {//线上支付
                            if (paymentType == 2) {//支付宝
                                // The outcome arrives later through the callbacks of the
                                // alipayUtils field.
                                alipayUtils.pay(response.getData().getPayinfo().trim());
                            }
                            if (paymentType == 1) {//微信
                                // WeChat's outcome arrives later as a NotifyEvent handled in
                                // onEventMainThread.
                                WxPayUtils wxPayUtils = new WxPayUtils(PayOnlineActivity.this,progressDialog);
                                wxPayUtils.pay(response.getData().getPayinfo());
                            }
                            if (paymentType == 3) {//线下支付
                                Intent intent = new Intent(PayOnlineActivity.this,PayWithCashActivity.class);
                                intent.putExtra("mOid",mOid);
                                intent.putExtra("takeoutid",mTakerId);
                                intent.putExtra("money",needToPay);
                                startActivity(intent);
                            }
                        } else {//余额支付
                            setPaySuccessPush();
                            goPaySuccessActivity();
                        }
                    }
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String msg) {
                tvConfirmBtn.setEnabled(true);
                tvConfirmBtn.setText("确认");
                ToastUtil.toastWifi(PayOnlineActivity.this);
            }
        },false);
    }

    private ProgressDialog getProgressDialog(String msg){
        ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog is cancellable with the back key, so a waiting payment does not trap the
        // user.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的样式
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
        progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        return progressDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_btn://确认支付
                payForOrder();
                break;
            case R.id.lin_useful_coupon://优惠券支付
                // The chosen coupon comes back as a NotifyEvent, not as an activity result.
                Intent intent2 = new Intent(this, SelectCouponActivity.class);
                intent2.putExtra("mOid",mOid);
                startActivity(intent2);
                break;
            case R.id.lin_useful_balance:
                // Only switches balance on. Turning it off is done through the selector icon.
                if (!isUserBalanceCountEmpty && !isPayWithBalanceSelect) {
                    setPayWithBalance();
                }
                break;
            case R.id.iv_balance_selector:
                if (!isUserBalanceCountEmpty) {
                    setPayWithBalance();
                }
                break;
            case R.id.tv_check_disccount_standard:
                Intent intent = new Intent(this,RebateStandardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another app or screen, such as a payment app, closes any progress dialog
        // still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Created with the activity as soon as the activity is constructed. Only a successful Alipay
     * result reports the payment and opens the success screen; the other outcomes just show a
     * message.
     */
    private AlipayUtils alipayUtils = new AlipayUtils(this) {
        @Override
        public void onPaySucceed() {
            setPaySuccessPush();
            goPaySuccessActivity();
        }

        @Override
        public void onPayWaitCountersign() {
            ToastUtil.showToast(PayOnlineActivity.this, "等待支付结果确认");
        }

        @Override
        public void onPayFailure() {
            ToastUtil.showToast(PayOnlineActivity.this, "付款失败，请重试");
        }
    };

    public void onEventMainThread(NotifyEvent event) {
        // Dropping the coupon zeroes the discount and ids. Balance is then reset and setUserFund
        // recomputes the cap and the amount due without the coupon.
        if (event.getNotifyType() == NotifyEvent.SELECT_DISUSE_COUPON) {//不使用优惠券
            tvAvailableCoupon.setText("");
            tvAvailableCoupon.setHint("不使用优惠券");
            couponDiscount = 0;
            couponId = -1;
            usercouponid = -1;
            resetBalancePay();
            setUserFund();
        }
        // A coupon worth 0 is ignored. Otherwise the new discount and ids replace the old ones,
        // and the balance is reset so any amount typed earlier is not carried over.
        if (event.getNotifyType() == NotifyEvent.SELECT_COUPON && event.getCouponMoney() != 0) {//选择了优惠券
            couponDiscount = event.getCouponMoney();
            tvAvailableCoupon.setText(getString(R.string.text_disccount_2f,couponDiscount));
            couponId = event.getCouponId();
            usercouponid = event.getUsercouponid();
            resetBalancePay();
            setUserFund();
        }
        // Treated as a completed payment: the success push is sent and the success screen opens.
        if (event.getNotifyType() == 1009) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setPaySuccessPush();
            goPaySuccessActivity();
        }
        // Only closes the progress dialog and leaves the page open.
        if (event.getNotifyType() == 1010) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // Closes this page.
        if (event.getNotifyType() == 1013) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
