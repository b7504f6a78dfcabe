package com.jalbetia.chengxiaoer.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.AddressEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Address jobs: the list (AddressManagerActivity), add/edit, the map picker and the place search. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /** The located point of the location stand-in, as AddAddressActivity sends it. */
    static final String FIX = "26.087,119.2995";

    /**
     * A null Intent is allowed; Robolectric then builds the activity with a default one.
     */
    public static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Consumes the next started activity and fails if it is another class. If nothing was started,
     * i is null and this throws a NullPointerException rather than an assertion error.
     */
    public static Intent next(Class<?> c) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Counts only data rows, leaving out headers and footers, and counts a hidden list as empty.
     * For example, an adapter holding 3 items, one of them a header, gives 2.
     */
    public static int count(Activity a, int list) {
        ListView l = a.findViewById(list);
        return l.getVisibility() == View.VISIBLE ? l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() : 0;
    }

    /** Row i of a list, built by the screen's own adapter. */
    public static View row(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        // getView with no recycled view builds a fresh row from the current data each call, so a
        // row fetched earlier does not change; fetch it again after a reload.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    static View rowNamed(Activity a, String name) {
        // Each pass rebuilds the row; the matching row is built a second time to be returned.
        for (int i = 0; i < count(a, R.id.list_address); i++)
            if (text(row(a, R.id.list_address, i), R.id.tv_name).equals(name)) return row(a, R.id.list_address, i);
        throw new AssertionError("no row " + name);
    }

    /** Taps a button of the dialog the screen has just shown. */
    static void dialog(FragmentActivity a, int button) {
        // Runs pending fragment commits so that a dialog shown through a fragment exists before
        // ShadowDialog is asked for the latest one.
        a.getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    static void waitToast(String s) throws Exception {
        TestSupport.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Adds an address through the list's add button, at the located place; the list reloads. */
    static void add(AddressManagerActivity m, String detail, String name) throws Exception {
        // The count before adding lets the final wait look for exactly one more row.
        int n = count(m, R.id.list_address);
        m.findViewById(R.id.btn_add_address).performClick();
        Intent i = next(AddAddressActivity.class);
        assertEquals("添加地址", i.getStringExtra("titlename"));
        AddAddressActivity a = start(AddAddressActivity.class, i);
        // The place field fills in from location asynchronously; saving before it is set is
        // refused, as addAddressRefusesIncompleteInput shows.
        TestSupport.waitFor(() -> !text(a.getWindow().getDecorView(), R.id.tv_address).isEmpty());
        type(a, R.id.tv_address_detail, detail);
        type(a, R.id.tv_name, name);
        a.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(a::isFinishing);
        // The list is expected to reload even on a cancelled result with no data.
        shadowOf(m).receiveResult(i, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> count(m, R.id.list_address) == n + 1);
    }

    @Test
    public void addressList() throws Exception {
        TestSupport.login("13900001101");
        AddressManagerActivity m = start(AddressManagerActivity.class, null);
        TestSupport.waitFor(() -> m.findViewById(R.id.lin_no_adddress).getVisibility() == View.VISIBLE);
        add(m, "1号楼101", "张三");
        add(m, "2号楼202", "李四");
        View li = rowNamed(m, "李四");
        assertEquals("13900001101", text(li, R.id.tv_telephone));
        assertEquals("福建省福州市鼓楼区南后街2号楼202", text(li, R.id.tv_address_detail));
        // The first address added becomes the default, so only its set-default view is selected.
        assertTrue(rowNamed(m, "张三").findViewById(R.id.lin_set_default).isSelected());
        assertFalse(li.findViewById(R.id.lin_set_default).isSelected());

        li.findViewById(R.id.lin_set_default).performClick();
        // Setting a default asks for confirmation; the change happens only after the confirm
        // button in the dialog.
        dialog(m, R.id.tv_confirm);
        waitToast("设置成功");
        TestSupport.waitFor(() -> rowNamed(m, "李四").findViewById(R.id.lin_set_default).isSelected());
        assertFalse(rowNamed(m, "张三").findViewById(R.id.lin_set_default).isSelected());

        // 张三 is no longer the default, so its delete goes through; deleting a default is refused,
        // as the last test shows.
        rowNamed(m, "张三").findViewById(R.id.lin_delete).performClick();
        dialog(m, R.id.tv_confirm);
        waitToast("删除成功");
        TestSupport.waitFor(() -> count(m, R.id.list_address) == 1);

        rowNamed(m, "李四").findViewById(R.id.lin_modify).performClick();
        Intent i = next(AddAddressActivity.class);
        // Editing opens the same add screen, marked by where set to 2 and carrying the stored
        // point as one "lat,lng" string.
        assertEquals(2, i.getIntExtra("where", 0));
        assertEquals(FIX, i.getStringExtra("lat"));
        AddAddressActivity e = start(AddAddressActivity.class, i);
        assertEquals("福建省福州市鼓楼区南后街", text(e.getWindow().getDecorView(), R.id.tv_address));
        type(e, R.id.tv_name, "王五");
        e.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(e::isFinishing);
        shadowOf(m).receiveResult(i, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> text(row(m, R.id.list_address, 0), R.id.tv_name).equals("王五"));
        assertEquals(1, count(m, R.id.list_address));
        // The only remaining address is still the default after the edit.
        assertTrue(row(m, R.id.list_address, 0).findViewById(R.id.lin_set_default).isSelected());
        row(m, R.id.list_address, 0).findViewById(R.id.lin_modify).performClick();
        // Editing again shows that saving kept the stored point unchanged.
        assertEquals(FIX, next(AddAddressActivity.class).getStringExtra("lat"));
    }

    @Test
    public void addAddressWithMapPicker() throws Exception {
        TestSupport.login("13900001102");
        AddAddressActivity a = start(AddAddressActivity.class, new Intent().putExtra("titlename", "添加地址"));
        a.findViewById(R.id.iv_location).performClick();
        Intent pick = next(AddressActivity.class);
        AddressActivity map = start(AddressActivity.class, pick);
        // centred on the located point, its address in row 0 and the places near it below
        TestSupport.waitFor(() -> count(map, R.id.list_poi) > 1
                && text(row(map, R.id.list_poi, 0), R.id.tv_address_name).equals("福建省福州市鼓楼区南后街(南后街)"));
        // the user moves the map to the lake: its centre is reverse-geocoded
        ((MapView) map.findViewById(R.id.baidumap)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(26.0938, 119.2977)));
        // This is the reverse-geocoded centre after the move, shown as row 0.
        TestSupport.waitFor(() -> text(row(map, R.id.list_poi, 0), R.id.tv_address_name).equals("福建省福州市鼓楼区湖滨路70号(湖滨路)"));
        // Row 1 onwards are the places near the new centre.
        assertEquals("西湖公园", text(row(map, R.id.list_poi, 1), R.id.tv_address_name));
        // choosing a nearby place makes it row 0, under its name
        row(map, R.id.list_poi, 2).performClick();
        TestSupport.waitFor(() -> text(row(map, R.id.list_poi, 0), R.id.tv_address_name).equals("三坊七巷"));
        // Idling and checking again makes sure no late geocode reply replaces the chosen place in
        // row 0.
        TestSupport.idle(java.time.Duration.ofSeconds(2));
        assertEquals("三坊七巷", text(row(map, R.id.list_poi, 0), R.id.tv_address_name));
        map.getTvRight().performClick();
        assertTrue(map.isFinishing());
        // RESULT_OK with null data is enough; the add screen then shows the chosen place's name in
        // its detail field.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("三坊七巷", text(a.getWindow().getDecorView(), R.id.tv_address_detail));
        // Choosing from the map is followed by a dialog that must be dismissed before the form is
        // used.
        dialog(a, R.id.btn_iknown);
        type(a, R.id.tv_address_detail, "三坊七巷3号");
        type(a, R.id.tv_name, "赵六");
        a.findViewById(R.id.btn_save).performClick();
        waitToast("提交成功");

        AddressManagerActivity m = start(AddressManagerActivity.class, null);
        TestSupport.waitFor(() -> count(m, R.id.list_address) == 1);
        // The stored address joins the located place text with the typed detail.
        assertEquals("福建省福州市鼓楼区南后街三坊七巷3号", text(row(m, R.id.list_address, 0), R.id.tv_address_detail));
        row(m, R.id.list_address, 0).findViewById(R.id.lin_modify).performClick();
        // The stored point is the chosen place's, not the located point FIX.
        assertEquals("26.0865,119.2995", next(AddAddressActivity.class).getStringExtra("lat"));
    }

    @Test
    public void searchPlace() throws Exception {
        TestSupport.login("13900001103");
        AddressActivity map = start(AddressActivity.class, new Intent());
        TestSupport.waitFor(() -> count(map, R.id.list_poi) > 1);
        map.findViewById(R.id.lin_search).performClick();
        Intent i = next(SearchAddressActivity.class);
        // The search receives the located point as separate Lat and Lng extras; joined with a
        // comma they equal FIX.
        assertEquals(FIX, i.getStringExtra("Lat") + "," + i.getStringExtra("Lng"));
        SearchAddressActivity s = start(SearchAddressActivity.class, i);
        type(s, R.id.searchEt, "鼓楼");
        // the 鼓楼区 places, nearest to the located point first
        TestSupport.waitFor(() -> count(s, R.id.list_search_result) == 4);
        View r = row(s, R.id.list_search_result, 0);
        assertEquals("三坊七巷", text(r, R.id.tv_address_name));
        assertEquals("福州市鼓楼区", text(r, R.id.tv_address_detail));
        assertEquals("五一广场", text(row(s, R.id.list_search_result, 3), R.id.tv_address_name));
        // Choosing a result finishes the search at once and makes the place row 0 of the map
        // screen.
        row(s, R.id.list_search_result, 3).performClick();
        assertTrue(s.isFinishing());
        TestSupport.waitFor(() -> text(row(map, R.id.list_poi, 0), R.id.tv_address_name).equals("五一广场"));
        TestSupport.idle(java.time.Duration.ofSeconds(2));
        assertEquals("五一广场", text(row(map, R.id.list_poi, 0), R.id.tv_address_name));
        // The subscriber is registered only around the confirm click and always unregistered, so
        // it cannot catch events in later tests.
        Picked sub = new Picked();
        EventBus.getDefault().register(sub);
        try {
            map.getTvRight().performClick();
        } finally {
            EventBus.getDefault().unregister(sub);
        }
        // The event must already have arrived when performClick returns, since nothing waits
        // before this check.
        assertNotNull(sub.e);
        assertEquals("26.0765,119.3115", sub.e.getmLatData());
        assertEquals("五一广场", sub.e.getmAddressDetail());
        assertEquals("鼓楼区五一中路", sub.e.getmArea());

        // left while location fails, the map screen locates no more
        System.setProperty("chengxiaoer.location", "none");
        try {
            ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
            TestSupport.idle(java.time.Duration.ofSeconds(1));
            // The screen is destroyed while location is still failing; after the property is
            // cleared and 2 s pass, the latest toast must still be the failure one.
            c.pause().stop().destroy();
        } finally {
            System.clearProperty("chengxiaoer.location");
        }
        TestSupport.idle(java.time.Duration.ofSeconds(2));
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Public, with the onEventMainThread method name, so the de.greenrobot EventBus finds the
     * handler by reflection.
     */
    public static class Picked {
        AddressEvent e;

        public void onEventMainThread(AddressEvent e) {
            this.e = e;
        }
    }

    @Test
    public void addAddressRefusesIncompleteInput() throws Exception {
        TestSupport.login("13900001104");
        // no place while location fails; location keeps trying and a later fix fills it in
        System.setProperty("chengxiaoer.location", "none");
        // Declared outside the try so the screen can still be used after the finally block clears
        // the property.
        AddAddressActivity a = null;
        try {
            a = start(AddAddressActivity.class, new Intent().putExtra("titlename", "添加地址"));
            TestSupport.idle(java.time.Duration.ofSeconds(2));
            type(a, R.id.tv_address_detail, "1号");
            type(a, R.id.tv_name, "张三");
            a.findViewById(R.id.btn_save).performClick();
            // With no located place, the save is refused even though detail and name are filled.
            assertEquals("请选择取件位置", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("chengxiaoer.location");
        }
        View w = a.getWindow().getDecorView();
        // Location keeps retrying, so once the property is cleared a fix arrives and fills the
        // place field without any user action.
        TestSupport.waitFor(() -> text(w, R.id.tv_address).equals("福建省福州市鼓楼区南后街"));
        // The phone field is prefilled with the logged-in user's number.
        assertEquals("13900001104", text(w, R.id.tv_telephone));
        // Each case holds detail, name and phone, followed by the toast expected on save; each has
        // exactly one field empty or wrong.
        String[][] cases = {{"", "张三", "13900001104", "请填写详细地址信息"}, {"1号", "", "13900001104", "请输入姓名"},
                {"1号", "张三", "23900001104", "请输入正确的手机号码"}};
        for (String[] c : cases) {
            type(a, R.id.tv_address_detail, c[0]);
            type(a, R.id.tv_name, c[1]);
            type(a, R.id.tv_telephone, c[2]);
            a.findViewById(R.id.btn_save).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A 10-digit phone disables the save button instead of raising a toast.
        type(a, R.id.tv_telephone, "1390000110");
        assertFalse(a.findViewById(R.id.btn_save).isEnabled());
        TestSupport.idle(java.time.Duration.ofSeconds(1));
        assertFalse(a.isFinishing());
        // Nothing was saved by any of the attempts, so the list shows its empty state.
        AddressManagerActivity m = start(AddressManagerActivity.class, null);
        TestSupport.waitFor(() -> m.findViewById(R.id.lin_no_adddress).getVisibility() == View.VISIBLE);
    }

    @Test
    public void defaultAddressCannotBeDeleted() throws Exception {
        TestSupport.login("13900001105");
        AddressManagerActivity m = start(AddressManagerActivity.class, null);
        TestSupport.waitFor(() -> m.findViewById(R.id.lin_no_adddress).getVisibility() == View.VISIBLE);
        add(m, "1号楼101", "张三");
        View r = row(m, R.id.list_address, 0);
        // The only address is the default.
        assertTrue(r.findViewById(R.id.lin_set_default).isSelected());
        r.findViewById(R.id.lin_delete).performClick();
        m.getSupportFragmentManager().executePendingTransactions();
        // Deleting the default shows a message dialog rather than a confirmation.
        assertEquals("当前为默认地址，不可删除！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dlg_message));
        dialog(m, R.id.btn_iknown);
        // A freshly built list still holds the address, so nothing was deleted.
        AddressManagerActivity again = start(AddressManagerActivity.class, null);
        TestSupport.waitFor(() -> count(again, R.id.list_address) == 1);
    }
}
