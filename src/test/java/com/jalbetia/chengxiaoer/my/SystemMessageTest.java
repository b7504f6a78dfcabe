/*
 * Tests the system-message list under Robolectric. Messages are made directly in StubServer's
 * static state, and every read or change of those lists holds the lock on StubServer.class. note()
 * calls the server's own note method by reflection, and user() and messages() read its "users"
 * list. SystemMessageActivity is then driven through its pull listener (pull), rows built by its
 * adapter (adapter) and their click handlers. Results are checked both in the views and in server
 * state (unread, messages). waitStarted() reads the application's started-activity queue until an
 * intent for a given class appears.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.order.OrderDetailActivity;
import com.jalbetia.chengxiaoer.view.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    /** Job 1: the tab's dot, the list in pages of 15, opening a message, deleting one, all read. */
    @Test
    public void messagesListReadDeleteAllRead() throws Exception {
        TestSupport.login("13900001201");
        // Fifteen notes are made, and only the newest carries an order id (777). Those with an
        // empty id open IntroduceActivity instead of the order detail.
        for (int i = 1; i <= 15; i++) note("13900001201", "消息" + i, i == 15 ? "777" : "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View dot = main.get().findViewById(R.id.no_read_msg);
        // The main screen's dot shows once it has loaded a non-zero unread count.
        TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.iv_system_message).performClick();
        Intent open = waitStarted(SystemMessageActivity.class);

        SystemMessageActivity a = Robolectric.buildActivity(SystemMessageActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_message)).getRefreshableView();
        // The first page holds 15 rows. The right-hand "all read" view shows because unread
        // messages exist.
        TestSupport.waitFor(() -> adapter(a).getCount() == 15 && a.getTvRight().getVisibility() == View.VISIBLE);
        // the next page comes back empty (its message deleted meanwhile): the loaded rows stay shown
        Map<String, Object> oldest;
        // Server requests touch the same lists, so this change holds the StubServer.class lock
        // that the test uses for them.
        synchronized (StubServer.class) {
            // The account has 16 messages: its initial one plus the 15 notes. Index 0, the oldest,
            // is the only one beyond the first page, so removing it makes the next page empty.
            oldest = messages("13900001201").remove(0);
        }
        pull(a, true);
        TestSupport.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_message).getVisibility());
        synchronized (StubServer.class) {
            messages("13900001201").add(0, oldest);
        }
        // and a reload the server refuses keeps them
        MyAccountTest.pullRefused(a, R.id.list_message, false);
        assertEquals(15, adapter(a).getCount());
        // A pull down reloads page 1, and a pull up then fetches the restored oldest message,
        // giving 16.
        pull(a, false);
        TestSupport.settle();
        pull(a, true);
        TestSupport.waitFor(() -> adapter(a).getCount() == 16);

        // the newest: an order message, unread
        View row = adapter(a).getView(0, null, list);
        assertEquals("消息15", text(row, R.id.tv_statue));
        assertEquals(View.VISIBLE, row.findViewById(R.id.no_read_sys_msg).getVisibility());
        // Opening the order message passes oid 777 and marks it read: its dot hides and the
        // server's unread count falls from 16 to 15.
        row.findViewById(R.id.lin_jumpe_detail).performClick();
        Intent next = waitStarted(OrderDetailActivity.class);
        assertEquals("777", next.getStringExtra("oid"));
        assertEquals(View.GONE, adapter(a).getView(0, null, list).findViewById(R.id.no_read_sys_msg).getVisibility());
        assertEquals(15, unread("13900001201"));

        adapter(a).getView(1, null, list).findViewById(R.id.lin_jumpe_detail).performClick();
        next = waitStarted(IntroduceActivity.class);
        assertEquals("消息14", next.getStringExtra("title"));
        // Message 14 has no order, so it opens IntroduceActivity with a link to the server's /msg
        // page for its id.
        assertTrue(next.getStringExtra("gourl").matches("http://127\\.0\\.0\\.1:\\d+/msg\\?id=\\d+"));

        // slide the third row open and delete it
        row = adapter(a).getView(2, null, list);
        // The row is measured at 720 px wide and laid out so that SlidingMenu and the delete image
        // get real sizes.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 720, row.getMeasuredHeight());
        SlidingMenu menu = row.findViewById(R.id.slidingMenu);
        menu.scrollTo(200, 0);
        long t = SystemClock.uptimeMillis();
        // The menu is scrolled part way open and released. After a second of idle, it is expected
        // to snap fully open, so scrollX equals the delete image's width. The check that it is
        // above 0 rules out both values being zero.
        menu.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.idle(java.time.Duration.ofSeconds(1));
        assertTrue(menu.getScrollX() > 0 && menu.getScrollX() == row.findViewById(R.id.iv_delete_image).getWidth());
        row.findViewById(R.id.iv_delete_image).performClick();
        // The delete brings the rows from 16 to 15. Row 2 was 消息13, so 消息12 takes its place, and
        // the server keeps 15.
        TestSupport.waitFor(() -> adapter(a).getCount() == 15);
        assertEquals("消息12", text(adapter(a).getView(2, null, list), R.id.tv_statue));
        assertEquals(15, messages("13900001201").size());

        a.getTvRight().performClick();
        // "All read" sets every message read on the server and hides the right-hand view.
        TestSupport.waitFor(() -> "一键已读成功".equals(ShadowToast.getTextOfLatestToast()) && unread("13900001201") == 0);
        assertEquals(View.GONE, a.getTvRight().getVisibility());

        // Pausing and resuming the main screen makes it fetch the unread count again, and the dot
        // hides.
        main.pause().resume();
        TestSupport.waitFor(() -> dot.getVisibility() == View.GONE);
    }

    /** The unread count drops once per unread row only; last page; a refused delete; an empty list. */
    @Test
    public void unreadCountLastPageRefusedDeleteEmpty() throws Exception {
        TestSupport.login("13900001202");
        // One note plus the account's initial message gives 2 rows, both unread.
        note("13900001202", "订单已取件", "55");
        SystemMessageActivity a = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_message)).getRefreshableView();
        TestSupport.waitFor(() -> adapter(a).getCount() == 2 && a.getTvRight().getVisibility() == View.VISIBLE);
        // Two rows is fewer than a page of 15, so a pull up reports the last page.
        pull(a, true);
        TestSupport.waitFor(() -> "当前已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));

        // Opening the same row twice must lower the count only once. The "all read" view stays
        // visible until the second row is opened as well.
        for (int i = 0; i < 2; i++) {
            adapter(a).getView(0, null, list).findViewById(R.id.lin_jumpe_detail).performClick();
            waitStarted(OrderDetailActivity.class);
            assertEquals(View.VISIBLE, a.getTvRight().getVisibility());
        }
        adapter(a).getView(1, null, list).findViewById(R.id.lin_jumpe_detail).performClick();
        waitStarted(IntroduceActivity.class);
        assertEquals(View.GONE, a.getTvRight().getVisibility());

        // The server's oldest message, shown as row 1, is removed behind the list's back.
        synchronized (StubServer.class) {
            messages("13900001202").remove(0);
        }
        // Row 1 is now missing on the server, so the delete is refused with 消息不存在 and the row
        // stays.
        adapter(a).getView(1, null, list).findViewById(R.id.iv_delete_image).performClick();
        TestSupport.waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, adapter(a).getCount());

        synchronized (StubServer.class) {
            messages("13900001202").clear();
        }
        // With no messages left, a reload swaps the list for the empty view tv_no_sysmsg.
        pull(a, false);
        TestSupport.waitFor(() -> a.findViewById(R.id.tv_no_sysmsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.list_message).getVisibility());
    }

    private static android.widget.BaseAdapter adapter(Activity a) {
        // Reads the activity's private adapter field by reflection.
        return ReflectionHelpers.getField(a, "mAdapter");
    }

    @SuppressWarnings("unchecked")
    private static void pull(SystemMessageActivity a, boolean up) {
        PullToRefreshListView v = a.findViewById(R.id.list_message);
        // The library keeps its listener in a private field. Calling it directly has the same
        // effect as a finished pull gesture, without touch events.
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(v, "mOnRefreshListener2");
        if (up) l.onPullUpToRefresh(v);
        else l.onPullDownToRefresh(v);
    }

    /**
     * Each poll takes one intent off the application-wide queue, and intents for other classes are
     * dropped. The one-slot array lets the lambda store its find.
     */
    static Intent waitStarted(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    // ---- the stand-in server's state (messages are made there, as its own events make them)

    static Map<String, Object> user(String phone) throws Exception {
        // Finds the user whose "tell" equals the phone, and fails the test with an AssertionError
        // when none matches.
        for (Object u : (List<?>) ReflectionHelpers.getStaticField(StubServer.class, "users"))
            if (phone.equals(((Map<?, ?>) u).get("tell"))) return (Map<String, Object>) u;
        throw new AssertionError(phone);
    }

    static List<Map<String, Object>> messages(String phone) throws Exception {
        // The test removes from and adds to this list in place, and the server's later replies
        // reflect those changes.
        return (List<Map<String, Object>>) user(phone).get("_msgs");
    }

    private static int unread(String phone) throws Exception {
        synchronized (StubServer.class) {
            // Unread messages are those whose "isread" is the string "0".
            return (int) messages(phone).stream().filter(m -> "0".equals(m.get("isread"))).count();
        }
    }

    private static void note(String phone, String title, String oid) throws Exception {
        Map<String, Object> u = user(phone);
        // The method is looked up by the map's runtime class, so the lookup succeeds only if note
        // is declared with that exact type.
        Method m = StubServer.class.getDeclaredMethod("note", u.getClass(), String.class, String.class, String.class);
        m.setAccessible(true);
        synchronized (StubServer.class) {
            // The content is the title followed by 的内容. The call holds the StubServer.class lock,
            // like the other changes to server lists.
            m.invoke(null, u, title, title + "的内容", oid);
        }
    }
}
