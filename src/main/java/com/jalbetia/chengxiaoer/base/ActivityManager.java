/*
 * Keeps a stack of open activities and a separate count of started activities, and uses the count
 * to detect moves between foreground and background. Callers push and pop the stack themselves; of
 * the lifecycle callbacks, only onActivityStarted and onActivityStopped do anything. They tell the
 * Delegate when the started count goes from 0 to 1 or from 1 to 0. popAllActivityExceptOne
 * finishes and unstacks each activity whose exact class is not in its keep list.
 */
package com.jalbetia.chengxiaoer.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * Activity栈管理: 由BaseActivity入栈出栈; 生命周期回调只用来统计前后台切换
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The last element is the top. Stack.remove(Object) takes out the first equal entry from any
     * position, not only the top.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private final Delegate delegate;

    // 处于started状态的Activity个数
    private int startedCount;

    public ActivityManager(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onEnterFrontStage();

        void onEnterBackStage();
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶Activity, 栈空时为null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * True only when exactly one activity is stacked; an empty stack gives false.
     */
    public boolean onlyOneActivity() {
        return activityStack.size() == 1;
    }

    /**
     * 结束所有Activity并清空栈
     */
    public void popAllActivity() {
        // With no classes passed, keep is an empty array, so nothing matches and every stacked
        // activity is finished.
        popAllActivityExceptOne();
    }

    /**
     * 结束除keep中的类以外的所有Activity
     */
    public void popAllActivityExceptOne(Class<?>... keep) {
        // Iterates over a copy because the loop removes from activityStack; removing from the
        // stack while iterating it directly would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Compares exact runtime classes, so a subclass of a kept class is still finished.
            if (!Arrays.asList(keep).contains(activity.getClass())) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value, so only the step from 0 to 1 counts as entering the
        // foreground.
        if (startedCount++ == 0) {
            delegate.onEnterFrontStage();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement tests the new value, so reaching 0 means the last started activity
        // stopped. When switching from one activity to another, the next one starts before the
        // previous one stops, so the count stays above zero and no background event fires.
        if (--startedCount == 0) {
            delegate.onEnterBackStage();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
