package com.jalbetia.chengxiaoer.base;

import com.android.volley.RequestQueue;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;

import org.robolectric.TestLifecycleApplication;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app's Application, which after each test cancels and stops the app's request queue, so the
 * next test gets a new one: an answer to a request of an ended test would otherwise reach the next
 * test's main looper, even before its Application exists, and answer a screen of the ended test.
 * It also stops the stand-in server, which the next test starts afresh, maybe in another sandbox.
 */
public class TestAssistant extends Assistant implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field f = GsonVolleyHttpUtil.class.getDeclaredField("mRequestQueue");
            f.setAccessible(true);
            RequestQueue queue = (RequestQueue) f.get(null);
            if (queue != null) {
                queue.cancelAll(request -> true);
                queue.stop();
            }
            f.set(null, null);
            StubServer.stop();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
