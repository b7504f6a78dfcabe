/*
 * Helpers for the order tests. call() sends a GET to SystemConst.BASE_URL with the stored user id
 * and token appended and parses the JSON reply. address(), order() and info() use it to make and
 * read data on the server as the logged-in user, so a login must come first. The other helpers
 * read Robolectric's started-activity queue, start activities and walk view trees. day and last
 * are static and shared by every test that uses this class.
 */
package com.jalbetia.chengxiaoer.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.utils.SharedUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

/** Test input made on the stand-in server as the logged-in user, and small view helpers. */
final class OrderInput {
    /** Days from today of the orders made (a day takes at most 30 orders of an area, shared by all tests). */
    static int day = 3;
    /**
     * The intent consumed by the latest open(), kept so a test can read its extras.
     */
    static Intent last;

    static JsonObject call(String path) throws Exception {
        // Paths starting with "courier" go to the root, and all others go under /api/; "&" is used
        // when the path already has a query. Example: "courier/advance?oid=9" becomes
        // BASE_URL/courier/advance?oid=9&userid=…&token=….
        String url = SystemConst.BASE_URL + (path.startsWith("courier") ? "/" : "/api/") + path + (path.contains("?") ? "&" : "?")
                + "userid=" + SharedUtil.getUserId() + "&token=" + SharedUtil.getTakon();
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body as UTF-8; a reply that is not a JSON object makes
            // getAsJsonObject throw.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Adds an address in 福州市; returns its id. */
    static String address(String name, String street) throws Exception {
        call("AddAddress?rectell=13900000899&lat=26.08,119.30&recipient=" + URLEncoder.encode(name, "UTF-8") + "&province="
                + URLEncoder.encode("福建省", "UTF-8") + "&city=" + URLEncoder.encode("福州市", "UTF-8") + "&area="
                + URLEncoder.encode("鼓楼区", "UTF-8") + "&adress=" + URLEncoder.encode(street, "UTF-8"));
        JsonArray a = call("GetAddress").getAsJsonObject("data").getAsJsonArray("adressdata");
        // The id of the last entry in GetAddress is returned, so this relies on a new address
        // coming back last.
        return a.get(a.size() - 1).getAsJsonObject().get("adressid").getAsString();
    }

    /** A new order (14:00-16:00 that day) moved on by the courier to the state; paid cash from state 5. */
    static String order(String adressid, int state) throws Exception {
        // The order's date is today plus day days.
        String oid = call("AddNewOrder?ordersource=2&serareaid=1&dateid=3&prefer=1&adressid=" + adressid + "&getdate="
                + LocalDate.now().plusDays(day)).getAsJsonObject("data").get("oid").getAsString();
        // The order is advanced state − 1 times. Cash payment of 59.00 comes before the advance
        // out of state 4, and the cash confirmation before the advance out of state 6. Example:
        // state 5 gives four advances, with the payment before the fourth; state 1 calls nothing.
        for (int s = 1; s < state; s++) {
            if (s == 4) call("Pay?action=Payment&paytype=3&money=59.00&oid=" + oid);
            if (s == 6) call("courier/confirmCash?oid=" + oid);
            call("courier/advance?oid=" + oid);
        }
        return oid;
    }

    static JsonObject info(String oid) throws Exception {
        return call("GetOrderInfo?oid=" + oid).getAsJsonObject("data").getAsJsonArray("orderinfo").get(0).getAsJsonObject();
    }

    static Intent next() {
        // Consumes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for, with its intent. */
    static <T extends Activity> T open(Class<T> c) {
        last = next();
        // Fails the test unless the next started activity is of the class asked for.
        org.junit.Assert.assertEquals(c.getName(), last.getComponent().getClassName());
        return Robolectric.buildActivity(c, last).setup().get();
    }

    static String pay(Intent i) {
        // Joins the short class name, mOid, orderAmount (0 when absent) and takeoutid into one
        // string that tests compare.
        return i.getComponent().getShortClassName() + "|" + i.getStringExtra("mOid") + "|" + i.getDoubleExtra("orderAmount", 0)
                + "|" + i.getStringExtra("takeoutid");
    }

    static OrderDetailActivity detail(String oid) throws Exception {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("oid", oid)).setup().get();
        // The status text is filled in asynchronously; settle() lets the remaining work finish.
        until(() -> text(a, R.id.tv_order_statue_list).length() > 0);
        TestSupport.settle();
        return a;
    }

    static void until(java.util.concurrent.Callable<Boolean> c) throws Exception {
        TestSupport.waitFor(c);
    }

    static void idle(int ms) {
        TestSupport.idle(Duration.ofMillis(ms));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View child(View group, int... path) {
        // Follows the indexes in order; for example, child(v, 0, 2) is the third child of v's
        // first child.
        for (int i : path) group = ((ViewGroup) group).getChildAt(i);
        return group;
    }

    /** The child of the list whose views show a text containing s, or null. */
    static View row(View list, String s) {
        // Checks only direct children of the list, but searches each child's whole subtree for s.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
            if (has(child(list, i), s)) return child(list, i);
        return null;
    }

    static boolean has(View v, String s) {
        // Matches on a substring, not on equal text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (has(child(v, i), s)) return true;
        return false;
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    /** The row of the newest order (the list's position 0 is the pull header). */
    static View top(Activity main) {
        // getChildAt counts from the first visible row, so adapter position 1 maps to index 1 −
        // first visible position; this holds only while that row is on screen.
        return list(main, R.id.list_order).getChildAt(1 - list(main, R.id.list_order).getFirstVisiblePosition());
    }

    static int orders(Activity main) {
        // Unwraps the header adapter so the pull header is not counted.
        return ((HeaderViewListAdapter) list(main, R.id.list_order).getAdapter()).getWrappedAdapter().getCount();
    }

    /** What a pull on the list calls. */
    @SuppressWarnings("unchecked")
    static PullToRefreshBase.OnRefreshListener2<ListView> pull(Activity a, int id) throws Exception {
        // The field is declared on PullToRefreshBase, so it is looked up there and works for the
        // list views built on that class.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(a.findViewById(id));
    }
}
