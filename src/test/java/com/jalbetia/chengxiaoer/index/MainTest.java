/*
 * Exercises the main screen: tab switching, login gating of the orders tab, back going to the
 * launcher, the unread dot and daily points, the version download with its signature check, an
 * expired session, and the unpaid-order dialog. setUp starts the server before each test, and main
 * builds the activity and drains the intents it starts. call queries the server's API directly
 * with the saved user id and token to set up server state. dialog finds the message dialog
 * fragment once it exists, and msg reads its text.
 */
package com.jalbetia.chengxiaoer.index;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.MessageDialog;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.my.PayOnlineActivity;
import com.jalbetia.chengxiaoer.utils.FileUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import de.greenrobot.event.EventBus;
import static org.junit.Assert.*;
import static com.jalbetia.chengxiaoer.index.Ui.next;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, the unread dot, the version check and the unpaid-order prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (next() != null) ;
        return m;
    }

    private static JsonObject call(String path) throws Exception {
        // Joins userid and token with "&" when the path already has a query and "?" otherwise:
        // "api/GetOrderInfo?oid=5" becomes "api/GetOrderInfo?oid=5&userid=…&token=…".
        String url = SystemConst.BASE_URL + "/" + path + (path.contains("?") ? "&" : "?")
                + "userid=" + SharedUtil.getUserId() + "&token=" + SharedUtil.getTakon();
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8 and parses it as a JSON object; a reply that is not an
            // object throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The view of the message dialog the screen shows, once it is there. */
    private static View dialog(MainActivity m) throws Exception {
        // A one-element array lets the lambda hand the found view out.
        View[] v = new View[1];
        TestSupport.waitFor(() -> {
            // Every fragment is scanned on each poll, and if several MessageDialogs exist, the
            // last one listed wins.
            for (Fragment f : m.getSupportFragmentManager().getFragments())
                if (f instanceof MessageDialog) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    private static String msg(View d) {
        return ((TextView) d.findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void tabsAskLoginForOrdersAndBackGoesHome() throws Exception {
        MainActivity m = main();
        ViewPager pager = m.findViewById(R.id.main_workarea);
        MyTabWidget tabs = m.findViewById(R.id.tab_widget);
        // a swipe to orders asks for login and stays on home
        pager.beginFakeDrag();
        // Dragging left by 80% of the width heads for the orders tab. Without login, the pager
        // stays on page 0 and login opens.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        TestSupport.idle(Duration.ofMillis(600));
        assertTrue(next(LoginActivity.class).getBooleanExtra("FromOtherActivity", false));
        assertEquals(0, pager.getCurrentItem());
        // Tab 2 needs no login. Clicking tab 1 afterwards opens login and leaves both the pager
        // and the tab widget on 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        next(LoginActivity.class);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getCurrentTab());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Back starts the home launcher instead of finishing the activity.
        m.onBackPressed();
        Intent home = next();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(m.isFinishing());
    }

    @Test
    public void loggedInTabsDotScoreAndOrderEvent() throws Exception {
        TestSupport.login("13900000601");
        MainActivity m = main();
        // Opening main while logged in gives the daily login points toast and shows the unread
        // dot.
        TestSupport.waitFor(() -> ShadowToast.showedToast("每日登录，积分+2"));
        TestSupport.waitFor(() -> m.findViewById(R.id.no_read_msg).isShown());
        ViewPager pager = m.findViewById(R.id.main_workarea);
        MyTabWidget tabs = m.findViewById(R.id.tab_widget);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        // A take-order event posted on the bus switches to the orders tab without starting any
        // screen.
        NotifyEvent ev = new NotifyEvent();
        ev.setNotifyType(NotifyEvent.TAKE_ORDER_NOTITY);
        EventBus.getDefault().post(ev);
        TestSupport.idle(Duration.ofMillis(100));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getCurrentTab());
        assertNull(next());
    }

    @Test
    public void versionUpdateInstallsOnlyAnArchiveSignedLikeTheApp() throws Exception {
        // The server reports version 2, and the seeded download url is swapped for another server
        // path. Both are restored in finally.
        System.setProperty("stubserver.version", "2");
        Map<String, Object> version = (Map<String, Object>) TestSupport.seed().get("version");
        Object url = version.put("url", "@/api/GetIndex");
        try {
            // The app's own signature is set to 0102. The loop then tries one archive signed 0a0b
            // and one signed 0102.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0102")};
            File apk = new File(FileUtil.createFile(SystemConst.DOWNLOAD_FILE, SystemConst.DOWNLOAD_APP));
            for (String sig : new String[]{"0a0b", "0102"}) {
                PackageInfo archive = new PackageInfo();
                archive.packageName = app.getPackageName();
                archive.signatures = new Signature[]{new Signature(sig)};
                // Registers the archive info for the download path, so the check reads the
                // signature chosen in this round.
                shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
                MainActivity m = main();
                View d = dialog(m);
                assertEquals("发现新版本，立即更新", msg(d));
                d.findViewById(R.id.tv_confirm).performClick();
                ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
                assertTrue(p.isShowing());
                TestSupport.waitFor(() -> !p.isShowing());
                // Progress is in whole kilobytes, so 5000 bytes gives progress and max of 4. The
                // size check keeps that value above zero.
                assertTrue(apk.length() > 2048); // progress in kb, as its label says
                assertEquals(apk.length() / 1024, p.getProgress());
                assertEquals(p.getMax(), p.getProgress());
                Intent install = next();
                // A mismatched signature starts no install. A matching one starts a VIEW intent of
                // the package-archive type for the downloaded file.
                if (sig.equals("0a0b")) {
                    assertNull(install);
                } else {
                    assertEquals(Intent.ACTION_VIEW, install.getAction());
                    assertEquals("application/vnd.android.package-archive", install.getType());
                    assertEquals(apk.getPath(), install.getData().getPath());
                }
            }
        } finally {
            System.clearProperty("stubserver.version");
            version.put("url", url);
        }
    }

    @Test
    public void refusedSessionShowsServerMessage() throws Exception {
        TestSupport.login("13900000603");
        // Logging out on the server leaves the saved token stale, so opening main gets the
        // session-expired toast.
        call("api/LoginOut");
        main();
        TestSupport.waitFor(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    @Test
    public void unpaidOrderPromptPaysOrOpensOrders() throws Exception {
        TestSupport.login("13900000602");
        String e = "&province=" + URLEncoder.encode("福建省", "UTF-8") + "&city=" + URLEncoder.encode("福州市", "UTF-8");
        // An address, an order on it and three courier advance calls put an unpaid order on the
        // server before main opens.
        call("api/AddAddress?recipient=abc&rectell=13900000602&area=a&adress=b&lat=26.08,119.30" + e);
        String aid = call("api/GetAddress").getAsJsonObject("data").getAsJsonArray("adressdata").get(0).getAsJsonObject().get("adressid").getAsString();
        String oid = call("api/AddNewOrder?ordersource=2&serareaid=1&dateid=3&prefer=1&adressid=" + aid + "&getdate="
                + LocalDate.now().plusDays(1)).getAsJsonObject("data").get("oid").getAsString();
        for (int i = 0; i < 3; i++) call("courier/advance?oid=" + oid);
        // The order record supplies the money and takeoutid that the payment intent must carry.
        JsonObject o = call("api/GetOrderInfo?oid=" + oid).getAsJsonObject("data").getAsJsonArray("orderinfo").get(0).getAsJsonObject();

        // pay: the payment screen for that order
        MainActivity m = main();
        View d = dialog(m);
        assertEquals(m.getString(R.string.you_have_no_pay_order), msg(d));
        d.findViewById(R.id.tv_confirm).performClick();
        Intent pay = next(PayOnlineActivity.class);
        assertEquals(oid, pay.getStringExtra("mOid"));
        assertEquals(o.get("money").getAsDouble(), pay.getDoubleExtra("orderAmount", 0), 0.001);
        assertEquals(o.get("takeoutid").getAsString(), pay.getStringExtra("takeoutid"));

        // ignore
        m = main();
        d = dialog(m);
        // Cancel closes the dialog and starts nothing.
        d.findViewById(R.id.tv_cancel).performClick();
        TestSupport.idle(Duration.ofMillis(100));
        assertFalse(d.isAttachedToWindow());
        assertNull(next());

        // cash chosen (payflag 2): the orders tab
        call("api/Pay?action=Payment&paytype=3&money=" + o.get("money").getAsString() + "&oid=" + oid);
        m = main();
        d = dialog(m);
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, ((ViewPager) m.findViewById(R.id.main_workarea)).getCurrentItem());
        assertNull(next());
    }
}
