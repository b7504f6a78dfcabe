/*
 * Drives the recharge screens under Robolectric against the server the app calls. Each test logs
 * in its own phone number. It builds RechargeSchemeActivity through scheme(), which returns only
 * after the preset grid and the balance have loaded. From there it clicks through to
 * PayForRechargeActivity, RechargeSuccessActivity or LaundyCardActivity and checks intent extras,
 * toasts and the server-side balance. find() locates a grid item by its label, and typed() presses
 * "recharge now" with a typed amount. text, next, waitToast, sent, fund, wechatPays and shown come
 * statically from PayOrderTest.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.dialog.QrCodeShareDialog;
import com.jalbetia.chengxiaoer.order.TakeOrderActivity;
import com.jalbetia.chengxiaoer.view.MyTabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.jalbetia.chengxiaoer.my.PayOrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Recharging the balance (RechargeSchemeActivity, PayForRechargeActivity, RechargeSuccessActivity) and the laundry card. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Logs in, then empties the application's started-activity queue so that later
     * started-activity checks see only what this screen starts. It builds the activity and waits
     * for two things: the preset labelled 充500送100 and a non-empty balance text.
     */
    static RechargeSchemeActivity scheme(String phone) throws Exception {
        TestSupport.login(phone);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        RechargeSchemeActivity a = Robolectric.buildActivity(RechargeSchemeActivity.class).setup().get();
        // Both values arrive asynchronously, so checking views straight after setup() could see an
        // empty grid or balance.
        TestSupport.waitFor(() -> find(a.findViewById(R.id.gv_recharge_choice), "充500送100") != null
                && text(a, R.id.tv_account_balance).length() > 0);
        return a;
    }

    /** The grid item showing this text (the view its click listener is on). */
    static View find(View v, String text) {
        // Depth-first search that returns the first match in child order. A matching TextView is
        // climbed up to the nearest view (itself included) that has a click listener, because the
        // grid item handles the tap, not its label.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a match ends
        // the loop at once and returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Presses "recharge now" with this typed amount; returns the PayForRechargeActivity intent, or null. */
    static Intent typed(RechargeSchemeActivity a, String amount) {
        EditText et = a.findViewById(R.id.et_recharge_sum);
        // Taps the field before typing, as a user would; typedAmountPicksItsRule also shows that
        // an amount set without this tap still counts.
        et.performClick();
        et.setText(amount);
        a.findViewById(R.id.tv_recharge_now).performClick();
        // Null when the activity started nothing, as it does for the rejected amounts "0" and "".
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void presetRechargeAlipayUnpaidThenWeChatPaid() throws Exception {
        // A new account is expected to show its phone number and a balance of 0.00元.
        RechargeSchemeActivity a = scheme("13900000911");
        assertEquals("13900000911", text(a, R.id.tv_recharge_account));
        assertEquals("0.00元", text(a, R.id.tv_account_balance));
        // Choosing the 充100送10 preset is expected to send paycheckmoney "100", givemoney "10" and
        // pcrid 2 to the payment screen.
        find(a.findViewById(R.id.gv_recharge_choice), "充100送10").performClick();
        a.findViewById(R.id.tv_recharge_now).performClick();
        Intent i = next(a, PayForRechargeActivity.class);
        assertEquals("100", i.getStringExtra("paycheckmoney"));
        assertEquals("10", i.getStringExtra("givemoney"));
        assertEquals(2, i.getIntExtra("pcrid", 0));

        PayForRechargeActivity p = Robolectric.buildActivity(PayForRechargeActivity.class, i).setup().get();
        assertEquals("100", text(p, R.id.tv_recharge_sum));
        // The bonus "10" is shown with two decimals and the unit.
        assertEquals("10.00元", text(p, R.id.tv_complimentary));
        ((MyTabWidget) p.findViewById(R.id.mytabview_payment)).getChildTabViewAt(2).performClick();
        // Pays with the tab at index 2, selected on the line above. The payment fails with a
        // toast, and the fund stays 0.00.
        p.findViewById(R.id.tv_pay_right_now_btn).performClick();
        waitToast("支付失败，请重试");
        // The request text is the assertion message, so a failure shows what was sent; rebateid
        // carries the same 2 as pcrid.
        assertTrue(sent(), sent().contains("&paytype=2&") && sent().contains("&rebateid=2&") && sent().contains("&money=100&"));
        assertEquals("0.00", fund());

        ((MyTabWidget) p.findViewById(R.id.mytabview_payment)).getChildTabViewAt(0).performClick();
        // Tab 0 sends paytype=1. WeChat cannot be launched here, so the app shows a toast, and
        // wechatPays() then completes the payment.
        p.findViewById(R.id.tv_pay_right_now_btn).performClick();
        waitToast("无法调起微信支付");
        assertTrue(sent(), sent().contains("&paytype=1&"));
        wechatPays();
        i = next(p, RechargeSuccessActivity.class);
        // The paid 100 plus the bonus 10 gives 110.00.
        assertEquals("110.00", fund());

        RechargeSuccessActivity s = Robolectric.buildActivity(RechargeSuccessActivity.class, i).setup().get();
        // The success screen shows the bonus, not the paid amount.
        assertEquals("赠送10.00元", text(s, R.id.tv_recharge_sum));
        s.findViewById(R.id.tv_recommend_for_coupon).performClick();
        s.findViewById(R.id.tv_recommend_for_coupon).performClick();
        shown(s, QrCodeShareDialog.class).getView().findViewById(R.id.lin_share_to_pengyouq).performClick();
        // The share intent is started asynchronously; peeking waits for it without consuming it,
        // so getNextStartedActivity can then read it.
        TestSupport.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(s).getNextStartedActivity().getAction());
        s.findViewById(R.id.tv_take_order).performClick();
        next(s, TakeOrderActivity.class);
    }

    @Test
    public void laundryCard() throws Exception {
        RechargeSchemeActivity a = scheme("13900000912");
        // The title bar's right-hand view opens the laundry card screen.
        a.getTvRight().performClick();
        Intent i = next(a, LaundyCardActivity.class);
        LaundyCardActivity c = Robolectric.buildActivity(LaundyCardActivity.class, i).setup().get();
        ((EditText) c.findViewById(R.id.et_card_id)).setText("88880001");
        // With only the card number filled, the check runs synchronously, so the toast is read at
        // once without waiting.
        c.findViewById(R.id.ll_recharge).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_password)).setText("111111");
        c.findViewById(R.id.ll_recharge).performClick();
        // A wrong password is refused by the server, and its message comes back as a toast.
        waitToast("卡号或密码错误");
        ((EditText) c.findViewById(R.id.et_password)).setText("123456");
        c.findViewById(R.id.ll_recharge).performClick();
        waitToast("充值成功，100.00元已存入余额");
        assertTrue(c.isFinishing());
        // On success the card screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Robolectric does not hand the result back by itself, so it is delivered to the scheme
        // activity, which then shows the new balance of 100.00元.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        TestSupport.waitFor(() -> text(a, R.id.tv_account_balance).equals("100.00元"));

        // A second card screen is built from the same intent; the card is already used, so the
        // screen stays open.
        c = Robolectric.buildActivity(LaundyCardActivity.class, i).setup().get();
        ((EditText) c.findViewById(R.id.et_card_id)).setText("88880001");
        ((EditText) c.findViewById(R.id.et_password)).setText("123456");
        c.findViewById(R.id.ll_recharge).performClick();
        waitToast("该洗衣卡已使用");
        assertFalse(c.isFinishing());
    }

    @Test
    public void typedAmountPicksItsRule() throws Exception {
        RechargeSchemeActivity a = scheme("13900000913");
        // Typed amounts are formatted with two decimals. 150 is at least 100 but below 200, so it
        // gets the 充100送10 rule: bonus 10, pcrid 2.
        Intent i = typed(a, "150");
        assertEquals("150.00", i.getStringExtra("paycheckmoney"));
        assertEquals("10", i.getStringExtra("givemoney"));
        assertEquals(2, i.getIntExtra("pcrid", 0));
        // back from paying, the amount edited without a tap on the field: the new amount counts
        ((EditText) a.findViewById(R.id.et_recharge_sum)).setText("600");
        // typed() is not used here because it taps the field; this step checks that the amount
        // counts without the tap.
        a.findViewById(R.id.tv_recharge_now).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("600.00", i.getStringExtra("paycheckmoney"));
        assertEquals("100", i.getStringExtra("givemoney"));
        // 600 is at least 500, so it takes the 充500送100 rule: bonus 100, pcrid 4.
        assertEquals(4, i.getIntExtra("pcrid", 0));
        i = typed(a, "49.5");
        assertEquals("49.50", i.getStringExtra("paycheckmoney"));
        assertEquals("0", i.getStringExtra("givemoney"));
        // 49.5 is below every preset, so there is no bonus. The default of 0 passed to getIntExtra
        // means the -1 must have been put explicitly.
        assertEquals(-1, i.getIntExtra("pcrid", 0));
        // a preset, then a typed amount: the typed one counts
        find(a.findViewById(R.id.gv_recharge_choice), "充200送30").performClick();
        i = typed(a, "50");
        assertEquals("50.00", i.getStringExtra("paycheckmoney"));
        assertEquals("0", i.getStringExtra("givemoney"));
        // Zero is rejected with a toast and no activity starts, and an empty field gets a
        // different toast.
        assertNull(typed(a, "0"));
        assertEquals("充值金额不得小于0.01元", ShadowToast.getTextOfLatestToast());
        assertNull(typed(a, ""));
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountInputFilter() throws Exception {
        RechargeSchemeActivity a = scheme("13900000914");
        EditText et = a.findViewById(R.id.et_recharge_sum);
        // Appending one key at a time runs the field's input filter on each key. The second "."
        // and a third decimal digit are dropped, leaving 12.34.
        for (String k : "1 2 . 3 4 5 . 6".split(" ")) et.getText().append(k);
        assertEquals("12.34", et.getText().toString());
        et.setText("");
        // A leading "." is refused, yet "0." is accepted, giving 0.01.
        et.getText().append(".");
        assertEquals("", et.getText().toString());
        et.getText().append("0");
        et.getText().append(".");
        et.getText().append("0");
        et.getText().append("1");
        assertEquals("0.01", et.getText().toString());

        // the rules arrive before the screen is first laid out: their items still get a width
        ActivityController<RechargeSchemeActivity> c = Robolectric.buildActivity(RechargeSchemeActivity.class).create();
        TestSupport.waitFor(() -> find(c.get().findViewById(R.id.gv_recharge_choice), "充500送100") != null);
        c.start().resume().visible();
        TestSupport.idle(java.time.Duration.ofMillis(100));
        assertTrue(find(c.get().findViewById(R.id.gv_recharge_choice), "充500送100").getWidth() > 0);
    }
}
