/*
 * Abstract base fragment that inflates mLayoutId and runs initView, initValue, initBaseValue and
 * initEvent in that order. It reports page start and end under its simple class name. It also
 * drives a step-wise flow: setFirstStep, nextStep and lastStep replace the container mRid and
 * track depth in mCurrentStep. goRoot and busiFrameClear pop every back-stack entry. currenttab is
 * static, so one tab index is shared by all instances.
 */
package com.jalbetia.chengxiaoer.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.utils.TypefaceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有Fragment的父类
 */
public abstract class BaseFragment extends Fragment {

    public View mVRoot;

    /**
     * Must be assigned before onCreateView runs, since it is the layout inflated there.
     */
    public int mLayoutId;

    /**
     * Back-stack entries added since the last setFirstStep, counting that one; lastStep depends on
     * it.
     */
    private int mCurrentStep;

    private int mRid;

    private boolean isFirstLogin = false;

    private boolean isLogin = false;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVRoot = inflater.inflate(mLayoutId, container, false);

        // A clickable root consumes touches on its empty areas instead of letting them reach views
        // behind it.
        mVRoot.setClickable(true);
        initView();
        initValue();
        initBaseValue();
        initEvent();
        return mVRoot;
    }

    /**
     * 抽象方法，数据初始化
     */
    protected abstract void initValue ();

    /**
     * 抽象方法，初始化界面
     */
    protected abstract void initView ();

    /**
     * 抽象方法，事件绑定
     */
    protected abstract void initEvent ();

    /**
     * 内部十分需要一些牵动主要的值,抽象方法强制实现
     */
    protected abstract void initBaseValue ();

    // 修改字体
    private void initFonts () {
        if (mVRoot instanceof ViewGroup) {
            TypefaceUtil.updateAllFonts((ViewGroup) mVRoot);
        } else {
            // 错误提示
            ToastUtil.showToast(getActivity(), "");
        }
    }

    /**
     * Id值
     *
     * @param id_val ID_GV
     */
    public void setRid (int id_val) {
        mRid = id_val;
    }

    public static int currenttab;

    /**
     * 得到当前Tab页
     *
     * @return 当前Tab页
     */
    public int getCurrentTab () {
        return currenttab;
    }

    /**
     * 设置当前的Tab页
     *
     * @param currenttab 当前Tab页
     */
    public void setCurrentTab (int currenttab) {
        BaseFragment.currenttab = currenttab;
    }

    @Override
    public void onResume () {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause () {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 系统中FragmentManager中的回到Root页面
     */
    public void goRoot () {
        // popBackStack is asynchronous, so the count is read once and that many pops are queued.
        // With 3 entries, 3 pops run later and leave the stack empty.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        int number = fm.getBackStackEntryCount();
        for (int i = 0; i < number; i++) {
            fm.popBackStack();
        }
    }

    /**
     * 系统中FragmentManager中的回到上一页
     */
    public void goBack () {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    /**
     * 第一步
     *
     * @param fragment 三级页面
     */
    public void setFirstStep (Fragment fragment) {
        // Uses the activity's manager, while nextStep and lastStep use getFragmentManager(); both
        // refer to the same stack only when this fragment sits directly in the activity.
        mCurrentStep = 1;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(mRid, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 进入下一步
     *
     * @param fragment 三级页面
     */
    public void nextStep (Fragment fragment) {
        mCurrentStep++;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(mRid, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 返回上一步
     *
     * @param fragment 三级页面
     */
    public void lastStep (Fragment fragment) {
        // Pops mCurrentStep - 1 entries, then pushes the given fragment as a new first step.
        // Example: setFirstStep then two nextStep calls give a count of 3. lastStep pops 2, adds 1
        // and resets the count to 1.
        for (int i = 0; i < mCurrentStep - 1; i++) {
            getFragmentManager().popBackStack();
        }
        setFirstStep(fragment);
    }

    /**
     * 清空子Fragment栈
     */
    public void busiFrameClear () {
        // Same as goRoot, but on this fragment's own manager.
        FragmentManager fm = getFragmentManager();
        int number = fm.getBackStackEntryCount();
        for (int i = 0; i < number; i++) {
            fm.popBackStack();
        }
    }

    /**
     * @return 得到Context
     */
    public Context getAsstContext () {
        // Reads the application context that Assistant stores statically, so it works even when
        // getActivity() is null, once Assistant.onCreate has run.
        return Assistant.getContext();
    }

    /**
     * 得到String
     *
     * @param strId 相应的String的id值
     * @return 相应的String
     */
    public String getAsstString (int strId) {
        return getAsstContext().getString(strId);
    }

    public String getAsstString (int strId, Object... formatArgs) {
        return getAsstContext().getString(strId, formatArgs);
    }

    public String[] getAsstStringArray (int id) {
        return getAsstContext().getResources().getStringArray(id);
    }

    /**
     * Lets anonymous inner classes reach the fragment, since this inside them means the inner
     * object.
     */
    public Fragment getThis () {
        return this;
    }
}
