/*
 * Swaps PayTask.pay for a shadow that returns a preset answer, runs AlipayUtils.pay and records
 * which callback fires: status 9000 pays, 8000 waits, and 4000 or no status at all fails.
 */
package com.jalbetia.chengxiaoer.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jalbetia.chengxiaoer.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;

/** How AlipayUtils reads the Alipay SDK's answer; the answer is set here, in the tests alone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlipayUtilsTest.AnsweringPayTask.class)
public class AlipayUtilsTest {

    @Implements(PayTask.class)
    public static class AnsweringPayTask {
        /**
         * Static so payWith can set it before each payment; every test in the class shares it.
         */
        static String answer;

        @Implementation
        protected String pay(String orderInfo, boolean isShowPayLoading) {
            return answer;
        }
    }

    @Test
    public void resultStatusPicksTheCallback() throws Exception {
        assertEquals("paid", payWith("resultStatus={9000};memo={};result={ok}"));
        assertEquals("waiting", payWith("resultStatus={8000};memo={处理中};result={}"));
        assertEquals("failed", payWith("resultStatus={4000};memo={失败};result={}"));
        assertEquals("failed", payWith("memo={}"));
    }

    private static String payWith(String answer) throws Exception {
        AnsweringPayTask.answer = answer;
        // A one-element array lets the anonymous subclass write its result into an effectively
        // final local.
        final String[] outcome = new String[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlipayUtils(activity) {
            @Override
            public void onPaySucceed() {
                outcome[0] = "paid";
            }

            @Override
            public void onPayWaitCountersign() {
                outcome[0] = "waiting";
            }

            @Override
            public void onPayFailure() {
                outcome[0] = "failed";
            }
        }.pay("out_trade_no=1");
        // Turns the main looper until a callback has set the outcome, failing the test after the
        // wait limit.
        TestSupport.waitFor(() -> outcome[0] != null);
        return outcome[0];
    }
}
