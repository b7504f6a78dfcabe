/*
 * Checks what an order's state and server-side flags allow on the detail screen, which pick-up
 * slots the time popup still offers, and the pay-first prompt shown by TakeOrderActivity. Orders
 * and flags are set up with server calls from OrderInput. The screens are then built under
 * Robolectric and their views read back. Each test logs in with its own number, after setUp has
 * set OrderInput.day to 4 and stored city "1".
 */
package com.jalbetia.chengxiaoer.order;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.jalbetia.chengxiaoer.order.OrderInput.*;
import static org.junit.Assert.*;

/** What an order's state and flags allow, the slots still open, the pay-first prompt. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    @Before
    public void city() {
        TestSupport.startServer();
        OrderInput.day = 4;
        SharedUtil.putCityId(RuntimeEnvironment.getApplication(), "1");
    }

    /** Per action of the detail screen: "-" not shown, "+" usable, "x" shown as done. */
    static String actions(String oid) throws Exception {
        OrderDetailActivity d = detail(oid);
        until(() -> text(d, R.id.tv_order_statue_detail).length() > 0);
        String b = "";
        for (int id : new int[]{R.id.btn_cancel_order, R.id.btn_remind_order, R.id.btn_pay, R.id.tv_pay_statu_btn,
                R.id.btn_goto_evaluate, R.id.btn_goto_send_coupon, R.id.btn_complaint}) {
            View v = d.findViewById(id);
            // isShown is false when the view or any of its ancestors is not visible, so buttons
            // inside hidden containers count as "-".
            b += !v.isShown() ? "-" : v.isEnabled() ? "+" : "x";
        }
        return b;
    }

    @Test
    public void detailActionsFollowStateAndFlags() throws Exception {
        TestSupport.login("13900000810");
        String adr = address("钱一", "东巷1号"), o1 = order(adr, 1), o3 = order(adr, 3), o3r = order(adr, 3),
                o7 = order(adr, 7), o7d = order(adr, 7), o4 = order(adr, 4);
        // o3r and o7d get flags (remind; complain, share, comment) that o3 and o7 lack, so each
        // pair differs in its flags alone.
        call("UporderRemainder?oid=" + o3r);
        call("AddComplain?complainmsg=x&complaintype=y&oid=" + o7d);
        call("AddOrderShare?oid=" + o7d);
        call("AddComment?evaluatescore=5&usertoscore=5&oid=" + o7d);
        // Reading the pairs: o3 "-+----+" turns into o3r "-x----+" once reminded, and o7 "---x+++"
        // turns into o7d "---xxxx" once evaluated, shared and complained about.
        assertEquals("+------ -+----+ -x----+ --++-++ ---x+++ ---xxxx", actions(o1) + " " + actions(o3) + " " + actions(o3r)
                + " " + actions(o4) + " " + actions(o7) + " " + actions(o7d));
    }

    @Test
    public void slotsStillOpen() throws Exception {
        TestSupport.login("13900000811");
        String adr = address("孙二", "西巷2号");
        for (int i = 0; i < 30; i++)
            call("AddNewOrder?ordersource=2&serareaid=2&dateid=1&adressid=" + adr + "&getdate=" + LocalDate.now().plusDays(3));
        // City "2" must be stored before TakeOrderActivity is built, so that its slots come from
        // the area that was just filled.
        SharedUtil.putCityId(RuntimeEnvironment.getApplication(), "2");
        TakeOrderActivity take = Robolectric.buildActivity(TakeOrderActivity.class).setup().get();
        take.findViewById(R.id.lin_pick_time).performClick();
        View pick = popup().getContentView(), now = pick.findViewById(R.id.lin_call_first), days = pick.findViewById(R.id.tab_widget);
        GridView grid = pick.findViewById(R.id.gv_time);
        until(() -> grid.getChildCount() == 5);
        pick.findViewById(R.id.tv_complete).performClick();
        // Completing the popup without choosing a slot gives only a toast.
        assertEquals("请选择取件时间", ShadowToast.getTextOfLatestToast());
        List<View> open = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TextView slot = grid.getChildAt(i).findViewById(R.id.time_tv);
            // A slot of today is enabled only when its first five characters, the start time, sort
            // after TimeUtil.getHour() as a string; zero-padded HH:mm sorts correctly this way.
            assertEquals(slot.getText() + "", slot.getText().toString().substring(0, 5).compareTo(TimeUtil.getHour()) > 0, slot.isEnabled());
            if (slot.isEnabled()) open.add(slot);
        }
        // The open slots are clicked from the last to the first, so the pick-now option must stay
        // hidden until the final click, which picks today's first open slot.
        for (int i = open.size() - 1; i >= 0; i--) {
            open.get(i).performClick();
            idle(200);
            assertEquals("pick-now only with today's first open slot", i == 0 ? View.VISIBLE : View.GONE, now.getVisibility());
        }
        // day takes the values 1 and 3: tab 1 has every slot open, and tab 3 has none because of
        // the orders placed above.
        for (int day = 1; day <= 3; day += 2) {
            child(days, day).performClick();
            idle(300);
            for (int i = 0; i < 5; i++)
                assertEquals("day 3 is full", day == 1, grid.getChildAt(i).findViewById(R.id.time_tv).isEnabled());
        }
        // When no slot of today is still open, pick-now cannot be tried.
        if (open.isEmpty()) return;
        child(days, 0).performClick();
        idle(300);
        // The open slots are the last ones of the five, so the first open one has index 5 -
        // open.size(); with two open slots that is index 3.
        grid.getChildAt(5 - open.size()).findViewById(R.id.time_tv).performClick();
        idle(200);
        now.performClick();
        pick.findViewById(R.id.tv_complete).performClick();
        assertEquals("尽快上门取件", text(take, R.id.tv_right_now));
    }

    /**
     * The prompt dialog seen most recently, so that confirm waits for a newer one and does not
     * reuse it.
     */
    static Dialog shown;

    /** The button of the next pay-first prompt. */
    static View confirm() throws Exception {
        // Waits for a dialog other than shown that has the btn_iknown button, then records that
        // dialog as shown.
        until(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().findViewById(R.id.btn_iknown) != null);
        return (shown = ShadowDialog.getLatestDialog()).findViewById(R.id.btn_iknown);
    }

    @Test
    public void unpaidOrderFirstAsksToPay() throws Exception {
        TestSupport.login("13900000814");
        String oid = order(address("吴五", "中巷5号"), 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        // Recorded after MainActivity is set up, so a dialog raised by main is not taken for
        // TakeOrderActivity's prompt.
        shown = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(TakeOrderActivity.class).setup();
        while (next() != null) ;
        confirm().performClick();
        // With an unpaid order, confirming the prompt starts the payment screen for that order.
        assertEquals(".my.PayOnlineActivity|" + oid + "|59.0|201", pay(next()));
        // After the Pay call, a new TakeOrderActivity prompts again; confirming it finishes the
        // activity and moves main to the orders tab.
        call("Pay?action=Payment&paytype=3&money=59.00&oid=" + oid);
        TakeOrderActivity cash = Robolectric.buildActivity(TakeOrderActivity.class).setup().get();
        confirm().performClick();
        idle(300);
        assertTrue(cash.isFinishing());
        assertEquals("cash: the orders tab", 1, ((ViewPager) main.findViewById(R.id.main_workarea)).getCurrentItem());
        TakeOrderActivity back = Robolectric.buildActivity(TakeOrderActivity.class).setup().get();
        confirm();
        // Cancelling the prompt instead of confirming it also finishes the activity.
        shown.cancel();
        idle(300);
        assertTrue(back.isFinishing());
    }
}
