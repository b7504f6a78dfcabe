/*
 * Drives LoginActivity against StubServer, checking both the successful login and the refused one.
 * askCode types a phone and clicks the code button, then polls StubServer until a new code for
 * that phone appears and returns it. logIn types that code and clicks the login button. serverUser
 * reads the server's own user record by reflection, so each test can compare what the app stored
 * in SharedUtil with what the server holds. Every test starts the server in setUp. A test that
 * stops the server restarts it in a finally block, so later tests still find it running.
 */
package com.jalbetia.chengxiaoer.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.TestSupport;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import stubserver.StubServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The stand-in server's record of the user with this phone. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> serverUser(String tell) throws Exception {
        // users is a static field of StubServer, which is why f.get(null) needs no instance;
        // setAccessible is needed because the field is not reachable from this package.
        Field f = StubServer.class.getDeclaredField("users");
        f.setAccessible(true);
        for (Map<String, Object> u : (List<Map<String, Object>>) f.get(null))
            if (tell.equals(u.get("tell"))) return u;
        return null;
    }

    private static String text(LoginActivity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    /** Types the phone, asks for a code and waits until the server has sent it. */
    private static String askCode(LoginActivity a, String phone) throws Exception {
        ((EditText) a.findViewById(R.id.et_inputphone)).setText(phone);
        // Recording the previous code first lets the wait also catch a second request for the same
        // phone, as the second login in the first test makes.
        String before = StubServer.lastCode(phone);
        a.findViewById(R.id.btn_getcheckcode).performClick();
        TestSupport.waitFor(() -> !Objects.equals(StubServer.lastCode(phone), before));
        return StubServer.lastCode(phone);
    }

    /** Ends a countdown still running, so that it does not tick into later tests. */
    private static void stop(LoginActivity a) {
        if (a.timer != null) a.cancelTimer();
    }

    private static void logIn(LoginActivity a, String code) {
        ((EditText) a.findViewById(R.id.et_inputcode)).setText(code);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginFromOrdersTabSavesAnnouncesAndReturns() throws Exception {
        String phone = "13900000611";
        Intent asked = new Intent(app, LoginActivity.class).putExtra("FromOtherActivity", true); // as the orders tab asks
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        String code = askCode(a, phone);
        // the countdown: the button is off and counts; retyping the phone does not turn it on
        TestSupport.waitFor(() -> text(a, R.id.btn_getcheckcode).equals("59s"));
        assertFalse(a.findViewById(R.id.btn_getcheckcode).isEnabled());
        ((EditText) a.findViewById(R.id.et_inputphone)).setText(phone);
        assertFalse(a.findViewById(R.id.btn_getcheckcode).isEnabled());

        logIn(a, code);
        TestSupport.waitFor(a::isFinishing);
        assertTrue(SharedUtil.getIsLogin());
        assertEquals(phone, SharedUtil.getPhoneNumber());
        Map<String, Object> u = serverUser(phone);
        assertEquals(u.get("userid"), SharedUtil.getUserId());
        assertEquals(u.get("token"), SharedUtil.getTakon());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册成功"));
        // fistreg is expected to end up as the empty string in the server record once the app has
        // reported the first registration.
        TestSupport.waitFor(() -> "".equals(u.get("fistreg")));
        // the new user had no chat id: the app made one and sent it
        assertFalse(SharedUtil.getMeiqiaId().isEmpty());
        assertEquals(SharedUtil.getMeiqiaId(), u.get("meiqiaid"));
        // Nothing is started because this login came from another screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // login from nowhere opens the main screen
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(b, askCode(b, phone));
        TestSupport.waitFor(b::isFinishing);
        // Without the extra, the finished login starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        stop(a);
        stop(b);
    }

    @Test
    public void badPhoneOrWrongCodeIsRefused() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.et_inputphone);
        // Both an empty phone and a 7-digit phone leave the code button disabled.
        for (String p : new String[]{"", "1390000"}) {
            phone.setText(p);
            assertFalse(a.findViewById(R.id.btn_getcheckcode).isEnabled());
        }
        // This 11-digit number enables the button, but the click is refused with a toast and no
        // request is sent.
        phone.setText("12900000612");
        a.findViewById(R.id.btn_getcheckcode).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // After a second of idling, the absence of a code shows that the refused number never
        // reached the server.
        TestSupport.idle(Duration.ofMillis(1000));
        assertNull(StubServer.lastCode("12900000612"));

        String code = askCode(a, "13900000612");
        // This picks a code that surely differs from the real one: "1111" when the real code is
        // "0000", otherwise "0000".
        logIn(a, code.equals("0000") ? "1111" : "0000");
        // The login button stays disabled while the request is in flight and comes back when the
        // reply arrives.
        assertFalse(a.findViewById(R.id.btn_login).isEnabled());
        TestSupport.waitFor(() -> a.findViewById(R.id.btn_login).isEnabled());
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertEquals("登陆", text(a, R.id.btn_login));
        assertFalse(SharedUtil.getIsLogin());
        assertEquals("", SharedUtil.getUserId());
        assertFalse(a.isFinishing());
        assertNull(serverUser("13900000612"));

        // the login passes but the new chat id cannot be sent: the button comes back, the screen stays
        stop(a);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        logIn(a, code);
        // This polls every 20 ms, for at most about 10 s, until the login's work queues something
        // on the main looper. Only then is the server stopped, so the login itself passes but the
        // later request that sends the chat id fails.
        for (int i = 0; i < 500 && main.isIdle(); i++) Thread.sleep(20);
        StubServer.stop();
        try {
            TestSupport.waitFor(() -> a.findViewById(R.id.btn_login).isEnabled());
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        } finally {
            TestSupport.startServer();
        }
    }
}
