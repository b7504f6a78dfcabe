/*
 * Shows usage instructions fetched from COUPON_EXPLAIN, with a header action that leads to placing
 * an order. initView sets up the header and finds the text view, and initValue then requests the
 * text. The request callback writes into tvInstruction, so it depends on initView having run
 * first.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.CouponExplaiBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.order.TakeOrderActivity;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

/**
 * 文件描述:使用说明界面
 */

public class InstructionsActivity extends BaseActivity {


    private TextView tvInstruction;
    private String instruction;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_instructions;
    }

    @Override
    protected void initView() {

        setHeadVisable(true);
        setTitle("使用说明");
        setTvRight("去下单");
        // The right-hand header text acts as the order button.
        getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when isNotLogin returns false does this open TakeOrderActivity. This screen
                // then finishes, so pressing back from the order screen does not come back here.
                if (!IntentUtil.isNotLogin(InstructionsActivity.this)) {
                    Intent intent = new Intent(
                            InstructionsActivity.this,
                            TakeOrderActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        tvInstruction = (TextView) findViewById(R.id.tv_use_instruction);
    }

    @Override
    protected void initValue() {
        setData();

    }

    @Override
    protected void initEvent() {

    }


    private void setData() {
        GsonVolleyHttpUtil.addGet(SystemConst.COUPON_EXPLAIN, new OnSuccessListener<CouponExplaiBean>() {
            @Override
            public void onSuccess(CouponExplaiBean bean) {
                // codeState 0 shows the server message. Any other code fills the text only when
                // data is present, so a non-zero code with null data leaves the view unchanged.
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(InstructionsActivity.this, bean.getMessage());
                } else if (bean.getData() != null){
                    // The text is kept in the instruction field as well as shown in the view.
                    instruction = bean.getData().getExplain();
                    tvInstruction.setText(instruction);
                }
            }
        });
    }

}
