package com.jalbetia.chengxiaoer;

import android.widget.EditText;

import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in server once per JVM, at the address of the chengxiaoer.server setting,
 * and runs the main looper until what a test waits for has come.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() {
        StubServer.start(URI.create(System.getProperty("chengxiaoer.server", "http://127.0.0.1:18090")).getPort());
    }

    /** Runs the main looper (its clock moving 100 ms a step) until the condition holds, at most about 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until every request the app has sent is answered and handled. */
    @SuppressWarnings("unchecked")
    public static void settle() throws Exception {
        java.lang.reflect.Field q = GsonVolleyHttpUtil.class.getDeclaredField("mRequestQueue");
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        q.setAccessible(true);
        current.setAccessible(true);
        waitFor(() -> q.get(null) == null || ((java.util.Set<Object>) current.get(q.get(null))).isEmpty());
    }

    /** Runs the main looper until the app's requests are handled, then for the given time of its clock. */
    public static void idle(Duration duration) {
        try {
            settle();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Logs in through the app's login screen: asks the server for a code, then logs in with it. */
    public static LoginActivity login(final String phone) throws Exception {
        startServer();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_inputphone)).setText(phone);
        final String before = StubServer.lastCode(phone);
        activity.findViewById(R.id.btn_getcheckcode).performClick();
        waitFor(() -> !java.util.Objects.equals(StubServer.lastCode(phone), before));
        ((EditText) activity.findViewById(R.id.et_inputcode)).setText(StubServer.lastCode(phone));
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        return activity;
    }

    /** The stand-in server's seed data, read at each request (a test puts back what it changes). */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, Object> seed() throws Exception {
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("S");
        f.setAccessible(true);
        return (java.util.Map<String, Object>) f.get(null);
    }

    /** Settles a WeChat or Alipay trade on the stand-in server as paid, as the provider's answer would; only tests do this. */
    public static void paid(String tradeno) throws Exception {
        java.lang.reflect.Field pays = StubServer.class.getDeclaredField("pays");
        pays.setAccessible(true);
        for (java.lang.reflect.Method m : StubServer.class.getDeclaredMethods()) {
            if (m.getName().equals("settle")) {
                m.setAccessible(true);
                synchronized (StubServer.class) {
                    m.invoke(null, ((java.util.Map<?, ?>) pays.get(null)).get(tradeno));
                }
            }
        }
    }
}
