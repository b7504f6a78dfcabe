/*
 * Walks the start sequence. The splash schedules three daily push alarms and, on first run, opens
 * the guide. The guide auto-advances through the server's pages, saves that it was seen and
 * returns to the splash. The splash then shows the server's start image and passes the adverts to
 * the advert screen, which advances, skips, or opens an advert's introduce page. Without adverts,
 * a start image or the server, the splash opens main directly. started waits for the next started
 * intent and checks its class, welcome is the preferences file holding the first-run flag, and
 * pictureWidth reads a loaded bitmap's width or 0.
 */
package com.jalbetia.chengxiaoer.index;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.GetAdvertBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import cn.jpush.android.service.PushService;
import stubserver.StubServer;
import static org.junit.Assert.*;
import static com.jalbetia.chengxiaoer.index.Ui.next;
import static org.robolectric.Shadows.shadowOf;

/** Start: the splash, the guide and the advert screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The next screen started (waiting for it), checked to be of this class. */
    private Intent started(Class<?> c) throws Exception {
        Intent[] i = new Intent[1];
        // Each poll consumes one intent, so the first non-null one must be of class c.
        TestSupport.waitFor(() -> (i[0] = next()) != null);
        assertEquals(c.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    private static int pictureWidth(ImageView iv) {
        // Returns 0 while the view holds no bitmap drawable.
        return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() : 0;
    }

    private SharedPreferences welcome() {
        return app.getSharedPreferences("welcome", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunGuideThenSplashThenAdvert() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Set<String> times = new TreeSet<>();
        // Every alarm repeats daily, uses RTC_WAKEUP and fires PushService. Formatted in the
        // default time zone and sorted by the TreeSet, the trigger times must be 10:00, 13:00 and
        // 20:00.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            times.add(new SimpleDateFormat("HH:mm:ss.SSS").format(a.triggerAtTime));
            assertEquals(SystemConst.DAY, a.interval);
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            assertEquals(PushService.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        }
        assertEquals("[10:00:00.000, 13:00:00.000, 20:00:00.000]", times.toString());
        // No isFirstIn flag is saved on first run, so the splash opens the guide and finishes.
        Intent guide = started(GuideActivity.class);
        assertTrue(splash.isFinishing());

        // the guide: the server's three pages, the timer and a swipe advance them
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = g.findViewById(R.id.viewpager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // A drag of 80% of the width reaches page 1. The enter button stays hidden until page 2,
        // which the 3 s timer then reaches.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        TestSupport.idle(Duration.ofMillis(600));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(g.findViewById(R.id.btn_into).isShown());
        TestSupport.idle(Duration.ofMillis(3000));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(g.findViewById(R.id.btn_into).isShown());
        // the timer on the last page, or "enter", marks the guide seen and goes back to the splash
        TestSupport.idle(Duration.ofMillis(3000));
        // The next timer step on the last page writes isFirstIn false and returns to the splash.
        assertFalse(welcome().getBoolean("isFirstIn", true));
        started(SplashActivity.class);
        assertTrue(g.isFinishing());
        // Clearing the flag lets the same guide intent start a fresh guide for the enter-button
        // path.
        welcome().edit().clear().commit();
        GuideActivity g2 = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager2 = g2.findViewById(R.id.viewpager);
        TestSupport.waitFor(() -> pager2.getAdapter() != null);
        // Jumps to the last page so the enter button is shown before the click.
        pager2.setCurrentItem(2);
        g2.findViewById(R.id.btn_into).performClick();
        assertFalse(welcome().getBoolean("isFirstIn", true));
        Intent back = started(SplashActivity.class);
        assertTrue(g2.isFinishing());

        // the splash again: the server's start image, no guide, then the advert
        splash = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        ImageView iv = splash.findViewById(R.id.iv_welcome);
        // Waits for the server's start image to load wider than 100 px. The advert screen then
        // receives the server's single advert as a serializable list.
        TestSupport.waitFor(() -> pictureWidth(iv) > 100);
        Intent advert = started(AdvertActivity.class);
        List<GetAdvertBean.Addata> ads = (List<GetAdvertBean.Addata>) advert.getSerializableExtra("addList");
        assertEquals(1, ads.size());
        assertTrue(ads.get(0).getAdimgurl().endsWith("/page/new"));
    }

    @Test
    public void splashWithoutAdvertsStartImageOrServerOpensMain() throws Exception {
        Map<String, Object> seed = TestSupport.seed();
        // Empties the seeded adverts and start image, keeping the old values to restore in
        // finally.
        Object ads = seed.put("adverts", new ArrayList<>()), img = seed.put("startImage", "");
        try {
            // Marks the guide as seen so the splash skips it.
            welcome().edit().putBoolean("isFirstIn", false).commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            started(MainActivity.class);
            // With no start image from the server, the splash keeps a picture 36 px wide.
            assertEquals(36, pictureWidth(splash.findViewById(R.id.iv_welcome)));
            // With the server stopped, the splash still goes to main. The finally block restarts
            // the server and restores the seed.
            StubServer.stop();
            Robolectric.buildActivity(SplashActivity.class).setup();
            started(MainActivity.class);
        } finally {
            TestSupport.startServer();
            seed.put("adverts", ads);
            seed.put("startImage", img);
        }
    }

    @Test
    public void advertsAdvanceSkipAndOpen() throws Exception {
        // Two adverts in lenient JSON that Gson accepts; only the second has showbtn 0 and a
        // rectext.
        String json = "{codeState:1,data:{addata:[{adimage:'/img/a1.png',adimgurl:'http://x/p1',rectitle:'T1',showbtn:'1'},"
                + "{adimage:'/img/a2.png',adimgurl:'http://x/p2',rectitle:'T2',showbtn:'0',rectext:'R2'}]}}";
        Intent in = new Intent(app, AdvertActivity.class).putExtra("addList",
                (Serializable) new Gson().fromJson(json, GetAdvertBean.class).getData().getAddata());

        // the timer advances, and the last page opens the main screen
        AdvertActivity a = Robolectric.buildActivity(AdvertActivity.class, in).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Each 3.1 s idle covers one timer step: page 0 to 1, then from the last page to main.
        TestSupport.idle(Duration.ofMillis(3100));
        assertEquals(1, pager.getCurrentItem());
        assertNull(next());
        TestSupport.idle(Duration.ofMillis(3100));
        started(MainActivity.class);
        assertTrue(a.isFinishing());

        // skip
        a = Robolectric.buildActivity(AdvertActivity.class, in).setup().get();
        a.findViewById(R.id.btn_skip).performClick();
        started(MainActivity.class);

        // tapping the second advert opens its introduce page
        a = Robolectric.buildActivity(AdvertActivity.class, in).setup().get();
        ViewPager p2 = a.findViewById(R.id.viewpager);
        p2.setCurrentItem(1);
        TestSupport.idle(Duration.ofMillis(100));
        // Tapping the second page's view opens its introduce page carrying that advert's url,
        // title and rectext.
        p2.getChildAt(1).performClick();
        Intent intro = started(IntroduceActivity.class);
        assertEquals("http://x/p2", intro.getStringExtra("gourl"));
        assertEquals("T2", intro.getStringExtra("title"));
        assertEquals("R2", intro.getStringExtra("rectext"));
        // After the introduce page opens, 7 s pass without any further screen starting, so the
        // timer no longer moves on to main.
        TestSupport.idle(Duration.ofMillis(7000));
        assertNull(next());
    }
}
