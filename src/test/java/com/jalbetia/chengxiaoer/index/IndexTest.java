/*
 * Checks the main screen's home tab against the server: the city, banner, categories, hot points
 * and reviews it shows, and the screen each tap starts. It also covers the no-network panel with
 * retry and pull-to-refresh, and the fallback to 福州市 when location finds an unserved city or none.
 * home starts the server and the activity, waits until the data is loaded and drains the intents
 * started so far. The other test classes use home as their entry point. pullDown sends one
 * scripted drag to the refresh container.
 */
package com.jalbetia.chengxiaoer.index;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.CommonProgressDialog;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnDefErrorListener;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.order.TakeOrderActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.view.viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

import static com.jalbetia.chengxiaoer.index.Ui.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    /** Opens the app's main screen and waits until the home tab shows the data of 福州市. */
    static MainActivity home() throws Exception {
        TestSupport.startServer();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup reviews = a.findViewById(R.id.list_comment);
        // The screen counts as ready only when the location label and the first two reviews name
        // 福州市 and three review views exist. The empty loop after the wait discards intents started
        // during loading, so a caller's next() sees only its own.
        TestSupport.waitFor(() -> "福州市".equals(text(a, R.id.location)) && reviews.getChildCount() == 3
                && text(reviews.getChildAt(0), R.id.tv_from).startsWith("福州市")
                && text(reviews.getChildAt(1), R.id.tv_from).startsWith("福州市"));
        while (next() != null) ;
        return a;
    }

    @Test
    public void homeShowsCityDataAndOpensItsScreens() throws Exception {
        MainActivity a = home();
        // The saved city id is 1 once the home tab has loaded 福州市.
        assertEquals("1", SharedUtil.getCityId());
        assertEquals("关于我们", text(a, R.id.tv_right));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.list_hot_point)).getChildCount());
        ViewFlow flow = a.findViewById(R.id.vf_viewflow);
        // The banner starts at item 2000, and the 3100 ms idle covers one auto-advance to 2001.
        assertEquals(2000, flow.getCurrentItem());
        TestSupport.idle(Duration.ofMillis(3100));
        assertEquals(2001, flow.getCurrentItem());

        a.findViewById(R.id.tv_right).performClick();
        Intent i = next(IntroduceActivity.class);
        assertEquals("关于我们", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("gourl").endsWith("/page/about"));
        click(a.findViewById(R.id.gv_class_data), "洗鞋");
        i = next(IntroduceActivity.class);
        assertTrue(i.getStringExtra("gourl").endsWith("/page/shoes"));
        assertEquals("1", i.getStringExtra("showbtn"));
        click(a.findViewById(R.id.list_hot_point), "新用户首单立减");
        i = next(IntroduceActivity.class);
        assertEquals("1", i.getStringExtra("showbtn"));
        assertTrue(i.getStringExtra("gourl").endsWith("/page/new"));
        // Banner targets are collected by their last path segment (".../page/new" gives "new"), in
        // a set so repeated pages count once.
        Set<String> pages = new HashSet<>();
        for (int n = 0; n < flow.getChildCount(); n++) {
            flow.getChildAt(n).findViewById(R.id.iv_imageview).performClick();
            pages.add(next(IntroduceActivity.class).getStringExtra("gourl").replaceAll(".*/", ""));
        }
        assertTrue(pages.toString(), pages.contains("new") && pages.contains("card"));

        a.findViewById(R.id.tv_watch_more).performClick();
        next(CommentActivity.class);
        a.findViewById(R.id.iv_package_in_washing).performClick();
        next(PackageInWashingActivity.class);
        // Ordering while logged out opens login flagged as coming from another screen. After login
        // and draining, the same click opens the order screen.
        a.findViewById(R.id.btn_take_order).performClick();
        assertTrue(next(LoginActivity.class).getBooleanExtra("FromOtherActivity", false));
        TestSupport.login("13900000701");
        while (next() != null) ;
        a.findViewById(R.id.btn_take_order).performClick();
        next(TakeOrderActivity.class);
    }

    @Test
    public void noNetworkPanelRetryAndPullToRefresh() throws Exception {
        // The activity is created with the server stopped, so the no-data panel shows and the pull
        // container is hidden.
        StubServer.stop();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = a.findViewById(R.id.lin_nodata);
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.pull).getVisibility());
        // a progress dialog handed to the default error listener stays until the request fails
        CommonProgressDialog d = CommonProgressDialog.getInstance(a);
        d.show();
        GsonVolleyHttpUtil.addGet(SystemConst.GET_GUIDE_PAGE, new OnSuccessListener<NoDataBean>() {
            public void onSuccess(NoDataBean b) {
            }
        }, new OnDefErrorListener(d));
        // The dialog is still showing right after addGet returns, so the request runs
        // asynchronously, and the error listener dismisses the dialog only when the request fails.
        assertTrue(d.isShowing());
        TestSupport.waitFor(() -> !d.isShowing());
        TestSupport.startServer();
        a.findViewById(R.id.btn_try_again).performClick();
        ViewGroup hot = a.findViewById(R.id.list_hot_point);
        TestSupport.waitFor(() -> panel.getVisibility() == View.GONE && hot.getChildCount() == 2
                && "福州市".equals(text(a, R.id.location)));

        // Emptying the hot-point list first means the wait below can only pass if the pull-down
        // loaded it again.
        hot.removeAllViews();
        pullDown(a);
        TestSupport.waitFor(() -> hot.getChildCount() == 2);

        // an answer that does not fit the page's data takes the error path
        TestSupport.idle(Duration.ofMillis(3000));
        // Replaces the seeded "about" entry with a list that does not fit the page data. The old
        // value is kept and put back in finally, so other tests see the original seed.
        Object about = TestSupport.seed().put("about", java.util.Arrays.asList("x"));
        try {
            pullDown(a);
            TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        } finally {
            TestSupport.seed().put("about", about);
        }
    }

    static void pullDown(MainActivity a) {
        View pull = a.findViewById(R.id.pull);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 200 and 400, up at 400: a 390 px downward drag from the top.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}})
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    @Test
    public void unservedOrUnknownCityFallsBackToFuzhou() throws Exception {
        // With coordinates in 莆田市, the toast reports a city with no service and the saved city
        // stays 福州市.
        System.setProperty("chengxiaoer.location", "25.4540,119.0077");
        try {
            home();
            assertTrue(ShadowToast.showedToast("定位成功[莆田市],暂未开通服务"));
            assertEquals("福州市", SharedUtil.getCityName());
            // Resets the toasts so the checks below see only those from the second home().
            ShadowToast.reset();
            // With "none", location fails: the failure toast shows and the switched-to-福州市 toast
            // does not.
            System.setProperty("chengxiaoer.location", "none");
            home();
            assertTrue(ShadowToast.showedToast("定位失败"));
            assertFalse(ShadowToast.showedToast("定位成功,切换至[福州市]"));
        } finally {
            // Clears the property so later tests use the default location.
            System.clearProperty("chengxiaoer.location");
        }
    }
}
