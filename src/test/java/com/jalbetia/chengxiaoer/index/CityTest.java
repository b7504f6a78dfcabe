/*
 * Opens the city picker and waits for its side bar and current-city label before each check. The
 * tests cover choosing from the list, hot and located cities, a city without service, reloading
 * when there is no location, pinyin order with letter headers, side-bar jumps and search. The
 * tests started from the home screen also check that it shows the chosen city and that the city id
 * is saved.
 */
package com.jalbetia.chengxiaoer.index;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.SelectCityEvent;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalbetia.chengxiaoer.index.Ui.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Before
    public void server() {
        // Each test needs the server up before any screen it opens asks for data.
        TestSupport.startServer();
    }

    static SelectCityActivity open(android.content.Intent i) throws Exception {
        SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class, i).setup().get();
        // Returns only when both the side bar and the current-city label are visible; otherwise
        // waitFor fails the test.
        TestSupport.waitFor(() -> a.findViewById(R.id.sidebar).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.tv_currentcity).getVisibility() == View.VISIBLE);
        return a;
    }

    static List<String> names(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(((SelectCityEvent) lv.getAdapter().getItem(i)).getCityName());
        return l;
    }

    @Test
    public void chooseCityFromListGoesBackToHome() throws Exception {
        MainActivity home = IndexTest.home();
        home.findViewById(R.id.lin_location).performClick();
        SelectCityActivity a = open(next(SelectCityActivity.class));
        assertEquals("福州市", text(a, R.id.tv_currentcity));
        ListView lv = a.findViewById(R.id.cityLv);
        int xm = names(lv).indexOf("厦门市");
        // The click passes Xiamen's index in the sorted list as both position and id, and it must
        // finish the picker at once.
        lv.performItemClick(null, xm, xm);
        assertTrue(a.isFinishing());
        // The home screen then shows 厦门市 in its location label and at the start of the first
        // listing's from field, with city id 2 saved.
        TestSupport.waitFor(() -> "厦门市".equals(text(home, R.id.location))
                && text(((android.view.ViewGroup) home.findViewById(R.id.list_comment)).getChildAt(0), R.id.tv_from).startsWith("厦门市"));
        assertEquals("2", SharedUtil.getCityId());
    }

    @Test
    public void hotAndLocatedCitiesServedOthersNoServiceRelocate() throws Exception {
        // A fresh picker for each of the four hot cities and the current city; clicking any of
        // them must close it.
        for (int id : new int[]{R.id.tv_hotcity1, R.id.tv_hotcity2, R.id.tv_hotcity3, R.id.tv_hotcity4, R.id.tv_currentcity}) {
            SelectCityActivity a = open(null);
            a.findViewById(id).performClick();
            assertTrue(text(a, id), a.isFinishing());
        }
        try {
            // At these coordinates the current city reads 莆田市, which is not served: clicking it
            // keeps the picker open and starts the search screen with isHaveCity false.
            System.setProperty("chengxiaoer.location", "25.4540,119.0077");
            SelectCityActivity a = open(null);
            assertEquals("莆田市", text(a, R.id.tv_currentcity));
            a.findViewById(R.id.tv_currentcity).performClick();
            assertFalse(a.isFinishing());
            assertFalse(next(SearchCityActivity.class).getBooleanExtra("isHaveCity", true));
            System.setProperty("chengxiaoer.location", "none");
            // With the property set to none the picker shows its reload view; clearing the
            // property before the click lets the retry show 福州市 again.
            SelectCityActivity b = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
            TestSupport.waitFor(() -> b.findViewById(R.id.tv_reloade).getVisibility() == View.VISIBLE);
            System.clearProperty("chengxiaoer.location");
            b.findViewById(R.id.tv_reloade).performClick();
            TestSupport.waitFor(() -> "福州市".equals(text(b, R.id.tv_currentcity)) && b.findViewById(R.id.tv_currentcity).getVisibility() == View.VISIBLE);
        } finally {
            // Cleared again here so a failed assertion cannot leave a location set for later tests
            // in the same JVM.
            System.clearProperty("chengxiaoer.location");
        }
    }

    @Test
    public void listSortedByPinyinAndSideBarJumpsToLetter() throws Exception {
        SelectCityActivity a = open(null);
        ListView lv = a.findViewById(R.id.cityLv);
        // Sorted by pinyin, 厦门市 (xia) comes after 上海市 and 深圳市 (shang, shen).
        assertEquals(Arrays.asList("北京市", "福州市", "广州市", "泉州市", "上海市", "深圳市", "厦门市"), names(lv));
        // Row 6, the first X city, shows its letter header; row 5, the second S city, hides it,
        // since only a group's first row has one.
        View row = lv.getAdapter().getView(6, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_catalog).getVisibility());
        assertEquals("X", text(row, R.id.item_catalog));
        row = lv.getAdapter().getView(5, null, lv);
        assertEquals(View.GONE, row.findViewById(R.id.item_catalog).getVisibility());
        SideBar bar = a.findViewById(R.id.sidebar);
        // At 600 px high, with the six letters the check below expects, each cell is 100 px: y 250
        // gives index 2, which is G.
        bar.layout(0, 0, 20, 600);
        StringBuilder letters = new StringBuilder();
        long t = SystemClock.uptimeMillis();
        for (int y = 50; y < 600; y += 100) {
            // Only downs are sent; SideBar treats every event but up and cancel alike, so each one
            // sets the hint and jumps the list.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            letters.append(text(a, R.id.dialog));
            // A 30 px layout after each jump lets setSelection take effect, so
            // getFirstVisiblePosition shows where the list went.
            lv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 300, 30);
            // The first visible row's header must equal the letter just touched; the message names
            // the city on that row.
            assertEquals(names(lv).get(lv.getFirstVisiblePosition()), letters.charAt(letters.length() - 1), sectionOf(lv));
        }
        assertEquals("BFGQSX", letters.toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog).getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 550, 0));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog).getVisibility());
    }

    /** The letter header shown above the first visible row. */
    static char sectionOf(ListView lv) {
        return text(lv.getAdapter().getView(lv.getFirstVisiblePosition(), null, lv), R.id.item_catalog).charAt(0);
    }

    @Test
    public void searchNarrowsAsYouTypeAndChosenCityGoesHome() throws Exception {
        MainActivity home = IndexTest.home();
        home.findViewById(R.id.lin_location).performClick();
        SelectCityActivity select = open(next(SelectCityActivity.class));
        select.findViewById(R.id.lin_search).performClick();
        SearchCityActivity s = Robolectric.buildActivity(SearchCityActivity.class, next(SearchCityActivity.class)).setup().get();
        ListView lv = s.findViewById(R.id.listview_search_result);
        EditText et = s.findViewById(R.id.searchEt);
        et.setText("州");
        // Three cities contain 州: 福州市, 广州市 and 泉州市.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
        et.setText("莆田");
        // 莆田 matches no served city, so the no-service view shows and the result list is gone.
        TestSupport.waitFor(() -> s.findViewById(R.id.lin_no_service).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());
        et.setText("泉");
        TestSupport.waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("泉州市", text(row, R.id.item_nick));
        // Picking the one result must close both the search screen and the picker; home then shows
        // 泉州市 with city id 3 saved.
        row.performClick();
        assertTrue(s.isFinishing());
        assertTrue(select.isFinishing());
        TestSupport.waitFor(() -> "泉州市".equals(text(home, R.id.location)));
        assertEquals("3", SharedUtil.getCityId());
    }
}
