/*
 * Tests choosing an order's address under native graphics on a fixed 360x640dp hdpi screen, so
 * that lists are measured and laid out with real sizes. It uses AddressTest's helpers to start
 * activities, take started intents, type into fields and read list rows. Three addresses are added
 * through AddAddressActivity from the selection screen, and one is chosen and handed back to
 * TakeOrderActivity. AddressManagerActivity must then list the same three.
 */
package com.jalbetia.chengxiaoer.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.my.AddAddressActivity;
import com.jalbetia.chengxiaoer.my.AddressManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.jalbetia.chengxiaoer.my.AddressTest.count;
import static com.jalbetia.chengxiaoer.my.AddressTest.next;
import static com.jalbetia.chengxiaoer.my.AddressTest.row;
import static com.jalbetia.chengxiaoer.my.AddressTest.start;
import static com.jalbetia.chengxiaoer.my.AddressTest.text;
import static com.jalbetia.chengxiaoer.my.AddressTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing an order's address: TakeOrderActivity → SelectAddressActivity (add, list, choose) → back; then the
 * same addresses in AddressManagerActivity. Both lists are drawn as a device draws them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SelectAddressTest {

    /** Draws the screen; the list's views then lie inside it, one under the other, n of them address rows. */
    static void rowsShown(Activity a, int n) throws Exception {
        // Draws the decor view onto a bitmap the size of the window so every row is laid out. Each
        // child must then start at or below the previous child's bottom and end within the list's
        // height, which means no overlap and no clipping. Only children that contain tv_name count
        // as address rows.
        TestSupport.settle();
        View d = a.getWindow().getDecorView();
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        ListView l = a.findViewById(R.id.list_address);
        int bottom = 0, rows = 0;
        for (int i = 0; i < l.getChildCount(); i++) {
            View c = l.getChildAt(i);
            assertTrue("view " + i + " at " + c.getTop(), c.getTop() >= bottom && c.getBottom() <= l.getHeight());
            bottom = c.getBottom();
            if (c.findViewById(R.id.tv_name) != null) rows++;
        }
        assertEquals(n, rows);
    }

    @Test
    public void chooseAddressForOrder() throws Exception {
        TestSupport.login("13900001111");
        TakeOrderActivity order = start(TakeOrderActivity.class, null);
        TestSupport.idle(java.time.Duration.ofSeconds(1));
        // With no address yet, TakeOrderActivity shows the empty block, and clicking it opens the
        // selection screen, which is also empty.
        order.findViewById(R.id.lin_no_adddress).performClick();
        Intent si = next(SelectAddressActivity.class);
        SelectAddressActivity s = start(SelectAddressActivity.class, si);
        TestSupport.waitFor(() -> s.findViewById(R.id.lin_no_adddress).getVisibility() == View.VISIBLE);
        for (String name : new String[]{"张三", "李四", "王五"}) {
            s.findViewById(R.id.btn_submit).performClick();
            Intent ai = next(AddAddressActivity.class);
            AddAddressActivity a = start(AddAddressActivity.class, ai);
            // The address form fills tv_address on its own; typing waits for that so the saved
            // address includes it.
            TestSupport.waitFor(() -> !text(a.getWindow().getDecorView(), R.id.tv_address).isEmpty());
            type(a, R.id.tv_address_detail, name + "家");
            type(a, R.id.tv_name, name);
            a.findViewById(R.id.btn_save).performClick();
            TestSupport.waitFor(a::isFinishing);
            // Stands in for the add screen's result so that the selection screen reloads its list
            // after each save.
            shadowOf(s).receiveResult(ai, 0, null);
        }
        TestSupport.waitFor(() -> count(s, R.id.list_address) == 3);
        rowsShown(s, 3);
        // the first address is the default one
        View first = row(s, R.id.list_address, 0), second = row(s, R.id.list_address, 1);
        // Only the first address added is marked as default.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_isdefault).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_isdefault).getVisibility());
        assertEquals("李四", text(second, R.id.tv_name));
        second.findViewById(R.id.lin_address_info).performClick();
        assertEquals(true, s.isFinishing());
        // Choosing a row finishes the screen with result code 1. The intent carries the login
        // number as the phone number, and the detail is the filled-in region followed by the typed
        // text.
        assertEquals(1, shadowOf(s).getResultCode());
        Intent back = shadowOf(s).getResultIntent();
        assertEquals("13900001111", back.getStringExtra("mRecPersonTell"));
        assertEquals("福建省福州市鼓楼区南后街李四家", back.getStringExtra("mAddressDetail"));
        // The result goes back to TakeOrderActivity against si, the intent that started the
        // selection screen.
        shadowOf(order).receiveResult(si, 1, back);
        assertEquals("李四", text(order.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("福建省福州市鼓楼区南后街李四家", text(order.getWindow().getDecorView(), R.id.tv_address_detail));
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_address).getVisibility());
        AddressManagerActivity m = start(AddressManagerActivity.class, null);
        TestSupport.waitFor(() -> count(m, R.id.list_address) == 3);
        rowsShown(m, 3);
    }
}
