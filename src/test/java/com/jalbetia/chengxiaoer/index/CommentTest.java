/*
 * Drives the review list screen with scripted drags against the server. A pull-up appends the next
 * page and a pull-down reloads the first page. With the server stopped, either pull toasts a
 * network error and keeps the rows already shown. rows and msg read the adapter while skipping the
 * pull-to-refresh list's header and footer views, and pull feeds one touch gesture. Each pull is
 * followed by a wait for the refresh to end before the next assertion.
 */
package com.jalbetia.chengxiaoer.index;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.EvaluateBean;
import com.jalbetia.chengxiaoer.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Counts data rows only, because the adapter count includes header and footer views: an
     * adapter count of 12 with one header and one footer gives 10 rows.
     */
    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String msg(ListView lv, int i) {
        // i is a data-row position, so the header count is added to reach the adapter position
        // before the item is cast to the review bean.
        return ((EvaluateBean.EvaluaData) lv.getAdapter().getItem(i + lv.getHeaderViewsCount())).getEvaluatemsg();
    }

    /** Drags the list by dy (negative: up, at its end) and lets go. */
    static void pull(PullToRefreshListView p, int dy) {
        ListView lv = p.getRefreshableView();
        // Scrolls to the last data row before an upward drag and to the top before a downward one,
        // so the drag starts at the end the pull works from.
        lv.setSelection(dy < 0 ? lv.getAdapter().getCount() - 1 - lv.getFooterViewsCount() : 0);
        // Lets the scroll settle before the touch events arrive.
        TestSupport.idle(java.time.Duration.ofMillis(500));
        long t = SystemClock.uptimeMillis();
        // The finger starts at y 400 for an upward drag and y 10 for a downward one: dy = -600
        // ends at -200, and dy = 600 ends at 610.
        int y = dy < 0 ? 400 : 10;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Ten moves of a tenth of dy each (60 px steps for 600) give a gradual drag instead of a
        // single jump.
        for (int i = 1; i <= 10; i++)
            p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10f, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    @Test
    public void reviewsLoadInPagesPullUpForMorePullDownRestarts() throws Exception {
        TestSupport.startServer();
        SharedUtil.putCityId(RuntimeEnvironment.getApplication(), "2");
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class).setup().get();
        PullToRefreshListView p = a.findViewById(R.id.list_comment);
        ListView lv = p.getRefreshableView();
        // The first page holds 10 reviews and page two adds one more, so 11 rows is everything the
        // server has.
        TestSupport.waitFor(() -> rows(lv) == 10);
        assertEquals("会推荐给朋友", msg(lv, 0));
        pull(p, -600);
        TestSupport.waitFor(() -> rows(lv) == 11 && !p.isRefreshing());
        assertEquals("取件员态度很好", msg(lv, 10));
        // A pull-up past the last page adds no rows and shows the last-page toast.
        pull(p, -600);
        TestSupport.waitFor(() -> !p.isRefreshing());
        assertEquals("当前已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(lv));
        // A pull-down goes back to the 10 rows of page one, and the pull-up after it fetches page
        // two again, which shows the page counter was reset as well.
        pull(p, 600);
        TestSupport.waitFor(() -> rows(lv) == 10 && !p.isRefreshing());
        assertEquals("会推荐给朋友", msg(lv, 0));
        pull(p, -600);
        TestSupport.waitFor(() -> rows(lv) == 11 && !p.isRefreshing());

        // With the server down, a pull-down toasts the network error and keeps all 11 rows. The
        // finally block restarts the server even if an assertion fails, so later steps still have
        // it.
        StubServer.stop();
        try {
            pull(p, 600);
            TestSupport.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()) && !p.isRefreshing());
            assertEquals(11, rows(lv));
        } finally {
            TestSupport.startServer();
        }
        pull(p, 600);
        TestSupport.waitFor(() -> rows(lv) == 10 && !p.isRefreshing());

        // a failed pull-up is asked for again by the next one
        StubServer.stop();
        try {
            pull(p, -600);
            TestSupport.waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()) && !p.isRefreshing());
        } finally {
            TestSupport.startServer();
        }
        // The same eleventh review comes back, so the failed pull-up did not advance the page.
        pull(p, -600);
        TestSupport.waitFor(() -> rows(lv) == 11 && !p.isRefreshing());
        assertEquals("取件员态度很好", msg(lv, 10));
    }
}
