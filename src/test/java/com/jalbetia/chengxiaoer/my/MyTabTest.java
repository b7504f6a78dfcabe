/*
 * Robolectric tests for the "my" tab of MainActivity, plus helpers that the other tests in this
 * package import statically. api sends a GET with the current user id and token appended. text
 * reads a TextView, next and drain consume the application's queue of started intents, and click
 * combines drain, click, idle and next. myTab opens the main screen on the tab, and js calls a
 * method of a JavaScript interface object by reflection. The tests check the labels shown logged
 * out and logged in, the unread dots, the screen each entry opens, and the credits mall page.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import com.jalbetia.chengxiaoer.*;
import com.jalbetia.chengxiaoer.data.*;
import com.jalbetia.chengxiaoer.duiba.*;
import com.jalbetia.chengxiaoer.index.*;
import com.jalbetia.chengxiaoer.login.*;
import com.jalbetia.chengxiaoer.utils.*;
import com.meiqia.core.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.net.*;
import java.time.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /** GETs a path of the stand-in server (as the logged-in user, or the courier or pay provider would); returns the body. */
    static String api(String path) throws Exception {
        // '&' or '?' is chosen by whether the path already has a query. The credentials are read
        // at each call, so after logout they are sent empty.
        try (InputStream in = new URL(SystemConst.BASE_URL + path + (path.contains("?") ? "&" : "?")
                + "userid=" + SharedUtil.getUserId() + "&token=" + SharedUtil.getTakon()).openStream()) {
            // readAllBytes needs Java 9 or later. The body is decoded as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static Intent next() {
        // getNextStartedActivity removes the intent it returns and returns null once the queue is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drain() {
        while (next() != null) ;
    }

    /** Clicks the view and returns the screen it starts (null if none). */
    static Class<?> click(Activity a, int id) throws Exception {
        drain();
        a.findViewById(id).performClick();
        // The 600 ms idle lets posted and delayed starts run. Class.forName needs an intent with a
        // component, so this helper suits explicit intents only.
        TestSupport.idle(Duration.ofMillis(600));
        Intent i = next();
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }

    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to page 0 first makes page 2 a real change even if it was already current, so
        // the tab's selection code runs.
        main.setCurrentPage(0);
        main.setCurrentPage(2);
        return main;
    }

    @Test
    public void loggedOutOffersLogin() throws Exception {
        TestSupport.startServer();
        MainActivity main = myTab();
        assertEquals("登录", text(main, R.id.tv_login));
        drain();
        main.findViewById(R.id.tv_login).performClick();
        // A login opened from this tab carries FromOtherActivity set to true.
        assertTrue(next().getBooleanExtra("FromOtherActivity", false));
        // Each entry that needs an account leads to login, while the more entry works without one.
        for (int id : new int[]{R.id.tv_login, R.id.lin_coupon, R.id.lin_my_charge, R.id.lin_credit_manager, R.id.iv_system_message})
            assertEquals(LoginActivity.class, click(main, id));
        assertEquals(MoreActivity.class, click(main, R.id.lin_more));
    }

    @Test
    public void loggedInShowsAccountAndOpensEntries() throws Exception {
        TestSupport.login("13900001001");
        MainActivity main = myTab();
        // The wait covers four texts that arrive from separate answers. For this user the answers
        // give 2 coupons and a balance of 0.00.
        TestSupport.waitFor(() -> text(main, R.id.tv_coupon_num).equals("2张") && text(main, R.id.tv_charge_num).equals("0.00元")
                && text(main, R.id.tv_cancel_notify).equals("专业洗护 上门取送") && text(main, R.id.tv_phone).equals("客服电话"));
        TestSupport.settle();
        assertEquals("13900001001", text(main, R.id.tv_login));
        assertTrue(api("/api/GetUserScore").contains("\"score\":\"" + text(main, R.id.tv_credit_num) + "\""));
        assertTrue(SharedUtil.getHeadIcon().endsWith("/img/head.png"));
        // the welcome message is unread: both dots show; once read, both go
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_read_sys_msg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_read_msg).getVisibility());
        // Marking message 0 as read on the server takes effect only after a page switch reloads
        // the tab.
        api("/api/UpSysmsgRead?msgid=0&oid=0");
        main.setCurrentPage(0);
        main.setCurrentPage(2);
        TestSupport.waitFor(() -> main.findViewById(R.id.no_read_msg).getVisibility() == View.GONE
                && main.findViewById(R.id.no_read_sys_msg).getVisibility() == View.GONE);
        // an unread chat message: its bubble and the tab's dot show
        MQManager.getInstance(main).receiveAgentMessage(SharedUtil.getMeiqiaId(), "您好");
        main.setCurrentPage(0);
        main.setCurrentPage(2);
        TestSupport.waitFor(() -> main.findViewById(R.id.lin_online_msg).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_noread_online_msg));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_read_msg).getVisibility());

        // While logged in, tapping the name starts nothing, so click returns null.
        assertNull(click(main, R.id.tv_login));
        int[] ids = {R.id.iv_system_message, R.id.tv_go_to_charge, R.id.lin_coupon, R.id.lin_my_charge, R.id.lin_address_manager,
                R.id.lin_rebate_account, R.id.lin_chat_online};
        Class<?>[] screens = {SystemMessageActivity.class, RechargeSchemeActivity.class, MyCouponActivity.class, AccountBalanceActivity.class,
                AddressManagerActivity.class, RecommendForPrizeActivity.class, ChatActivity.class};
        // The ids and screens arrays are paired by index.
        for (int k = 0; k < ids.length; k++) assertEquals(screens[k], click(main, ids[k]));

        drain();
        ((ViewGroup) main.findViewById(R.id.lis_more_item)).getChildAt(0).performClick();
        Intent row = next();
        assertEquals(IntroduceActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("常见问题", row.getStringExtra("title"));
        assertTrue(row.getStringExtra("gourl").endsWith("/page/faq"));
        assertEquals("1", row.getStringExtra("iscustomer"));

        main.findViewById(R.id.lin_chat_phone).performClick();
        TestSupport.idle(Duration.ofMillis(300));
        Dialog d = ShadowDialog.getLatestDialog();
        // The phone dialog shows the service number. Its confirm button starts an ACTION_CALL
        // intent with a tel: URI.
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_msg).contains("4000000000"));
        drain();
        d.findViewById(R.id.tv_confirm).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    static void js(Object page, String name, String... args) throws Exception {
        // Every parameter is typed as String, with one per argument. getMethod finds only public
        // methods, and setAccessible allows calls when the declaring class itself is not public.
        // The idle lets UI work posted by the page method run.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = page.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(page, (Object[]) args);
        TestSupport.idle(Duration.ofMillis(300));
    }

    @Test
    public void creditsMall() throws Exception {
        TestSupport.login("13900001002");
        MainActivity main = myTab();
        drain();
        main.findViewById(R.id.lin_credit_manager).performClick();
        Intent[] open = new Intent[1];
        // The credits entry fetches its address before it starts the screen, so the intent is
        // polled for. The one-element array carries it out of the lambda.
        TestSupport.waitFor(() -> (open[0] = next()) != null);
        String url = open[0].getStringExtra("url");
        assertTrue(url, url.contains("/duiba/login?uid=" + SharedUtil.getUserId()));
        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, open[0]).setup().get();
        // The WebView is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) mall.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        Object page = shadowOf(web).getJavascriptInterface("duiba_app");

        // the page asks to log in: the login address is loaded in the same page, back to where it was
        js(page, "login");
        TestSupport.waitFor(() -> !url.equals(shadowOf(web).getLastLoadedUrl()));
        // The expected address is the part of url up to the end of "&redirect=", which is 10
        // characters long, followed by the whole original url.
        assertEquals(url.substring(0, url.indexOf("&redirect=") + 10) + url, shadowOf(web).getLastLoadedUrl());
        assertTrue(CreditActivity.IS_WAKEUP_LOGIN);

        js(page, "copyCode", "DB1234");
        assertEquals("券码已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) mall.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("DB1234", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // the credits changed: the tab shows the server's score again
        ((TextView) main.findViewById(R.id.tv_credit_num)).setText("-");
        js(page, "localRefresh", "0");
        TestSupport.waitFor(() -> !text(main, R.id.tv_credit_num).equals("-"));
        assertTrue(api("/api/GetUserScore").contains("\"score\":\"" + text(main, R.id.tv_credit_num) + "\""));
    }
}
