/*
 * Opens the introduce page the way the home tab's about button does. It checks the title, loaded
 * URL, mixed-content setting and visible controls, and that the order button asks for login first.
 * It also checks the chat badge counting unread agent messages after a resume, and the share
 * popup's points toast. about reuses IndexTest.home, clicks the about item and builds the page
 * from the intent that click started.
 */
package com.jalbetia.chengxiaoer.index;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.my.ChatActivity;
import com.jalbetia.chengxiaoer.order.TakeOrderActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.meiqia.core.MQManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.jalbetia.chengxiaoer.index.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroduceTest {

    /** The introduce page as the home tab opens it for its "about" item. */
    static ActivityController<IntroduceActivity> about() throws Exception {
        IndexTest.home().findViewById(R.id.tv_right).performClick();
        // Building from the captured intent passes along the title and URL extras the home tab
        // sent.
        return Robolectric.buildActivity(IntroduceActivity.class, next(IntroduceActivity.class)).setup();
    }

    @Test
    public void pageLoadsWithTitleAndOrderNowAsksLoginFirst() throws Exception {
        IntroduceActivity a = about().get();
        assertEquals("关于我们", text(a, R.id.tv_title_introduce));
        WebView web = a.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/about"));
        // The page's web view must block mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        for (int id : new int[]{R.id.lin_submit, R.id.rl_chat_online, R.id.tv_recomand})
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(next(LoginActivity.class).getBooleanExtra("FromOtherActivity", false));
        // The login prompt does not finish this page, so the user comes back to it. After login,
        // the order click opens the order screen and finishes the page.
        assertFalse(a.isFinishing());
        TestSupport.login("13900000711");
        while (next() != null) ;
        a.findViewById(R.id.btn_submit).performClick();
        next(TakeOrderActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void chatShowsUnreadCountAndShareReportsPoints() throws Exception {
        TestSupport.login("13900000712");
        ActivityController<IntroduceActivity> c = about();
        IntroduceActivity a = c.get();
        View badge = a.findViewById(R.id.rl_chat_online).findViewById(R.id.lin_online_msg);
        // Two agent messages arrive for the logged-in user's chat id. The pause and resume let the
        // page refresh its badge, which must then read 2.
        MQManager.getInstance(a).receiveAgentMessage(SharedUtil.getMeiqiaId(), "您好");
        MQManager.getInstance(a).receiveAgentMessage(SharedUtil.getMeiqiaId(), "在吗");
        c.pause().resume();
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", text(badge, R.id.tv_noread_online_msg));
        a.findViewById(R.id.tv_online).performClick();
        // Consumes started intents until one is the chat screen.
        TestSupport.waitFor(() -> {
            Intent i = next();
            return i != null && ChatActivity.class.getName().equals(i.getComponent().getClassName());
        });

        a.findViewById(R.id.tv_recomand).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        pw.getContentView().findViewById(R.id.lin_share_to_weixin).performClick();
        // Sharing opens a chooser, and the server then reports 5 points for it.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        TestSupport.waitFor(() -> "分享成功，积分+5".equals(ShadowToast.getTextOfLatestToast()));
    }
}
