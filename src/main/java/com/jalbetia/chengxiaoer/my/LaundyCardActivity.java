/*
 * Redeems a laundry card against the account using the card number and password the user types.
 * Tapping the recharge row checks that both fields are filled, then sends the stored phone number,
 * the card number and the password to RECHARGE through addGetV3. When codeState is 1, the screen
 * shows the server message, returns RESULT_OK to its caller and finishes. Any other code shows the
 * message and keeps the screen open. The header's online-recharge action only finishes this
 * screen, returning to whichever screen opened it.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.RechargeBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:洗衣卡充值
 */

public class LaundyCardActivity extends BaseActivity {
    private LinearLayout ll_recharge;
    private EditText et_card_id;
    private EditText et_password;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_laundy_card;
    }

    @Override
    protected void initView() {
        ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
        et_card_id = (EditText) findViewById(R.id.et_card_id);
        et_password = (EditText) findViewById(R.id.et_password);
    }

    @Override
    protected void initValue() {
        setHeadVisable(true);
        setTitle("洗衣卡充值");
        setTvRight("在线充值");
        // Sets the header text to 13 so the four-character label fits.
        getTvRight().setTextSize(13);
        getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        ll_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty before any request is made; otherwise a prompt
                // asks for complete details and nothing is sent.
                if (!StringUtil.isEmptyOrNull(et_card_id.getText().toString()) && !StringUtil.isEmptyOrNull(et_password.getText().toString())) {
                    rechargeCard();
                } else {
                    ToastUtil.showToast(LaundyCardActivity.this, "请填写完整信息");
                }
            }
        });
    }


    private void rechargeCard(){
        Map<String,String> map =new HashMap<>();
        // The phone number comes from SharedUtil, not from this screen; the key is sent as "tell".
        map.put("tell",SharedUtil.getPhoneNumber());
        map.put("cardNo",et_card_id.getText().toString());
        map.put("cardPwd",et_password.getText().toString());
        GsonVolleyHttpUtil.addGetV3(SystemConst.RECHARGE,map ,new OnSuccessListener<RechargeBean>(){
            @Override
            public void onSuccess(RechargeBean bean) {
                if(bean.getCodeState()==1){
                    ToastUtil.showToast(LaundyCardActivity.this, bean.getMessage());
                    Intent dataIntent = new Intent();
                    // The empty intent carries no extras; the caller gets only the RESULT_OK code.
                    setResult(RESULT_OK, dataIntent);
                    finish();
                }else{
                    // On failure the entered card number and password stay in the fields for
                    // correction.
                    ToastUtil.showToast(LaundyCardActivity.this, bean.getMessage());
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            // On a request error nothing is shown and the screen stays as it is.
            @Override
            public void onError(String error) {

            }
        },false);
    }

}
