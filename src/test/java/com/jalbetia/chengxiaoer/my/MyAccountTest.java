/*
 * Robolectric tests for the balance, coupon and recommend screens. They first build server state
 * through api calls as the logged-in user, then open a screen and wait for its lists. find
 * extracts a regex group from an answer, and pay creates a WeChat payment and reports it as paid
 * through TestSupport.paid. pull runs the pull-to-refresh listener directly by reflection, and
 * pullRefused swaps the stored token for a refused one around a pull. list, rows and row read the
 * data adapter that sits under the list's header and footer views.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalbetia.chengxiaoer.*;
import com.jalbetia.chengxiaoer.utils.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.lang.reflect.*;
import java.net.*;
import java.time.*;
import java.util.regex.*;

import static com.jalbetia.chengxiaoer.my.MyTabTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    static String find(String json, String regex) {
        // find searches anywhere in the body and returns group 1 of the first match, so each regex
        // needs a capturing group. On failure, the assertion message prints the whole body.
        Matcher m = Pattern.compile(regex).matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    /** Asks the server for a WeChat payment, then answers it as paid, as the pay provider would. */
    static void pay(String path) throws Exception {
        // The trade number is the "T" and digits that follow "wx" in the answer. paid reports that
        // number to the server as paid.
        TestSupport.paid(find(api(path), "wx(T\\d+)"));
    }

    /** Swipes the list down (reload) or up (next page). */
    @SuppressWarnings("unchecked")
    static void pull(Activity a, int id, boolean up) throws Exception {
        PullToRefreshBase<ListView> v = (PullToRefreshBase<ListView>) a.findViewById(id);
        // The listener is read from a private field, so the refresh handlers run without a touch
        // gesture. If the field is renamed, getDeclaredField throws NoSuchFieldException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
        if (up) l.onPullUpToRefresh(v);
        else l.onPullDownToRefresh(v);
    }

    /** Swipes the list while the server refuses the user's token, so the request fails. */
    public static void pullRefused(Activity a, int id, boolean up) throws Exception {
        // The token is changed in the "user_info" preferences. The expected toast shows that the
        // screen's requests read it from there.
        SharedPreferences sp = a.getSharedPreferences("user_info", 0);
        String token = sp.getString("token", "");
        // commit writes synchronously, so the pull made next already sends the new value.
        sp.edit().putString("token", "expired").commit();
        try {
            pull(a, id, up);
            // settle runs before the token is restored, so the failing request has been sent with
            // the refused token. The finally block restores the token even if pull throws.
            TestSupport.settle();
        } finally {
            sp.edit().putString("token", token).commit();
        }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    static ListView list(Activity a, int id) {
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    static int rows(ListView lv) {
        // The list wraps its adapter once headers or footers are added, and counting the wrapped
        // adapter leaves those extra views out. The cast assumes the wrapper is there.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    static View row(ListView lv, int i) {
        // A null convertView makes the adapter build a fresh row for item i, whatever is currently
        // on screen.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    @Test
    public void balanceInPages() throws Exception {
        TestSupport.login("13900001003");
        // Six top-ups of 100 with rebate 2 give a balance of 660, so each adds 110: the 100 paid
        // plus a 10 bonus. Each top-up makes two entries, 12 in all, and the first page holds 10.
        // Newest comes first, so the bonus is row 0 and the payment is row 1.
        for (int i = 0; i < 6; i++) pay("/api/Pay?action=Paycheck&paytype=1&money=100&rebateid=2");
        AccountBalanceActivity a = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        ListView lv = list(a, R.id.pull_coupon_list);
        TestSupport.waitFor(() -> rows(lv) == 10 && text(a, R.id.tv_balance_num).equals("660.00元"));
        assertEquals("充值赠送", text(row(lv, 0), R.id.tv_coupon_reason));
        assertEquals("+10.00", text(row(lv, 0), R.id.tv_coupon_sum));
        assertEquals("+100.00", text(row(lv, 1), R.id.tv_coupon_sum));
        // Pulling up loads the second page, which adds the remaining 2 entries.
        pull(a, R.id.pull_coupon_list, true);
        TestSupport.waitFor(() -> rows(lv) == 12);
        // a reload that fails keeps the loaded entries
        pullRefused(a, R.id.pull_coupon_list, false);
        assertEquals(12, rows(lv));
        // A successful reload replaces the list with the first page again, so it goes back to 10
        // entries.
        pull(a, R.id.pull_coupon_list, false);
        TestSupport.waitFor(() -> rows(lv) == 10);
        assertEquals(RechargeSchemeActivity.class, click(a, R.id.tv_charge_button));
        assertEquals(MyCouponActivity.class, click(a, R.id.tv_my_coupon));
    }

    /** The footer leading to the expired coupons, if the list shows it. */
    static View footer(ListView lv) {
        HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getAdapter();
        // Footer rows follow the data rows, so the loop covers indexes from getCount() minus
        // getFootersCount() up to getCount() minus 1. It returns the first footer that holds the
        // expired coupons link.
        for (int i = h.getCount() - h.getFootersCount(); i < h.getCount(); i++) {
            View f = h.getView(i, null, lv).findViewById(R.id.check_expired_coupons_lin);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void couponsUsableAndExpired() throws Exception {
        TestSupport.login("13900001004");
        // a year card (12 coupons) bought, and the new user's 10 yuan coupon used on an order: 13 usable, 1 expired
        String ts = String.valueOf(System.currentTimeMillis());
        String[] s = {"YOUR_APP_KEY", ts, "n"};
        // The three request values are sorted so the signature does not depend on their order. The
        // sorted values and the secret are concatenated and then hashed by getPassword32.
        java.util.Arrays.sort(s);
        pay("/api/GetYearCounponPay?appkey=YOUR_APP_KEY&timeStamp=" + ts + "&nonce=n&sign="
                + MD5Encryption.getPassword32(s[0] + s[1] + s[2] + "YOUR_APP_SECRET") + "&tacId=2&amount=299&payType=6");
        // This top-up provides the 49 of balance that the order payment below uses.
        pay("/api/Pay?action=Paycheck&paytype=1&money=100");
        // The [^}]* keeps the match inside a single coupon object, so the usercouponid found
        // belongs to couponid 1.
        String ucid = find(api("/api/GetCouponByuser?type=1&pagesize=20"), "\"couponid\":1,[^}]*\"usercouponid\":(\\d+)");
        api("/api/AddAddress?recipient=Li&rectell=13900001004&province=" + URLEncoder.encode("福建省", "UTF-8")
                + "&city=" + URLEncoder.encode("福州市", "UTF-8") + "&area=a&adress=b&lat=26,119");
        String aid = find(api("/api/GetAddress"), "\"adressid\":\"(\\d+)");
        String oid = find(api("/api/AddNewOrder?adressid=" + aid + "&dateid=1&getdate=" + LocalDate.now().plusDays(1)), "\"oid\":\"(\\d+)");
        // Three courier advances bring the order to the stage where it can be paid, as pricedOrder
        // in PayOrderTest also does.
        for (int i = 0; i < 3; i++) api("/courier/advance?oid=" + oid);
        // The order is paid with a coupon of 10 plus 49 from the balance, leaving 0 to pay online.
        assertTrue(api("/api/Pay?action=Payment&paytype=4&oid=" + oid + "&usercouponid=" + ucid + "&couponmoney=10&balance=49&money=0")
                .contains("\"codeState\":1"));

        MyCouponActivity a = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        ListView lv = list(a, R.id.coupon_list);
        // The first page shows 10 of the 13 usable coupons, and the roll hint shows that more can
        // be loaded.
        TestSupport.waitFor(() -> rows(lv) == 10 && a.findViewById(R.id.ll_roll_hint).getVisibility() == View.VISIBLE);
        View v = row(lv, 0);
        assertEquals("年卡券", text(v, R.id.tv_coupon_title));
        assertEquals("¥", text(v, R.id.tv_coupon_type));
        assertEquals("30", text(v, R.id.tv_coupon_value));
        assertTrue(text(v, R.id.tv_validity).startsWith(LocalDate.now() + "-"));
        assertNull(footer(lv));
        // a next page that fails is asked for again by the next pull-up
        pullRefused(a, R.id.coupon_list, true);
        pull(a, R.id.coupon_list, true);
        TestSupport.waitFor(() -> rows(lv) == 13);
        pullRefused(a, R.id.coupon_list, false);
        assertEquals(13, rows(lv));
        // Row 12 is the 13th coupon, the one that follows the 12 year-card coupons.
        v = row(lv, 12);
        assertEquals("洗衣折扣券", text(v, R.id.tv_coupon_title));
        assertEquals("折", text(v, R.id.tv_coupon_type));
        assertEquals("8.5", text(v, R.id.tv_coupon_value));
        assertEquals("满50元可用", text(v, R.id.tv_use_condition));
        assertEquals(View.GONE, v.findViewById(R.id.iv_overdue).getVisibility());

        drain();
        a.findViewById(R.id.use_rule_textview).performClick();
        InstructionsActivity i = Robolectric.buildActivity(InstructionsActivity.class, next()).setup().get();
        TestSupport.waitFor(() -> text(i, R.id.tv_use_instruction).startsWith("1. 优惠券在有效期内使用"));

        // The expired coupons footer appears only once every page has loaded. Before that, footer
        // returned null.
        footer(lv).performClick();
        MyExpiredCouponActivity e = Robolectric.buildActivity(MyExpiredCouponActivity.class, next()).setup().get();
        ListView el = list(e, R.id.coupon_list);
        TestSupport.waitFor(() -> rows(el) == 1);
        v = row(el, 0);
        assertEquals("新人满减券", text(v, R.id.tv_coupon_title));
        assertEquals("10", text(v, R.id.tv_coupon_value));
        // The expired list holds the 10 yuan coupon used on the order, marked with the overdue
        // icon.
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_overdue).getVisibility());
    }

    @Test
    public void recommendForPrize() throws Exception {
        TestSupport.login("13900001006");
        String shareUrl = "/invite?u=" + SharedUtil.getUserId();
        // Calling the invite link with another phone makes that phone a friend invited by this
        // user, and it becomes the list's single row.
        api(shareUrl + "&tell=13900001007");
        RecommendForPrizeActivity a = Robolectric.buildActivity(RecommendForPrizeActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.pull_recommend_listview);
        TestSupport.waitFor(() -> rows(lv) == 1 && text(a, R.id.tv_recommend_content).startsWith("邀请好友"));
        assertEquals(2, lv.getHeaderViewsCount());
        // The friend's phone is shown with its four middle digits masked.
        assertEquals("139****1007", text(row(lv, 0), R.id.tv_phone_number));
        assertEquals("已邀请", text(row(lv, 0), R.id.tv_recommend_statue));

        a.findViewById(R.id.btn_recommend).performClick();
        TestSupport.idle(java.time.Duration.ofMillis(300));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("扫码领取新人礼包", text(d.getWindow().getDecorView(), R.id.tv_qrcode_title));
        drain();
        d.findViewById(R.id.lin_share_to_weixin).performClick();
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("送你洗衣新人礼包", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(shareUrl));

        drain();
        a.findViewById(R.id.tv_coupon_rule).performClick();
        // The rule link opens a screen whose intent carries this title, and that intent is used to
        // build the screen below.
        Intent rule = next();
        assertEquals("活动规则", rule.getStringExtra("title"));
        RebateStandardActivity r = Robolectric.buildActivity(RebateStandardActivity.class, rule).setup().get();
        assertTrue(text(r, R.id.tv_rebate_standard).startsWith("1. 好友通过您的邀请链接"));
        // opened without a title (as the payment screen does), it shows the server's rebate rules
        RebateStandardActivity rebate = Robolectric.buildActivity(RebateStandardActivity.class).setup().get();
        TestSupport.waitFor(() -> text(rebate, R.id.tv_rebate_standard).startsWith("首单返利"));
    }
}
