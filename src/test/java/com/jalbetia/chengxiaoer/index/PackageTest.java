/*
 * Covers the package purchase screen opened from the home tab: its three package rows, the header
 * image, the service notice dialog and the static reference to the live instance. It also covers
 * buying a package: failed payments leave the user's coupon total unchanged, and a successful pay
 * response finishes both the pay and package screens and opens the success screen. open reaches
 * the screen through IndexTest.home and waits for the three rows. coupons reads the coupon total
 * directly from the server's API.
 */
package com.jalbetia.chengxiaoer.index;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.my.MyCouponActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.jalbetia.chengxiaoer.index.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {

    static PackageInWashingActivity open() throws Exception {
        IndexTest.home().findViewById(R.id.iv_package_in_washing).performClick();
        PackageInWashingActivity a = Robolectric.buildActivity(PackageInWashingActivity.class, next(PackageInWashingActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.lv_year_counpon);
        // The three adapter items must exist before rows are read by position.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
        return a;
    }

    /** The number of usable coupons the server holds for the logged-in user. */
    static String coupons() throws Exception {
        String url = SystemConst.BASE_URL + "/api/GetCouponByuser?type=1&index=1&userid=" + SharedUtil.getUserId() + "&token=" + SharedUtil.getTakon();
        try (InputStream in = new URL(url).openStream()) {
            // Keeps only the digits after "total": in the body. If nothing matches, replaceAll
            // returns the whole body, and the test's digit check then fails.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*\"total\":(\\d+).*", "$1");
        }
    }

    @Test
    public void packagesHeaderAndServiceNotice() throws Exception {
        PackageInWashingActivity a = open();
        ListView lv = a.findViewById(R.id.lv_year_counpon);
        // Row 2 is the yearly card at 299. getView with no recycled view inflates a fresh row.
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("洗衣年卡", text(row, R.id.tv_title));
        assertEquals("￥ 299", text(row, R.id.tv_price));
        ImageView head = a.findViewById(R.id.iv_head);
        // The header image counts as loaded once it is a bitmap 120 px wide.
        TestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable && head.getDrawable().getIntrinsicWidth() == 120);
        a.findViewById(R.id.tv_service_guidelines).performClick();
        TestSupport.idle(java.time.Duration.ofMillis(200));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(text(d.getWindow().getDecorView(), R.id.tv_notice_content).startsWith("1. 套餐购买后洗衣券立即放入卡包。"));
        // A second instance becomes the static reference, and destroying it sets that reference
        // back to null.
        ActivityController<PackageInWashingActivity> c = Robolectric.buildActivity(PackageInWashingActivity.class).setup();
        assertSame(c.get(), PackageInWashingActivity.packageInWashingActivity);
        c.destroy();
        assertNull(PackageInWashingActivity.packageInWashingActivity);
    }

    @Test
    public void buyPackageUnpaidStaysUnboughtPaidShowsSuccess() throws Exception {
        PackageInWashingActivity a = open();
        ListView lv = a.findViewById(R.id.lv_year_counpon);
        // Row 1 is the quarterly card, and paying for it while logged out asks for login first.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_pay).performClick();
        assertTrue(next(LoginActivity.class).getBooleanExtra("FromOtherActivity", false));
        TestSupport.login("13900000721");
        while (next() != null) ;
        // The coupon total before buying, to show that the failed payments add nothing.
        String before = coupons();
        assertTrue(before, before.matches("\\d+"));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_pay).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("洗衣季卡", text(pw.getContentView(), R.id.tv_title));
        pw.getContentView().findViewById(R.id.tv_confirm_the_payment).performClick();
        Intent i = next(YearCounponPayActivity.class);
        YearCounponPayActivity pay = Robolectric.buildActivity(YearCounponPayActivity.class, i).setup().get();
        assertEquals("需在线支付 ￥99", text(pay, R.id.tv_moeney));

        // The first confirm cannot start the default payment, toasts that and re-enables the
        // button. After choosing ll_apli_pay, the payment fails with a retry toast. Neither
        // attempt finishes the screen or starts another.
        pay.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> pay.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals("无法调起微信支付", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.ll_apli_pay).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(next());
        assertEquals(before, coupons());

        // errCode 0 is a successful pay response. Handing it to the entry activity finishes the
        // pay and package screens and starts the success screen.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        assertTrue(pay.isFinishing());
        assertTrue(a.isFinishing());
        YearCounponPaySuccessActivity ok = Robolectric.buildActivity(YearCounponPaySuccessActivity.class,
                next(YearCounponPaySuccessActivity.class)).setup().get();
        // The success screen's button opens the coupon list and finishes the success screen.
        ok.findViewById(R.id.btn_to_check_the_package_year_month_circle).performClick();
        next(MyCouponActivity.class);
        assertTrue(ok.isFinishing());
    }
}
