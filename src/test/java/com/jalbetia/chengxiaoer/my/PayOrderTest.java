/*
 * Robolectric tests for paying for an order through the pay, coupon choice, cash and success
 * screens, with amounts checked on screen, in the parameters sent and on the server. api here
 * returns parsed JSON and adds no credentials; calls made as the user append me() themselves.
 * pricedOrder builds an order the courier has priced, and topUp adds balance. wechatPays and sent
 * read the app's requests back from the "GsonVolleyHttpUtil" log. open builds the pay screen as
 * OrderDetailActivity would, and next, waitToast and shown wait for intents, toasts and dialogs.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.QrCodeShareDialog;
import com.jalbetia.chengxiaoer.dialog.SendCouponDialog;
import com.jalbetia.chengxiaoer.order.OrderDetailActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;
import com.jalbetia.chengxiaoer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Paying for an order: PayOnlineActivity, SelectCouponActivity, PayWithCashActivity, PayOnlineSuccessActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    /** Calls the stand-in server as the courier, the pay provider or the user would; returns its JSON. */
    static JsonObject api(String path) throws Exception {
        // The body must be a JSON object, or getAsJsonObject throws.
        try (InputStream in = new URL(SystemConst.BASE_URL + path).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static String me() {
        return "userid=" + SharedUtil.getUserId() + "&token=" + SharedUtil.getTakon();
    }

    static String fund() throws Exception {
        return api("/api/GetUsableFund?" + me()).getAsJsonObject("data").get("usablefund").getAsString();
    }

    static String isPay(String oid) throws Exception {
        // The flag is "0" while unpaid and "1" once paid, as the tests show.
        return api("/api/IsPay?" + me() + "&oid=" + oid).getAsJsonObject("data").get("flag").getAsString();
    }

    /** Logs in and places an order the courier has collected and priced by these items (proid*count,..). */
    static String pricedOrder(String phone, String items) throws Exception {
        // Login is skipped when this phone is already logged in, so a second order for the same
        // user keeps the session.
        if (!phone.equals(SharedUtil.getPhoneNumber())) TestSupport.login(phone);
        api("/api/AddAddress?" + me() + "&recipient=Li&rectell=" + phone + "&province=p&city="
                + URLEncoder.encode("福州市", "UTF-8") + "&area=a&adress=b&lat=26,119");
        String aid = api("/api/GetAddress?" + me()).getAsJsonObject("data").getAsJsonArray("adressdata").get(0)
                .getAsJsonObject().get("adressid").getAsString();
        String oid = api("/api/AddNewOrder?" + me() + "&adressid=" + aid + "&dateid=1&getdate=" + LocalDate.now().plusDays(1))
                .getAsJsonObject("data").get("oid").getAsString();
        // Three courier advances price the order, and the last one carries the items as
        // proid*count pairs. For example, "1*2,2*1" is two of product 1 and one of product 2,
        // which the tests open with an amount of 59.
        api("/courier/advance?oid=" + oid);
        api("/courier/advance?oid=" + oid);
        api("/courier/advance?oid=" + oid + "&items=" + items);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return oid;
    }

    /** The user recharges by WeChat and pays, outside the app. */
    static void topUp(int money) throws Exception {
        String info = api("/api/Pay?" + me() + "&action=Paycheck&paytype=1&rebateid=0&money=" + money)
                .getAsJsonObject("data").get("payinfo").getAsString();
        // The first two characters of the prepay id are dropped to get the trade number that paid
        // expects, the same number MyAccountTest.pay cuts out after "wx".
        TestSupport.paid(JsonParser.parseString(info).getAsJsonObject().get("prepayid").getAsString().substring(2));
    }

    /** WeChat pays what the app last handed it: the provider tells the server, WeChat answers the app. */
    static void wechatPays() throws Exception {
        String info = null;
        // The last log entry that contains "payinfo" is kept, and its JSON starts at its first
        // '{'.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GsonVolleyHttpUtil")) {
            if (l.msg.contains("\"payinfo\"")) info = l.msg.substring(l.msg.indexOf('{'));
        }
        info = JsonParser.parseString(info).getAsJsonObject().getAsJsonObject("data").get("payinfo").getAsString();
        TestSupport.paid(JsonParser.parseString(info).getAsJsonObject().get("prepayid").getAsString().substring(2));
        // The ERR_OK response goes to a freshly created WXPayEntryActivity, just as WeChat's
        // callback would reach the app.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    /** The params of the last POST the app sent. */
    static String sent() {
        String s = null;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GsonVolleyHttpUtil")) {
            // The last entry starting with "url:h" is kept. A trailing "&" is added so every
            // parameter, including the last, can be matched as "&name=value&".
            if (l.msg.startsWith("url:h")) s = l.msg + "&";
        }
        return s;
    }

    /** Opens the pay screen as OrderDetailActivity does, and waits for the coupon and balance answers. */
    static PayOnlineActivity open(String oid, double amount) throws Exception {
        // The extras match those OrderDetailActivity passes, with takeoutid 201.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayOnlineActivity.class)
                .putExtra("mOid", oid).putExtra("orderAmount", amount).putExtra("takeoutid", "201");
        PayOnlineActivity a = Robolectric.buildActivity(PayOnlineActivity.class, i).setup().get();
        // settle waits for the coupon and balance answers before the screen's amounts are read.
        TestSupport.settle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a, Class<?> cls) throws Exception {
        // peek leaves the intent queued until get consumes it. Both calls read this activity's own
        // queue, not the application's.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static void waitToast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Fragment> T shown(FragmentActivity a, Class<T> cls) throws Exception {
        Fragment[] d = new Fragment[1];
        TestSupport.waitFor(() -> {
            List<Fragment> l = a.getSupportFragmentManager().getFragments();
            // The cast to DialogFragment assumes cls is a dialog fragment. getFragments is checked
            // for null before the loop, and the last matching fragment whose dialog is showing
            // wins.
            if (l != null) for (Fragment f : l) if (cls.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) d[0] = f;
            return d[0] != null;
        });
        return cls.cast(d[0]);
    }

    @Test
    public void couponChoiceThenWeChatAndAlipayUnpaid() throws Exception {
        String oid = pricedOrder("13900000901", "1*2,2*1");
        PayOnlineActivity a = open(oid, 59);
        // The best coupon, 10, is chosen by default, so 59 - 10 = 49 is due.
        assertEquals("抵扣10.00元", text(a, R.id.tv_disccount_sum));
        assertEquals("需在线支付49.00元", text(a, R.id.tv_pay_online_sum));
        assertEquals("本次首单实付金额享5%返利", text(a, R.id.tv_first_pay));

        a.findViewById(R.id.lin_useful_coupon).performClick();
        SelectCouponActivity s = Robolectric.buildActivity(SelectCouponActivity.class, next(a, SelectCouponActivity.class)).setup().get();
        ListView lv = s.findViewById(R.id.coupon_list);
        TestSupport.waitFor(() -> lv.getChildCount() == 2);
        lv.getChildAt(1).performClick();
        s.findViewById(R.id.tv_confirm_btn).performClick();
        assertTrue(s.isFinishing());
        // The coupon in the second row deducts 8.85, and 59 - 8.85 = 50.15 is left to pay online.
        assertEquals("抵扣8.85元", text(a, R.id.tv_disccount_sum));
        assertEquals("需在线支付50.15元", text(a, R.id.tv_pay_online_sum));

        a.findViewById(R.id.tv_confirm_btn).performClick();
        // No WeChat app is present, so the attempt ends with this toast and the order stays
        // unpaid.
        waitToast("无法调起微信支付");
        assertTrue(sent(), sent().contains("&paytype=1&") && sent().contains("&money=50.15&") && sent().contains("&couponmoney=8.85&"));
        assertEquals("0", isPay(oid));

        // unpaid, the user can pay again, here by Alipay
        assertTrue(a.findViewById(R.id.tv_confirm_btn).isEnabled());
        ((MyTabWidget) a.findViewById(R.id.mt_select_payment)).getChildTabViewAt(2).performClick();
        a.findViewById(R.id.tv_confirm_btn).performClick();
        waitToast("付款失败，请重试");
        assertTrue(sent(), sent().contains("&paytype=2&") && sent().contains("&money=50.15&"));
        assertEquals("0", isPay(oid));
        assertTrue(a.findViewById(R.id.tv_confirm_btn).isEnabled());
        // a coupon worth more than the order leaves nothing to pay online
        NotifyEvent big = new NotifyEvent();
        big.setNotifyType(NotifyEvent.SELECT_COUPON);
        big.setCouponMoney(60);
        EventBus.getDefault().post(big);
        // A coupon of 60 on a 59 order leaves 0.00 to pay, not a negative amount.
        assertEquals("需在线支付0.00元", text(a, R.id.tv_pay_online_sum));
    }

    @Test
    public void balanceCoversOrder() throws Exception {
        String oid = pricedOrder("13900000902", "1*2,2*1");
        topUp(100);
        PayOnlineActivity a = open(oid, 59);
        a.findViewById(R.id.iv_balance_selector).performClick();
        // The balance field is filled with the smaller of the balance, 100, and the amount due,
        // 49.
        assertEquals("49.00", text(a, R.id.et_pay_with_balance));
        assertEquals("需在线支付0.00元", text(a, R.id.tv_pay_online_sum));
        a.findViewById(R.id.tv_confirm_btn).performClick();
        Intent i = next(a, PayOnlineSuccessActivity.class);
        assertEquals(oid, i.getStringExtra("mOid"));
        assertEquals("0.00", i.getStringExtra("needpay"));
        assertTrue(sent(), sent().contains("&paytype=4&") && sent().contains("&balance=49.0&"));
        assertEquals("1", isPay(oid));
        // 100 - 49 = 51, and the first-order rebate adds 5% of 49, which is 2.45, giving 53.45.
        assertEquals("53.45", fund()); // 100 - 49, plus the first-order rebate 5% of 49
    }

    @Test
    public void cashWaitsForTheCourier() throws Exception {
        String oid = pricedOrder("13900000903", "1*2,2*1");
        PayOnlineActivity a = open(oid, 59);
        ((MyTabWidget) a.findViewById(R.id.mt_select_payment)).getChildTabViewAt(4).performClick();
        // Tab 4 selects cash. The cash amount shown is the full 59, not 49.
        assertEquals("需付现金59.00元", text(a, R.id.tv_pay_online_sum));
        a.findViewById(R.id.tv_confirm_btn).performClick();
        Intent i = next(a, PayWithCashActivity.class);
        assertEquals("59.00", i.getStringExtra("money"));
        assertTrue(sent(), sent().contains("&paytype=3&"));

        ActivityController<PayWithCashActivity> cc = Robolectric.buildActivity(PayWithCashActivity.class, i).setup();
        PayWithCashActivity c = cc.get();
        waitToast("确认中，请等待...");
        // The courier confirms the cash. The refresh button then asks the server, and success
        // finishes both the cash screen and the pay screen.
        api("/courier/confirmCash?oid=" + oid);
        c.findViewById(R.id.tv_refresh_btn).performClick();
        i = next(c, PayOnlineSuccessActivity.class);
        assertEquals(oid, i.getStringExtra("mOid"));
        assertEquals("59.00", i.getStringExtra("needpay"));
        assertTrue(c.isFinishing() && a.isFinishing());
        // The first cash screen is destroyed before the second one is built.
        cc.destroy();

        // a second order: the server's push message of type 4 tells the waiting screen
        String oid2 = pricedOrder("13900000903", "2*1");
        c = Robolectric.buildActivity(PayWithCashActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayWithCashActivity.class)
                .putExtra("mOid", oid2).putExtra("takeoutid", "201").putExtra("money", "35.00")).setup().get();
        api("/courier/confirmCash?oid=" + oid2);
        // setPackage limits the broadcast to the app's own receivers. The extras carry the push
        // message of type 4.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{\"cxedata\":{\"type\":\"4\"}}"));
        assertEquals(oid2, next(c, PayOnlineSuccessActivity.class).getStringExtra("mOid"));
    }

    @Test
    public void weChatPaidThenSuccessScreen() throws Exception {
        String oid = pricedOrder("13900000904", "1*2,2*1");
        PayOnlineActivity a = open(oid, 59);
        a.findViewById(R.id.tv_confirm_btn).performClick();
        waitToast("无法调起微信支付");
        // wechatPays finds the payinfo logged by the failed attempt above.
        wechatPays();
        Intent i = next(a, PayOnlineSuccessActivity.class);
        assertEquals("49.00", i.getStringExtra("needpay"));
        assertEquals("1", isPay(oid));

        // the user leaves the screen at once; the coupon dialog is there on the return
        ActivityController<PayOnlineSuccessActivity> sc = Robolectric.buildActivity(PayOnlineSuccessActivity.class, i).setup();
        PayOnlineSuccessActivity s = sc.get();
        // The screen is paused, saved and stopped, so the answers arrive while it is in the
        // background.
        sc.pause().saveInstanceState(new Bundle()).stop();
        TestSupport.waitFor(() -> text(s, R.id.tv_rebate_sum).length() > 0);
        TestSupport.settle();
        // The settle, sleep and idle give the background answers time to arrive before the screen
        // resumes.
        Thread.sleep(500);
        TestSupport.idle(java.time.Duration.ofMillis(500));
        sc.restart().resume();
        // The rebate is 5% of 49, which is 2.45.
        assertEquals("2.45元", text(s, R.id.tv_rebate_sum));
        SendCouponDialog d = shown(s, SendCouponDialog.class);
        // its button and the recommend text both used before the answer: one share dialog
        d.getView().findViewById(R.id.tv_send_coupon_btn).performClick();
        s.findViewById(R.id.tv_recommend_for_coupon).performClick();
        QrCodeShareDialog q = shown(s, QrCodeShareDialog.class);
        assertEquals("扫码领取新人礼包", ((TextView) q.getView().findViewById(R.id.tv_qrcode_title)).getText().toString());
        q.getView().findViewById(R.id.lin_share_to_weixin).performClick();
        TestSupport.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        // The share chooser wraps the text under EXTRA_INTENT, and the text links to this user's
        // invite page.
        Intent share = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/invite?u=" + SharedUtil.getUserId()));

        s.findViewById(R.id.tv_check_balance).performClick();
        next(s, AccountBalanceActivity.class);
        s.findViewById(R.id.tv_check_order).performClick();
        assertEquals(oid, next(s, OrderDetailActivity.class).getStringExtra("oid"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void amountAndPaytypeRules() throws Exception {
        String oid = pricedOrder("13900000905", "1*2,2*1");
        topUp(20);
        PayOnlineActivity a = open(oid, 59);
        a.findViewById(R.id.lin_useful_coupon).performClick();
        SelectCouponActivity s = Robolectric.buildActivity(SelectCouponActivity.class, next(a, SelectCouponActivity.class)).setup().get();
        // The coupon selector is turned off, so no coupon applies and the full 59 is due.
        s.findViewById(R.id.coupon_selector).performClick();
        s.findViewById(R.id.tv_confirm_btn).performClick();
        assertEquals("不使用优惠券", ((TextView) a.findViewById(R.id.tv_disccount_sum)).getHint().toString());
        assertEquals("需在线支付59.00元", text(a, R.id.tv_pay_online_sum));
        a.findViewById(R.id.iv_balance_selector).performClick();
        EditText et = a.findViewById(R.id.et_pay_with_balance);
        // The field is filled with the whole balance of 20, so 59 - 20 = 39 is left to pay online.
        assertEquals("20.00", et.getText().toString());
        assertEquals("需在线支付39.00元", text(a, R.id.tv_pay_online_sum));
        et.setText("");
        et.getText().append("2");
        et.getText().append("5");
        // Typing 25 goes over the balance of 20 and shows this toast. Appending "0" afterwards
        // gives "20", so the field held "2" again after the toast.
        assertEquals("填写余额超出可用金额", ShadowToast.getTextOfLatestToast());
        et.getText().append("0");
        assertEquals("20", et.getText().toString());
        a.findViewById(R.id.tv_confirm_btn).performClick();
        waitToast("无法调起微信支付");
        // paytype "1,4" combines WeChat and balance. Since the WeChat part did not go through, the
        // balance of 20.00 is untouched.
        assertTrue(sent(), sent().contains("&paytype=1,4&") && sent().contains("&balance=20.0&") && sent().contains("&money=39.00&"));
        assertEquals("20.00", fund());

        // a coupon covering the whole order (the seed's coupon 1 made worth 20, without threshold): paytype 5
        Map<String, Object> c1 = (Map<String, Object>) ((List<?>) TestSupport.seed().get("coupons")).get(0);
        // put returns the old values, which the finally block restores so later tests see the seed
        // unchanged.
        Object dm = c1.put("discountmoney", "20"), cl = c1.put("conditionlevel", "0");
        try {
            String oid2 = pricedOrder("13900000906", "1*1");
            PayOnlineActivity b = open(oid2, 12);
            // A 20 coupon covers the 12 order, so the WeChat tab is disabled and nothing is due
            // online.
            assertFalse(((MyTabWidget) b.findViewById(R.id.mt_select_payment)).getChildTabViewAt(0).isEnabled());
            assertEquals("需在线支付0.00元", text(b, R.id.tv_pay_online_sum));
            b.findViewById(R.id.tv_confirm_btn).performClick();
            assertEquals("0.00", next(b, PayOnlineSuccessActivity.class).getStringExtra("needpay"));
            // The coupon money sent is capped at the order amount, 12.0, and the payment goes as
            // paytype 5.
            assertTrue(sent(), sent().contains("&paytype=5&") && sent().contains("&couponmoney=12.0&"));
            assertEquals("1", isPay(oid2));
        } finally {
            c1.put("discountmoney", dm);
            c1.put("conditionlevel", cl);
        }
    }
}
