/*
 * Tests the chat features: creating a chat id, the unread badges and the message notification.
 * Messages are injected through MQManager.receiveAgentMessage. Badges are refreshed by pausing and
 * resuming the screen that shows them. A chat counts as read once a ChatActivity is built from the
 * started Intent. waitStarted and the server lookups user and messages come from
 * SystemMessageTest. The ChatActivity text is checked by gathering every TextView on the screen
 * into one string with texts.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.meiqia.core.MQManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import stubserver.StubServer;

import static com.jalbetia.chengxiaoer.my.SystemMessageTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Job 2: from a page offering chat, a user without a chat id gets one; the unread count shows. */
    @Test
    public void chatIdCreatedStoredSentAndUnreadShown() throws Exception {
        TestSupport.login("13900001210");
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the stored chat id forces the app to create a new one when chat is opened.
        SharedUtil.putMeiqiaId(app, "");
        Intent page = new Intent(app, IntroduceActivity.class).putExtra("title", "活动").putExtra("gourl", "about:blank")
                .putExtra("iscustomer", "1");
        ActivityController<IntroduceActivity> intro = Robolectric.buildActivity(IntroduceActivity.class, page).setup();
        View badge = intro.get().findViewById(R.id.lin_online_msg);
        intro.get().findViewById(R.id.tv_online).performClick();
        Intent chat = waitStarted(ChatActivity.class);
        String id = SharedUtil.getMeiqiaId();
        assertFalse(id.isEmpty());
        assertEquals(id, chat.getStringExtra("customizedId"));
        assertEquals("13900001210", ((Map<?, ?>) chat.getSerializableExtra("clientInfo")).get("tel"));
        // The new id is also expected to reach the server's user record; this polls until it does.
        TestSupport.waitFor(() -> id.equals(SystemMessageTest.user("13900001210").get("meiqiaid")));

        MQManager.getInstance(app).receiveAgentMessage(id, "您好，请问有什么可以帮您？");
        // The badge is refreshed on resume, so the paused and resumed screen picks up the new
        // unread message.
        intro.pause().resume();
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) intro.get().findViewById(R.id.tv_noread_online_msg)).getText().toString());

        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // Building the chat screen shows the message and marks it read, so the next resume hides
        // the badge.
        assertTrue(texts(screen).contains("您好，请问有什么可以帮您？"));
        intro.pause().resume();
        TestSupport.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    /** Job 3: a chat message the chat service delivers shows a notification; tapping it opens the chat. */
    @Test
    public void chatMessageNotificationOpensChat() throws Exception {
        TestSupport.login("13900001211");
        Application app = RuntimeEnvironment.getApplication();
        String id = SharedUtil.getMeiqiaId();
        MQManager.getInstance(app).receiveAgentMessage(id, "您的衣物已送达");
        TestSupport.idle(java.time.Duration.ofMillis(100));
        // The notification is looked up under id 1.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("您的衣物已送达", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the notification's PendingIntent stands for the user tapping it.
        n.contentIntent.send();
        Intent chat = waitStarted(ChatActivity.class);
        assertEquals(id, chat.getStringExtra("customizedId"));
        assertTrue(texts(Robolectric.buildActivity(ChatActivity.class, chat).setup().get()).contains("您的衣物已送达"));
    }

    /** The my tab's dot: shown while system or chat messages are unread, gone when both are read. */
    @Test
    public void tabDotFollowsSystemAndChatUnread() throws Exception {
        TestSupport.login("13900001212");
        Application app = RuntimeEnvironment.getApplication();
        // Marks every one of this user's system messages as read while holding StubServer.class's
        // monitor, so only the chat message can raise the dot.
        synchronized (StubServer.class) {
            for (Map<String, Object> m : SystemMessageTest.messages("13900001212")) m.put("isread", "1");
        }
        MQManager.getInstance(app).receiveAgentMessage(SharedUtil.getMeiqiaId(), "在吗");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View dot = main.get().findViewById(R.id.no_read_msg), bubble = main.get().findViewById(R.id.lin_online_msg);
        TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE && bubble.getVisibility() == View.VISIBLE);
        // The system-message mark stays hidden, which shows that the dot comes from the chat
        // message alone.
        assertEquals(View.GONE, main.get().findViewById(R.id.no_read_sys_msg).getVisibility());

        main.get().findViewById(R.id.lin_chat_online).performClick();
        // Building the chat screen marks the chat read; the next resume must then hide both the
        // dot and the bubble.
        Robolectric.buildActivity(ChatActivity.class, waitStarted(ChatActivity.class)).setup();
        main.pause().resume();
        TestSupport.waitFor(() -> dot.getVisibility() == View.GONE && bubble.getVisibility() == View.GONE);
    }

    private static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by a newline, so
     * contains can match any single label.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
