/*
 * Payment-success screen with two actions. Both clear the activity stack, keeping only MyFragment
 * and MainActivity, and then close this screen. The second action also opens MyCouponActivity
 * after the stack is cleared.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.index.MainActivity;

public class RechargeSucced extends BaseActivity {
    private LinearLayout ll_finish;
    private LinearLayout ll_goto_card;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_recharge_succed;
    }

    @Override
    protected void initView() {
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
        ll_goto_card = (LinearLayout) findViewById(R.id.ll_goto_card);
    }

    @Override
    protected void initValue() {
        setHeadVisable(true);
        // The title is set here rather than in initView, after the views have been looked up.
        setTitle("支付成功");
    }

    @Override
    protected void initEvent() {
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.getActivityManager().popAllActivityExceptOne(MyFragment.class, MainActivity.class);
                finish();
            }
        });
        ll_goto_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                application.getActivityManager().popAllActivityExceptOne(MyFragment.class, MainActivity.class);
                // The coupon screen is started after the stack is cleared and before this screen
                // finishes, so it opens on top of what remains.
                startActivity(new Intent(RechargeSucced.this, MyCouponActivity.class));
                finish();
            }
        });
    }
}
