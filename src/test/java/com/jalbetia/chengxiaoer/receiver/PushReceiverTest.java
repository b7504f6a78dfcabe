/*
 * Checks how push events are handled, using PushService.deliver for custom messages and
 * PushService.notify for notifications the user opens. Each case fires the posted notification's
 * content intent, then takes the next activity the application started. The cxedata type decides
 * the screen, and for type 2 the login state decides it too. Helpers idle the main looper first so
 * that broadcasts and notifications have been handled.
 */
package com.jalbetia.chengxiaoer.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.my.ChatActivity;
import com.jalbetia.chengxiaoer.my.MyCouponActivity;
import com.jalbetia.chengxiaoer.order.OrderDetailActivity;
import com.jalbetia.chengxiaoer.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Which screen an opened notification opens, by type; login decides for type 2; others open nothing. */
    @Test
    public void openedNotificationScreenByType() throws Exception {
        // Type 1 with orderinfo opens the order detail; the numeric oid 42 arrives as the string
        // extra "42".
        assertEquals("42", opened("{\"cxedata\":{\"type\":\"1\",\"orderinfo\":{\"oid\":42}}}", OrderDetailActivity.class).getStringExtra("oid"));
        String msg = "{\"cxedata\":{\"type\":\"2\",\"msgdata\":{\"msgurl\":\"http://x/a\",\"showbotton\":\"1\",\"iscustomer\":\"1\","
                + "\"isrecommend\":\"0\",\"recimage\":\"\",\"rectitle\":\"新品\",\"rectext\":\"t\"}}}";
        // Logged out, type 2 opens login; the login intent carries the page address as gourl and
        // marks that it came from a push.
        Intent login = opened(msg, LoginActivity.class);
        assertTrue(login.getBooleanExtra("isFromJPush", false));
        assertEquals("http://x/a", login.getStringExtra("gourl"));
        TestSupport.login("13900001220");
        while (next() != null) ;
        // Logged in, the same message opens the page directly, with the title taken from rectitle
        // and showbtn taken from showbotton.
        Intent page = opened(msg, IntroduceActivity.class);
        assertEquals("新品", page.getStringExtra("title"));
        assertEquals("1", page.getStringExtra("showbtn"));
        opened("{\"cxedata\":{\"type\":\"3\"}}", MyCouponActivity.class);
        // An unknown type, type 1 without orderinfo, and a null extra each start nothing.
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
        // The registration id is only logged under the JPush tag.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("Registration Id : reg-1201")));
        PushService.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"cxedata\":{\"type\":\"4\"}}");
        PushService.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"cxedata\":{\"type\":\"1\"}}");
        TestSupport.idle(Duration.ofMillis(100));
        // Custom messages of types 4 and 1 post no notification and start no screen.
        assertEquals(0, notifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());

        PushService.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "",
                "{\"cxedata\":{\"type\":\"5\",\"content\":\"已为您安排取件\",\"messagetime\":\"2024-05-01 10:30:00\"}}");
        TestSupport.idle(Duration.ofMillis(100));
        // The chat notification is posted with id 1; its time is the parsed messagetime, not the
        // time of receipt.
        Notification n = notifications().getNotification(1);
        assertEquals("已为您安排取件", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TimeUtil.getLongTime("2024-05-01 10:30:00"), n.when);
        n.contentIntent.send();
        assertEquals(ChatActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Idles first so that notifications posted by receivers are present before they are read.
     */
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
        // Posts with id 8 and fires that same notification's content intent.
        PushService.notify(app, 8, "订单", "消息", extra);
        notifications().getNotification(8).contentIntent.send();
        Intent i = next();
        if (screen == null) {
            assertNull(i);
        } else {
            assertEquals(screen.getName(), i.getComponent().getClassName());
            // Started from the notification outside any activity, the intent must carry
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        return i;
    }
}
