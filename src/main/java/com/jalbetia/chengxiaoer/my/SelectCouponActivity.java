/*
 * Lets the user pick one coupon for the order whose id arrives in the "mOid" extra, or choose to
 * use none. It loads the user's coupons for that order and shows each in either a new or a classic
 * layout. A single selection is tracked by `position` (index into myCouponDataList, -1 for none)
 * together with each item's isSelect flag; `isSelectDisuse` marks the "no coupon" choice, and the
 * code keeps the two choices exclusive. Confirm posts a NotifyEvent on EventBus and finishes.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetOrderCouponBean;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCouponActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvUseRule, tvConfirmBtn;
    private ListView lvCouponList;
    private RelativeLayout rlNoCoupon;
    private ImageView ivSelector;
    private CommonAdapter couponListAdapter;
    private List<GetOrderCouponBean.CouponData> myCouponDataList;
    /**
     * Index of the selected coupon in myCouponDataList, or -1. Every change also sets that item's
     * isSelect flag so the rows redraw to match.
     */
    private int position = -1;
    /**
     * True while the "use no coupon" selector is on; a coupon is never selected at the same time.
     */
    private boolean isSelectDisuse = false;
    private String mOid = "";

    @Override
    protected int inflateContentView() {
        return R.layout.activity_select_coupon;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("选择优惠券");
        getTvRight().setVisibility(View.GONE);
        tvUseRule = (TextView) findViewById(R.id.use_rule_textview);
        rlNoCoupon = (RelativeLayout) findViewById(R.id.rl_no_more_coupon);
        ivSelector = (ImageView) findViewById(R.id.coupon_selector);
        tvConfirmBtn = (TextView) findViewById(R.id.tv_confirm_btn);
        lvCouponList = (ListView) findViewById(R.id.coupon_list);
    }

    @Override
    protected void initValue() {
        myCouponDataList = new ArrayList<GetOrderCouponBean.CouponData>();
        // Replaces the "" default with the extra, which is null if the caller did not send it.
        mOid = getIntent().getStringExtra("mOid");
        initAdapter();
        setData();
    }


    @Override
    protected void initEvent() {
        tvUseRule.setOnClickListener(this);
        ivSelector.setOnClickListener(this);
        tvConfirmBtn.setOnClickListener(this);
    }

    private void initAdapter() {
        couponListAdapter = new CommonAdapter<GetOrderCouponBean.CouponData>(this, R.layout.item_select_my_coupon_list) {
            @Override
            public void convert(ViewHolder helper, GetOrderCouponBean.CouponData item) {
                // source=3 是【新】优惠券样式
                if (item.getSource() == 3) {
                    helper.getView(R.id.rl_coupon_back_color_new).setVisibility(View.VISIBLE);
                    helper.getView(R.id.lin_coupon).setVisibility(View.GONE);

                } else {
                    // Only one of the two layouts is visible per row, but both are filled below so
                    // either can show.
                    helper.getView(R.id.lin_coupon).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rl_coupon_back_color_new).setVisibility(View.GONE);
                }

                // Both colour backgrounds are set only when a colour is given; parseColor needs a
                // form such as #RRGGBB.
                if (!StringUtil.isEmptyOrNull(item.getColor())) {
                    helper.getView(R.id.rl_coupon_back_color).setBackgroundColor(Color.parseColor(item.getColor()));
                    helper.getView(R.id.rl_coupon_back_color_new).setBackgroundColor(Color.parseColor(item.getColor()));
                }

                helper.setText(R.id.tv_coupon_title, item.getTitle());
                helper.setText(R.id.tv_use_condition, item.getCondition());

                helper.setText(R.id.tv_coupon_title_new, item.getTypeName());
                helper.setText(R.id.tv_use_condition_new, item.getCondition());


                // A dtype of 1 shows the discount ratio with 折, and any other value shows money
                // with ¥. For example, dtype 1 with discountprop 8.5 shows "8.5" and "折".
                if (item.getDtype() == 1) {
                    helper.setText(R.id.tv_coupon_type, "折");
                    helper.setText(R.id.tv_coupon_value, String.valueOf(item.getDiscountprop()));

                    helper.setText(R.id.tv_coupon_type_new, "折");
                    helper.setText(R.id.tv_coupon_value_new, String.valueOf(item.getDiscountprop()));
                } else {
                    helper.setText(R.id.tv_coupon_type, "¥");
                    helper.setText(R.id.tv_coupon_value, String.valueOf(item.getDiscountmoney()));

                    helper.setText(R.id.tv_coupon_type_new, "¥");
                    helper.setText(R.id.tv_coupon_value_new, String.valueOf(item.getDiscountmoney()));
                }

                helper.setText(R.id.tv_validity, item.getBegintime() + "-" + item.getEndtime());
                helper.setText(R.id.tv_validity_new, item.getBegintime() + "-" + item.getEndtime());

                // The highlight follows the item's isSelect flag, so redrawing after a change
                // moves it.
                if (item.isSelect()) {
                    helper.getView(R.id.lin_coupon).setBackgroundResource(R.drawable.coupon_select_bg);
                    helper.getView(R.id.lin_coupon_new).setBackgroundResource(R.drawable.coupon_new_bg_press);
                } else {
                    helper.getView(R.id.lin_coupon).setBackgroundResource(R.drawable.coupon_bg);
                    helper.getView(R.id.lin_coupon_new).setBackgroundResource(R.drawable.coupon_new_bg);
                }


                // Example: with coupon 2 selected, tapping row 4 clears item 2, switches the
                // disuse selector off if it was on, marks item 4 and sets position to 4. Tapping
                // the selected row again keeps it selected.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != -1) {
                            myCouponDataList.get(position).setIsSelect(false);
                        }
                        if (isSelectDisuse) {
                            ivSelector.setSelected(false);
                            isSelectDisuse = false;
                        }
                        myCouponDataList.get(helper.getPosition()).setIsSelect(true);
                        position = helper.getPosition();
                        // Rebinds all rows so the old highlight goes and the new one shows.
                        notifyDataSetChanged();
                    }
                });
            }

        };
        lvCouponList.setAdapter(couponListAdapter);
    }

    private void setData() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("Oid", mOid);

        GsonVolleyHttpUtil.addGet(SystemConst.GET_ORDER_COUPON, map, new OnSuccessListener<GetOrderCouponBean>() {
            @Override
            public void onSuccess(GetOrderCouponBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(SelectCouponActivity.this, bean.getMessage());
                } else {
                    // Shows the empty panel for a null or empty list; the list and position stay
                    // unchanged.
                    if (bean.getData().getCouponData() == null || bean.getData().getCouponData().size() == 0) {
                        rlNoCoupon.setVisibility(View.VISIBLE);
                        lvCouponList.setVisibility(View.GONE);
                    } else {
                        rlNoCoupon.setVisibility(View.GONE);
                        lvCouponList.setVisibility(View.VISIBLE);
                        // The response list replaces the local one, so position indexes refer to
                        // it; nothing can be selected before it loads.
                        myCouponDataList = bean.getData().getCouponData();
                        couponListAdapter.setDatas(myCouponDataList);
                        couponListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_rule_textview:
                Intent intent = new Intent(this, InstructionsActivity.class);
                startActivity(intent);
                break;
            case R.id.coupon_selector:
                // Turning the selector on or off clears any chosen coupon first.
                if (position != -1) {
                    myCouponDataList.get(position).setIsSelect(false);
                    couponListAdapter.notifyDataSetChanged();
                    position = -1;
                }
                // Uses the negated old value, so the view state equals the new isSelectDisuse.
                ivSelector.setSelected(!isSelectDisuse);
                isSelectDisuse = !isSelectDisuse;
                break;
            case R.id.tv_confirm_btn:

                NotifyEvent notifyEvent = new NotifyEvent();
                // The no-coupon choice wins; otherwise a coupon is required, and with none the
                // user is prompted and the screen stays open.
                if (isSelectDisuse) {
                    notifyEvent.setNotifyType(NotifyEvent.SELECT_DISUSE_COUPON);
                } else {
                    if (position == -1) {
                        ToastUtil.showToast(SelectCouponActivity.this, "请选择优惠券");
                        return;
                    }
                    notifyEvent.setNotifyType(NotifyEvent.SELECT_COUPON);
                    // Copies the ids and amount of the selected coupon into the event.
                    notifyEvent.setCouponId(myCouponDataList.get(position).getCouponid());
                    notifyEvent.setUsercouponid(myCouponDataList.get(position).getUsercouponid());
                    notifyEvent.setCouponMoney(myCouponDataList.get(position).getCouponMoney());

                }
                // Posts the event before finishing, so the result is sent only on confirm; backing
                // out sends nothing.
                EventBus.getDefault().post(notifyEvent);
                finish();

                break;
        }
    }


}
