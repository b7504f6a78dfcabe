/*
 * Shows a titled block of rebate text. When the launching intent carries a non-empty "title", the
 * title and the "content" extra are shown as given and no request is made. Otherwise it falls back
 * to a fixed title and loads the user's rebate criterion from the server.
 */
package com.jalbetia.chengxiaoer.my;

import android.view.View;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetRebateStardBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

/**
 * Function:返利标准
 */
public class RebateStandardActivity extends BaseActivity {


    private String content;
    private TextView tvRebateStantard;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_rebate_standard;
    }

    @Override
    protected void initView() {
        tvRebateStantard = (TextView) findViewById(R.id.tv_rebate_standard);
        setHeadVisable(true);
        getTvRight().setVisibility(View.GONE);
        // A non-empty title extra alone decides the mode; the content extra is shown even if it is
        // empty.
        if (!StringUtil.isEmptyOrNull(getIntent().getStringExtra("title"))) {
            setTitle(getIntent().getStringExtra("title"));
            tvRebateStantard.setText(getIntent().getStringExtra("content"));
        } else {
            setTitle("返利标准");
            setData();
        }
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {

    }

    private void setData() {

        // The user id is formatted into GET_REBATE_STARD, so the criterion is fetched per user.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_REBATE_STARD, SharedUtil.getUserId()), new OnSuccessListener<GetRebateStardBean>() {
            @Override
            public void onSuccess(GetRebateStardBean response) {
                if (response.getCodeState() == 0) {
                    ToastUtil.showToast(RebateStandardActivity.this, response.getMessage());
                } else {
                    // Only the first State entry is read; any others are ignored.
                    GetRebateStardBean.State state = response.getData().getState().get(0);
                    // An empty criterion leaves the text view as the layout set it.
                    if (!StringUtil.isEmptyOrNull(state.getRebatecriterion())) {
                        tvRebateStantard.setText(state.getRebatecriterion());
                    }

                }
            }
        });
    }


}
