package com.jalbetia.chengxiaoer.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.index.SplashActivity;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.my.ChatActivity;
import com.jalbetia.chengxiaoer.my.MyCouponActivity;
import com.jalbetia.chengxiaoer.my.PayOnlineSuccessActivity;
import com.jalbetia.chengxiaoer.my.PayWithCashActivity;
import com.jalbetia.chengxiaoer.order.OrderDetailActivity;
import com.jalbetia.chengxiaoer.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 4: an order push shows a notification; tapping it opens that order. */
    @Test
    public void orderNotificationOpensOrder() throws Exception {
        PushService.notify(app, 7, "订单", "您的订单已取件", "{\"cxedata\":{\"type\":\"1\",\"orderinfo\":{\"oid\":1042}}}");
        Notification n = notifications().getNotification(7);
        assertEquals("您的订单已取件", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        n.contentIntent.send();
        Intent order = next();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1042", order.getStringExtra("oid"));
    }

    /** Job 4: the cash-paid push (type 4) tells the cash pay screen, which goes on to the success screen. */
    @Test
    public void cashPaidPushTellsPayScreen() throws Exception {
        TestSupport.startServer();
        Intent start = new Intent(app, PayWithCashActivity.class).putExtra("mOid", "1043").putExtra("takeoutid", "1")
                .putExtra("money", "25.00");
        PayWithCashActivity pay = Robolectric.buildActivity(PayWithCashActivity.class, start).setup().get();
        PushService.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"cxedata\":{\"type\":\"4\"}}");
        Intent done = next();
        assertEquals(PayOnlineSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("1043", done.getStringExtra("mOid"));
        assertEquals("25.00", done.getStringExtra("needpay"));
        assertTrue(pay.isFinishing());
    }

    /** Job 4: the three daily alarms the start screen sets start the push service. */
    @Test
    public void dailyAlarmsStartPushService() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = am.getScheduledAlarms();
        assertEquals(3, alarms.size());
        StringBuilder hours = new StringBuilder();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(a.getTriggerAtMs());
            hours.append(c.get(Calendar.HOUR_OF_DAY)).append(' ');
            assertEquals(SystemConst.DAY, a.getIntervalMs());
            am.fireAlarm(a);
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(PushService.class.getName(), service.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveService(service, 0));
        }
        assertEquals("10 13 20 ", hours.toString());
    }

    /** Which screen an opened notification opens, by type; login decides for type 2; others open nothing. */
    @Test
    public void openedNotificationScreenByType() throws Exception {
        assertEquals("42", opened("{\"cxedata\":{\"type\":\"1\",\"orderinfo\":{\"oid\":42}}}", OrderDetailActivity.class).getStringExtra("oid"));
        String msg = "{\"cxedata\":{\"type\":\"2\",\"msgdata\":{\"msgurl\":\"http://x/a\",\"showbotton\":\"1\",\"iscustomer\":\"1\","
                + "\"isrecommend\":\"0\",\"recimage\":\"\",\"rectitle\":\"新品\",\"rectext\":\"t\"}}}";
        Intent login = opened(msg, LoginActivity.class);
        assertTrue(login.getBooleanExtra("isFromJPush", false));
        assertEquals("http://x/a", login.getStringExtra("gourl"));
        TestSupport.login("13900001220");
        while (next() != null) ;
        Intent page = opened(msg, IntroduceActivity.class);
        assertEquals("新品", page.getStringExtra("title"));
        assertEquals("1", page.getStringExtra("showbtn"));
        opened("{\"cxedata\":{\"type\":\"3\"}}", MyCouponActivity.class);
        opened("{\"cxedata\":{\"type\":\"9\"}}", null);
        opened("{\"cxedata\":{\"type\":\"1\"}}", null);
        opened(null, null);
    }

    /** Custom pushes: type 5 shows the chat notification at its time; other types and the registration id show nothing. */
    @Test
    public void customMessagesByType() throws Exception {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1201"));
        TestSupport.idle(Duration.ofMillis(100));
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("Registration Id : reg-1201")));
        PushService.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"cxedata\":{\"type\":\"4\"}}");
        PushService.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"cxedata\":{\"type\":\"1\"}}");
        TestSupport.idle(Duration.ofMillis(100));
        assertEquals(0, notifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());

        PushService.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "",
                "{\"cxedata\":{\"type\":\"5\",\"content\":\"已为您安排取件\",\"messagetime\":\"2024-05-01 10:30:00\"}}");
        TestSupport.idle(Duration.ofMillis(100));
        Notification n = notifications().getNotification(1);
        assertEquals("已为您安排取件", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TimeUtil.getLongTime("2024-05-01 10:30:00"), n.when);
        n.contentIntent.send();
        assertEquals(ChatActivity.class.getName(), next().getComponent().getClassName());
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        TestSupport.idle(Duration.ofMillis(100));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent next() {
        TestSupport.idle(Duration.ofMillis(100));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Delivers an opened notification; checks the screen started (null: none). */
    private Intent opened(String extra, Class<?> screen) throws Exception {
        PushService.notify(app, 8, "订单", "消息", extra);
        notifications().getNotification(8).contentIntent.send();
        Intent i = next();
        if (screen == null) {
            assertNull(i);
        } else {
            assertEquals(screen.getName(), i.getComponent().getClassName());
            assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        return i;
    }
}
