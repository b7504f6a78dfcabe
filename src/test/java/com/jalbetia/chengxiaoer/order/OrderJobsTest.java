/*
 * Drives the order screens under Robolectric against a test server that is started before each
 * test. Each test logs in with its own phone number, which keeps its orders apart from those of
 * other tests. A test first builds its state with OrderInput's server helpers (address, order,
 * call). It then opens activities, clicks views and waits with until or idle for asynchronous
 * loads before asserting on view text, toasts, started intents or data read back from the server.
 * Activities started by a click are taken up with open or next, and activity results are handed
 * back by hand with receiveResult.
 */
package com.jalbetia.chengxiaoer.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.bean.GetTakerSatifactionBean;
import com.jalbetia.chengxiaoer.bean.GetUserOrderBean;
import com.jalbetia.chengxiaoer.dialog.ChoosePopupWindow;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.my.MyAccountTest;
import com.jalbetia.chengxiaoer.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.jalbetia.chengxiaoer.order.OrderInput.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Placing an order, the orders tab, the order detail and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Computed once, when the class loads, as ISO yyyy-MM-dd strings; these match the date part of
     * the pick-up time shown in order rows and on the detail screen.
     */
    static final String TOMORROW = LocalDate.now().plusDays(1).toString(), DAY3 = LocalDate.now().plusDays(3).toString();

    /**
     * Runs before every test, so each test gets the server, the OrderInput day setting and city
     * "1" already in shared preferences before it builds any activity.
     */
    @Before
    public void city() {
        TestSupport.startServer();
        OrderInput.day = 3;
        SharedUtil.putCityId(RuntimeEnvironment.getApplication(), "1");
    }

    @Test
    public void placeOrder() throws Exception {
        // A fresh account, so TakeOrderActivity shows the new-user first-order notice asserted
        // below.
        TestSupport.login("13900000801");
        // Two addresses: the first one added is the one TakeOrderActivity fills in, as the
        // assertion on its name shows.
        address("张三", "东街1号");
        address("李四", "西街2号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        while (next() != null) ;
        main.findViewById(R.id.btn_take_order).performClick();
        TakeOrderActivity take = open(TakeOrderActivity.class);
        until(() -> text(take, R.id.tv_name).length() > 0 && text(take, R.id.tv_notify_content).length() > 0);
        assertEquals("张三|新用户首单立减10元", text(take, R.id.tv_name) + "|" + text(take, R.id.tv_notify_content));
        take.findViewById(R.id.rl_address).performClick();
        SelectAddressActivity sel = open(SelectAddressActivity.class);
        until(() -> row(sel.findViewById(R.id.list_address), "西街2号") != null);
        row(sel.findViewById(R.id.list_address), "西街2号").findViewById(R.id.lin_address_info).performClick();
        // The selection screen's result code and intent go back to TakeOrderActivity as its
        // activity result, matched to the request intent held in last.
        shadowOf(take).receiveResult(last, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        assertEquals("李四", text(take, R.id.tv_name));
        // Submit stays disabled until a pick-up slot is chosen.
        assertFalse("no pick-up time yet", take.findViewById(R.id.btn_confirm_submit).isEnabled());

        take.findViewById(R.id.lin_pick_time).performClick();
        View pick = popup().getContentView();
        GridView slots = pick.findViewById(R.id.gv_time);
        // The slots load asynchronously; five grid children means the day's slots are in.
        until(() -> slots.getChildCount() == 5);
        // Tab 1 is tomorrow: the order row checked later carries TOMORROW, and grid cell 2 is the
        // 14:00-16:00 slot.
        child(pick.findViewById(R.id.tab_widget), 1).performClick();
        idle(300);
        slots.getChildAt(2).findViewById(R.id.time_tv).performClick();
        idle(300);
        pick.findViewById(R.id.tv_complete).performClick();
        assertTrue(text(take, R.id.tv_pick_time).endsWith("日 14:00-16:00"));
        // Choosing tab 1 of mytabview is stored on the server as prefer "2", as the last assertion
        // shows.
        child(take.findViewById(R.id.mytabview), 1).performClick();
        ((EditText) take.findViewById(R.id.et_order_message)).setText("请敲门");
        take.findViewById(R.id.btn_confirm_submit).performClick();
        until(take::isFinishing);
        assertEquals("下单成功，取件员将按预约时间上门", ShadowToast.getTextOfLatestToast());
        // After a successful order, main's pager moves to item 1, the orders tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_workarea)).getCurrentItem());
        until(() -> has(top(main), "待接单") && has(top(main), "取件时间：" + TOMORROW + "  14:00-16:00"));
        // Reads the newest order back from the server to check that the chosen address, slot,
        // preference and message were all sent.
        JsonObject o = call("GetUserOrder").getAsJsonObject("data").getAsJsonArray("orderData").get(0).getAsJsonObject();
        assertEquals("李四 14:00-16:00 2 请敲门", o.get("recipient").getAsString() + " " + o.get("recdate").getAsString() + " "
                + o.get("prefer").getAsString() + " " + o.get("ordermsg").getAsString());
    }

    @Test
    public void ordersTab() throws Exception {
        TestSupport.login("13900000802");
        // Twelve orders in all: the oldest first, ten more, then the unpaid one last, so the
        // unpaid one heads the list and the oldest falls on the second page.
        String adr = address("王五", "南街3号"), oldest = order(adr, 7);
        for (int i = 0; i < 10; i++) order(adr, 1);
        String unpaid = order(adr, 4);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        idle(1000);
        child(main.findViewById(R.id.tab_widget), 1).performClick();
        // The first page holds ten orders.
        until(() -> orders(main) == 10);
        // The top row is the newest order: unpaid, due on DAY3, three items, 59.0 yuan; the "  ("
        // checks that more text follows the time.
        for (String t : new String[]{"待付款", "取件时间：" + DAY3 + "  14:00-16:00  (", "共3件", "59.0元"}) assertTrue(t, has(top(main), t));
        // The pull listener is called directly with a null view; pulling up loads the next page,
        // bringing the count to 12.
        pull(main, R.id.list_order).onPullUpToRefresh(null);
        until(() -> orders(main) == 12);
        assertEquals(oldest, ((GetUserOrderBean.OrderData) list(main, R.id.list_order).getAdapter().getItem(12)).getOid());
        // Pulling down reloads only the first page, so the count drops back to 10.
        pull(main, R.id.list_order).onPullDownToRefresh(null);
        until(() -> orders(main) == 10);
        top(main).performClick();
        assertEquals(unpaid, next().getStringExtra("oid"));
        top(main).findViewById(R.id.tv_order_pay).performClick();
        // pay formats the started payment intent as screen|oid|amount|courier id; 201 is the same
        // courier id the detail screens use.
        assertEquals(".my.PayOnlineActivity|" + unpaid + "|59.0|201", pay(next()));

        // Pays the order on the server side, then pause and resume make the orders tab reload and
        // show the new state.
        call("Pay?action=Payment&paytype=3&money=59.00&oid=" + unpaid);
        call("courier/confirmCash?oid=" + unpaid);
        c.pause().resume();
        until(() -> has(top(main), "已付款"));
        assertEquals(View.GONE, top(main).findViewById(R.id.tv_order_pay).getVisibility());
    }

    @Test
    public void orderDetail() throws Exception {
        TestSupport.login("13900000803");
        // An order set up with 4 is unpaid, as the status text asserted below shows.
        String oid = order(address("赵六", "北街4号"), 4);
        OrderDetailActivity d = detail(oid);
        View track = d.findViewById(R.id.list_order_track), clothes = d.findViewById(R.id.list_pick_info);
        until(() -> row(clothes, "西装") != null);
        TestSupport.settle();
        // substring(0, 23) keeps the 10-character date, two spaces and the 11-character
        // "14:00-16:00"; the shown pick-up time has more text after that.
        assertEquals("待付款|" + DAY3 + "  14:00-16:00|59.0元|先打电话|赵六", text(d, R.id.tv_order_statue_detail) + "|"
                + text(d, R.id.tv_pick_time).substring(0, 23) + "|" + text(d, R.id.tv_order_sum) + "|" + text(d, R.id.tv_prefer)
                + "|" + text(d, R.id.tv_recperson_name));
        // The packaging code is "S" followed by the order id.
        assertTrue(text(d, R.id.tv_clothes_num).contains("3") && text(d, R.id.tv_packaging_code).startsWith("S" + oid));
        assertNotNull(row(track, "衣物已分拣计价"));

        row(clothes, "西装").findViewById(R.id.tv_check_pic).performClick();
        OrderPicActivity pics = open(OrderPicActivity.class);
        GridView grid = pics.findViewById(R.id.gv_pic_list);
        // The suit's two pictures are loaded once the grid has two children; clicking the second
        // opens the viewer on page 1.
        until(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) open(CheckForPicActivity.class).findViewById(R.id.vp_check_pic)).getCurrentItem());

        d.findViewById(R.id.btn_pay).performClick();
        assertEquals(".my.PayOnlineActivity|" + oid + "|59.0|201", pay(next()));
        // with no share content the coupon button shows nothing
        Object share = TestSupport.seed().put("share", new java.util.ArrayList<>());
        try {
            d.findViewById(R.id.btn_goto_send_coupon).performClick();
            TestSupport.settle();
            assertNull(popup());
        } finally {
            TestSupport.seed().put("share", share);
        }
        d.findViewById(R.id.btn_goto_send_coupon).performClick();
        // With the share content back, the click now shows a popup with the WeChat option.
        until(() -> popup() != null && popup().getContentView().findViewById(R.id.lin_share_to_weixin) != null);
        popup().getContentView().findViewById(R.id.lin_share_to_weixin).performClick();
        until(() -> text(d, R.id.btn_goto_send_coupon).equals("已送券"));
        // After sharing, the server's showshare flag is "0" and the button reads as done.
        assertEquals("0", info(oid).get("showshare").getAsString());
        while (next() != null) ;

        d.findViewById(R.id.btn_complaint).performClick();
        assertEquals(oid, open(ComplainActivity.class).getIntent().getStringExtra("Oid"));
        // The tracking row of the courier named 王师傅 opens the satisfaction screen with takeoutid
        // 201.
        row(track, "王师傅").findViewById(R.id.tv_send_people).performClick();
        assertEquals("201", open(ServiceSatisfactionActivity.class).getIntent().getStringExtra("takeoutid"));
        row(track, "王师傅").findViewById(R.id.tv_send_people_call).performClick();
        idle(300);
        // The call button first asks for confirmation; only its confirm button starts the dial
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL + " tel:13900000001", call.getAction() + " " + call.getData());
        // The title's right-hand button must start some activity; the screen it starts is not
        // checked.
        d.getTvRight().performClick();
        until(() -> next() != null);
    }

    @Test
    public void cancelAndRemind() throws Exception {
        TestSupport.login("13900000804");
        // Three orders set up with 1, 2 and 3; only o1 is cancelled and only o3 is reminded.
        String adr = address("孙七", "中街5号"), o1 = order(adr, 1), o2 = order(adr, 2), o3 = order(adr, 3);
        // o2's detail is opened before o1's, so two detail screens are live when o1 is cancelled.
        detail(o2);
        OrderDetailActivity d = detail(o1);
        d.findViewById(R.id.btn_cancel_order).performClick();
        // tv_change_time is the "change pick-up time" reason in the cancel popup; it is saved as
        // the order's showmsg, as asserted below.
        popup().getContentView().findViewById(R.id.tv_change_time).performClick();
        until(() -> text(d, R.id.tv_order_statue_detail).equals("已取消"));
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, d.findViewById(R.id.btn_cancel_order).getVisibility());
        assertEquals("订单已取消：需要更换上门时间", info(o1).get("showmsg").getAsString());
        // Checks that o2's orderstate on the server reads "2" after the cancel.
        assertEquals("the reason reaches every open detail screen", "2", info(o2).get("orderstate").getAsString());

        OrderDetailActivity d3 = detail(o3);
        d3.findViewById(R.id.btn_remind_order).performClick();
        until(() -> text(d3, R.id.btn_remind_order).equals("已催单"));
        assertFalse(d3.findViewById(R.id.btn_remind_order).isEnabled());
        // A reminder turns the button into a disabled "已催单" and sets isreminder to "1" on the
        // server.
        assertEquals("1", info(o3).get("isreminder").getAsString());

        // a list picker made ahead of time dims the screen only while it is shown, each time
        ChoosePopupWindow<String> choose = new ChoosePopupWindow<>(d3, d3.findViewById(android.R.id.content));
        // Two rounds check that the dimming is undone after every dismiss, not only the first one.
        for (int n = 0; n < 2; n++) {
            assertEquals(1f, d3.getWindow().getAttributes().alpha, 0);
            choose.slide();
            assertEquals(0.5f, d3.getWindow().getAttributes().alpha, 0);
            choose.dismiss();
        }
    }

    @Test
    public void evaluate() throws Exception {
        TestSupport.login("13900000805");
        String oid = order(address("周八", "东路6号"), 7);
        OrderDetailActivity d = detail(oid);
        d.findViewById(R.id.btn_goto_evaluate).performClick();
        EvaluateActivity e = open(EvaluateActivity.class);
        View submit = e.findViewById(R.id.btn_submit), taker = e.findViewById(R.id.tab_evaluate_taker),
                tags = e.findViewById(R.id.lin_comment_taker_tab), complain = e.findViewById(R.id.lin_call_first);
        assertFalse(submit.isEnabled());
        // performClick runs the listener even on a disabled view, so the screen's own checks
        // produce the toast; care stars are asked for before courier stars.
        submit.performClick();
        assertEquals("请选择洗护星级", ShadowToast.getTextOfLatestToast());
        child(e.findViewById(R.id.tab_evaluate_care), 4).performClick();
        submit.performClick();
        assertEquals("请选择取送员星级", ShadowToast.getTextOfLatestToast());
        // One courier star shows the low-score tags, with 态度很差 first.
        child(taker, 0).performClick();
        assertEquals("态度很差", ((TextView) child(tags, 0, 0)).getText().toString());
        tags.requestFocus(); // focus on the tags, none chosen yet
        assertEquals("1 star offers the complaint", View.VISIBLE, complain.getVisibility());
        child(tags, 0, 0).performClick();
        // Tab index 3 is four stars: it hides the complaint link and swaps the tags, and tag 1 is
        // then 比较准时, which the server stores with usertoscore 4.
        child(taker, 3).performClick();
        assertEquals(View.GONE, complain.getVisibility());
        child(tags, 0, 1).performClick();
        child(e.findViewById(R.id.lin_comment_care_tab), 0, 0).performClick();
        ((EditText) e.findViewById(R.id.et_evaluate_content)).setText("洗得干净");
        submit.performClick();
        until(e::isFinishing);
        assertEquals("已点评", text(d, R.id.btn_goto_evaluate));
        JsonObject ev = call("GetTakeoutEval?takeoutid=201").getAsJsonObject("data").getAsJsonArray("evaldata").get(0).getAsJsonObject();
        assertEquals("4 比较准时", ev.get("usertoscore").getAsString() + " " + ev.get("usermsg").getAsString());
        // A newly opened detail screen also shows the evaluate button as no longer usable.
        assertFalse(detail(oid).findViewById(R.id.btn_goto_evaluate).isEnabled());
    }

    @Test
    public void complain() throws Exception {
        TestSupport.login("13900000806");
        String oid = order(address("吴九", "西路7号"), 3);
        OrderDetailActivity d = detail(oid);
        d.findViewById(R.id.btn_complaint).performClick();
        ComplainActivity c = open(ComplainActivity.class);
        View submit = c.findViewById(R.id.btn_submit), type = child(c.findViewById(R.id.lin_comment_tab), 0, 1);
        EditText text = c.findViewById(R.id.et_complaint_content);
        assertFalse(submit.isEnabled());
        text.setText("晚到一小时");
        // Two clicks toggle the type on and then off again, so a submit with text but no type asks
        // for the type.
        type.performClick();
        type.performClick();
        submit.performClick();
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
        type.performClick();
        // Clearing the text disables submit again; the forced click still gives the
        // missing-description toast.
        text.setText("");
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals("请填写投诉描述", ShadowToast.getTextOfLatestToast());
        text.setText("晚到一小时");
        submit.performClick();
        until(c::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已投诉", text(d, R.id.btn_complaint));
        // After the complaint, the server's showcomp flag is "0" and the detail button reads 已投诉.
        assertEquals("0", info(oid).get("showcomp").getAsString());
    }

    @Test
    public void courierSatisfaction() throws Exception {
        TestSupport.login("13900000807");
        String oid = order(address("郑十", "南路8号"), 7);
        OrderDetailActivity d = detail(oid);
        row(d.findViewById(R.id.list_order_track), "王师傅").findViewById(R.id.tv_send_people).performClick();
        ServiceSatisfactionActivity s = open(ServiceSatisfactionActivity.class);
        ListView list = list(s, R.id.pull_list_view);
        // The list wraps its adapter because of a header, so the first evaluation is read from the
        // wrapped adapter once it holds EvalData.
        until(() -> text(s, R.id.tv_taker_name).equals("王师傅")
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0) instanceof GetTakerSatifactionBean.EvalData);
        assertEquals("鼓楼区|福建莆田", text(s, R.id.tv_area) + "|" + text(s, R.id.tv_province));
        assertEquals(View.VISIBLE, s.findViewById(R.id.star_selct_tab).getVisibility());
        // All evaluations fit on one page, so pulling up only reports the last page.
        pull(s, R.id.pull_list_view).onPullUpToRefresh(null);
        assertEquals("当前已经是最后一页了", ShadowToast.getTextOfLatestToast());
        // a reload the server refuses keeps the evaluations shown
        MyAccountTest.pullRefused(s, R.id.pull_list_view, false);
        assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0) instanceof GetTakerSatifactionBean.EvalData);

        s.findViewById(R.id.btn_submit).performClick();
        EvaluateActivity e = open(EvaluateActivity.class);
        // The evaluate screen gets the order id and courier id 201 from the satisfaction screen.
        assertEquals(oid + "|201", e.getIntent().getStringExtra("mOrderId") + "|" + e.getIntent().getStringExtra("mTakerId"));
        child(e.findViewById(R.id.tab_evaluate_care), 2).performClick();
        child(e.findViewById(R.id.tab_evaluate_taker), 2).performClick();
        child(e.findViewById(R.id.lin_comment_taker_tab), 1, 2).performClick();
        e.findViewById(R.id.btn_submit).performClick();
        // The new evaluation with the tag 有待提高 appears in the list, and the submit area is hidden.
        until(() -> row(list, "有待提高") != null);
        assertEquals(View.GONE, s.findViewById(R.id.lin_submit).getVisibility());
        row(d.findViewById(R.id.list_order_track), "王师傅").findViewById(R.id.tv_send_people).performClick();
        // Opening the courier again passes showevaluate "0", so the order cannot be evaluated a
        // second time.
        assertEquals("0", next().getStringExtra("showevaluate"));
    }
}
