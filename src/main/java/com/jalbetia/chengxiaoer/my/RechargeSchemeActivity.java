/*
 * Lets the user choose a recharge rule from a two-column grid or type a custom amount, then sends
 * the amount, bonus and rule id to PayForRechargeActivity. On start it builds the adapter, shows
 * the stored phone number and requests the balance and the rule list; both answers are applied in
 * their listeners. The fields paycheckmoney, givemoney, pcrid and lastSelectPosition hold the
 * current choice and are shared by grid item clicks, the input box click, the submit button and
 * the list reload. A lastSelectPosition of -1 means the typed amount is used. Coming back from the
 * laundry card screen with RESULT_OK reloads the list and the balance.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetRechargeTableBean;
import com.jalbetia.chengxiaoer.bean.GetUsableFundBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.EditInputFilter;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.LinearGridView;

import java.util.ArrayList;
import java.util.List;

public class RechargeSchemeActivity extends BaseActivity {
    private LinearGridView linGvRechargeView;//拿到充值选项GridView
    private TextView tvAccount;//客户手机号
    private TextView tvAccountBalance;//客户余额
    private EditText etInputOtherSum;//输入其他充值金额
    private TextView tvRechargeButton;//确认充值 立即充值
    /**
     * 请求充值选项返回的数据
     */
    private List<GetRechargeTableBean.State> listRecharge;
    /**
     * 适配器
     */
    private CommonAdapter<GetRechargeTableBean.State> rechargeAdapter;
    /**
     * Amount sent to payment, kept as a string; "0" means nothing is chosen.
     */
    private String paycheckmoney = "0";//支付金额
    private String givemoney = "0";//送的多少钱
    /**
     * A value of -1 means no rule applies, and it is sent as is when a typed amount matches no
     * rule.
     */
    private int pcrid = -1; //充值id
    /**
     * Index into listRecharge of the checked item, or -1 when none is checked and submit reads the
     * input box instead.
     */
    private int lastSelectPosition = -1;//上次选中的位置
    /**
     * Request code for the laundry card screen; onActivityResult looks only at resultCode, not at
     * this value.
     */
    private int TO_LAUNDYCARD_CODE = 0x01;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_recharge_confirm;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("在线充值");
        // The right header text is the way into the laundry card screen.
        getTvRight().setText("洗衣卡");
        getTvRight().setTextSize(13);
        getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeSchemeActivity.this, LaundyCardActivity.class);
                // Started for a result so that onActivityResult can refresh the list and balance
                // when that screen closes.
                startActivityForResult(intent, TO_LAUNDYCARD_CODE);
            }
        });
        linGvRechargeView = (LinearGridView) findViewById(R.id.gv_recharge_choice);
        tvAccount = (TextView) findViewById(R.id.tv_recharge_account);
        tvAccountBalance = (TextView) findViewById(R.id.tv_account_balance);
        tvRechargeButton = (TextView) findViewById(R.id.tv_recharge_now);
        etInputOtherSum = (EditText) findViewById(R.id.et_recharge_sum);
        linGvRechargeView.setSpanCount(2);
        //设置linGvRechargeView包含分割线
        linGvRechargeView.setShownDiver(true);
    }

    @Override
    protected void initValue() {
        // This must run before setData and before any click, because listRecharge and
        // rechargeAdapter are created here.
        initAdapter();
        // The account line shows the phone number from shared storage, not a server value.
        tvAccount.setText(SharedUtil.getPhoneNumber());
        getUsableFund();
        setData();
    }

    @Override
    protected void initEvent() {
        //立即充值按钮
        tvRechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RechargeSchemeActivity.this, PayForRechargeActivity.class);

                //设置用户自定义充值
                if (lastSelectPosition == -1) {
                    paycheckmoney = etInputOtherSum.getText().toString();
                    if (StringUtil.isEmptyOrNull(paycheckmoney)) {
                        ToastUtil.showToast(RechargeSchemeActivity.this, "请选择充值金额");
                        return;
                    }
                    // Amounts below 0.01, including 0, are rejected before any rule is matched.
                    if (Double.parseDouble(paycheckmoney) < 0.01) {
                        ToastUtil.showToast(RechargeSchemeActivity.this, "充值金额不得小于0.01元");
                        return;
                    }
                    // Reformatted by StringUtil.fomatInteger with the pattern "0.00" and written
                    // back, so the box shows the same string that is sent.
                    paycheckmoney = StringUtil.fomatInteger(Float.parseFloat(paycheckmoney), "0.00");
                    etInputOtherSum.setText(paycheckmoney);
                    //在满足金额条件的充值规则中取赠送金额最多的一条，替换送的金额和pcrid
                    // The search starts from no rule, so a rule matched by an earlier submit does
                    // not stay with a newly typed amount.
                    givemoney = "0";
                    pcrid = -1;
                    // Example with rules pay 100 give 10 and pay 200 give 30: typing 250 first
                    // takes 10, then takes 30 from the second rule with its pcrid. Typing 150
                    // gives 10, and typing 50 matches nothing and leaves "0" and -1. Because the
                    // test is strictly greater, the earlier of two equal bonuses is kept.
                    for (int i = 0; i < listRecharge.size(); i++) {
                        if (Double.parseDouble(paycheckmoney) >= Double.parseDouble(listRecharge.get(i).getPaycheckmoney()) &&
                                Double.parseDouble(listRecharge.get(i).getGivemoney()) > Double.parseDouble(givemoney)) {
                            givemoney = listRecharge.get(i).getGivemoney();
                            pcrid = listRecharge.get(i).getPcrid();
                        }
                    }
                }
                // When a grid item is checked, the values set by its click are sent unchanged and
                // the box is not read.
                intent.putExtra("paycheckmoney", paycheckmoney);
                intent.putExtra("givemoney", givemoney);
                intent.putExtra("pcrid", pcrid);
                startActivity(intent);
            }
        });
        //点击自定义输入框时取消掉已选择的充值活动
        etInputOtherSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecks the grid item so that the next submit reads the typed amount.
                if (lastSelectPosition != -1) {
                    listRecharge.get(lastSelectPosition).setIsSelect(false);
                    rechargeAdapter.notifyDataSetChanged();
                    linGvRechargeView.setAdapter(rechargeAdapter);
                    lastSelectPosition = -1;
                }
                // The choice is cleared even when nothing was checked.
                pcrid = -1;
                paycheckmoney = "0";
                givemoney = "0";
            }
        });
        InputFilter[] filters = {new EditInputFilter(RechargeSchemeActivity.this)};
        etInputOtherSum.setFilters(filters);
        Log.d("TAG", etInputOtherSum.getText().toString());
    }

    /**
     * Creates the empty list and the adapter. The list is replaced when setData returns, and the
     * adapter gets the new data there.
     */
    private void initAdapter() {
        listRecharge = new ArrayList<>();
        // Each rule is drawn as "充" + pay + "送" + give, and the check image is shown only for
        // items whose isSelect is true.
        rechargeAdapter = new CommonAdapter<GetRechargeTableBean.State>(this, R.layout.item_recharge_choice) {
            @Override
            public void convert(final ViewHolder helper, final GetRechargeTableBean.State item) {
                helper.setText(R.id.tv_recharge_choice, "充" + item.getPaycheckmoney() + "送" + item.getGivemoney());
                if (item.isSelect()) {
                    helper.getView(R.id.iv_recharge_scheme_select).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_recharge_scheme_select).setVisibility(View.GONE);
                }
                // The listener is set again on each bind and keeps this helper and item, so it
                // acts on the row being shown.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sealInput();
                        // A second tap on the checked position unchecks it and clears the choice
                        // back to "0", "0" and -1.
                        if (lastSelectPosition != -1 && lastSelectPosition == helper.getPosition()) {
                            //如果两次你点击position一样，即取消该点击
                            item.setIsSelect(false);
                            lastSelectPosition = -1;
                            paycheckmoney = "0";
                            pcrid = -1;
                            givemoney = "0";
                        } else {
                            //如果前后两次点击的position不一样，则取消上一次点击
                            if (lastSelectPosition != -1) {
                                // The earlier item is unchecked first, so at most one rule is
                                // checked at a time.
                                listRecharge.get(lastSelectPosition).setIsSelect(false);
                            }
                            item.setIsSelect(true);
                            lastSelectPosition = helper.getPosition();
                            paycheckmoney = item.getPaycheckmoney();
                            pcrid = item.getPcrid();
                            givemoney = item.getGivemoney();
                        }
                        // The grid is redrawn by notifying the adapter and then attaching it
                        // again.
                        notifyDataSetChanged();
                        linGvRechargeView.setAdapter(rechargeAdapter);
                    }
                });
            }
        };
    }

    private void setData() {
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_RECHARGE_TABLE,
                SharedUtil.getUserId()), new OnSuccessListener<GetRechargeTableBean>() {
            @Override
            public void onSuccess(GetRechargeTableBean getRechargeTableBean) {
                // A code state of 0 shows the server message and leaves the list and the choice as
                // they were.
                if (getRechargeTableBean.getCodeState() == 0) {
                    ToastUtil.showToast(RechargeSchemeActivity.this, getRechargeTableBean.getMessage());
                } else {
                    // A null rule list also leaves the current list and choice untouched.
                    if (getRechargeTableBean.getData().getState() != null) {
                        listRecharge = getRechargeTableBean.getData().getState();
                        // The new list shows nothing selected, so the choice is reset with it.
                        paycheckmoney = "0";
                        givemoney = "0";
                        pcrid = -1;
                        lastSelectPosition = -1;
                        // The adapter gets the new list before it is attached again, so the grid
                        // draws the new rules.
                        rechargeAdapter.setDatas(listRecharge);
                        linGvRechargeView.setAdapter(rechargeAdapter);
                        rechargeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 获取用户可用余额
     */
    private void getUsableFund() {
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_USABLE_FUND, SharedUtil.getUserId()), new OnSuccessListener<GetUsableFundBean>() {
            @Override
            public void onSuccess(GetUsableFundBean getUsableFundBean) {
                if (getUsableFundBean.getCodeState() == 0) {
                    ToastUtil.showToast(RechargeSchemeActivity.this, getUsableFundBean.getMessage());
                } else {
                    // A null or empty balance leaves the balance text unchanged; otherwise the
                    // value is shown followed by "元".
                    if (!StringUtil.isEmptyOrNull(getUsableFundBean.getData().getUsablefund())) {
                        tvAccountBalance.setText(getUsableFundBean.getData().getUsablefund() + "元");
                    }
                }
            }
        });
    }

    //封装屏蔽editText弹出输入法的方法
    private void sealInput() {
        // Hides the soft keyboard through the window's input mode when a grid item is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    //返回RESULT_OK时刷新充值列表和余额
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any screen started for a result that returns RESULT_OK
        // reloads both the rules and the balance.
        switch (resultCode) {
            case RESULT_OK:
                setData();
                getUsableFund();
                break;
            default:
                break;
        }
    }
}
