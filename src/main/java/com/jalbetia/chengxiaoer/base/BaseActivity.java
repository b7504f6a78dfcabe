/*
 * Abstract base for portrait, title-less activities that share a title bar, a content frame and a
 * hidden retry panel. onCreate registers the activity with the application's ActivityManager and
 * sets the shared layout. It inflates the subclass layout into the frame, then calls initView,
 * initValue and initEvent before logging a Umeng event keyed by the title. onResume and onPause
 * forward to JPush and report page start and end under the current title text. onDestroy removes
 * the activity from the manager. Touching outside a focused EditText hides the soft keyboard.
 */
package com.jalbetia.chengxiaoer.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {

    public TextView mTitle;

    public ImageView ivBack;

    public RelativeLayout rlMessage;

    public TextView tvMessage;

    public ImageView ivCancel;

    public Assistant application;

    private RelativeLayout rlTitle;

    public TextView tvRight;

    private boolean once = false;

    private FrameLayout fl_content;

    public Button btnTryAgain;

    private View loadingView;

    private NetListener netListener;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        application = (Assistant) getApplication();
        // Paired with popActivity in onDestroy; onBackPressed asks this same manager whether this
        // is the only tracked activity.
        application.getActivityManager().pushActivity(this);

        setContentView(R.layout.activity_base);
        // Order matters here. initNetCrashView adds to the fl_content found here, and the subclass
        // hooks run only after every base view exists, so they may call setTitle or
        // setNetListener.
        initBaseView();
        initNetCrashView();
        initView();
        initValue();
        initEvent();
        // Runs after the hooks, so the event carries whatever title they set.
        initUmengCount();
    }

    protected void initBaseView () {
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        fl_content.addView(LayoutInflater.from(this).inflate(inflateContentView(), null));
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title_inbase);
        mTitle = (TextView) findViewById(R.id.tv_title);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.title_blue));
        ivBack = (ImageView) findViewById(R.id.tv_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        rlMessage = (RelativeLayout) findViewById(R.id.lin_online_msg);
        tvMessage = (TextView) findViewById(R.id.tv_noread_online_msg);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                setLeftBtn();
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                setLeftBtn();
            }
        });
    }

    protected void initNetCrashView () {
        // Added after the content view, so when visible it stacks above the content inside the
        // FrameLayout; it starts hidden.
        loadingView = LayoutInflater.from(this).inflate(R.layout.include_nodata, null);
        fl_content.addView(loadingView);
        btnTryAgain = (Button) findViewById(R.id.btn_try_again);
        loadingView.setVisibility(View.GONE);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // setNetListener must have been called before the retry panel is shown, since the
                // click goes straight to netListener.
                netListener.onNetClick();
            }
        });
    }

    public void setNetCrashVisible (boolean isShow) {
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setNetListener (NetListener netListener) {
        this.netListener = netListener;
    }

    public interface NetListener {
        void onNetClick ();
    }

    protected void setHeadVisable (boolean isVisable) {
        if (isVisable) {
            rlTitle.setVisibility(View.VISIBLE);
        } else {
            rlTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle (CharSequence title) {
        super.setTitle(title);
        mTitle.setText(title);
    }

    public String getTitleText () {
        return mTitle.getText().toString();
    }

    /**
     * 获得标题的TextView
     *
     * @return TextView mTitle
     */
    public TextView getTitleView () {
        return mTitle;
    }

    public ImageView getBackView () {
        return ivBack;
    }

    public TextView getTvRight () {
        return tvRight;
    }

    public void setTvRight (String string) {
        tvRight.setText(string);
    }

    public View getTitleLayout () {
        return rlTitle;
    }

    public ImageView getCancelView () {
        return ivCancel;
    }

    public RelativeLayout getRlMessage () {
        return rlMessage;
    }

    public void setNoReadMessageNum (String num) {
        tvMessage.setText(num);
    }

    public RelativeLayout GetRlTile () {
        return rlTitle;
    }

    /**
     * Both the back and cancel icons route here, so an override changes both; by default it acts
     * like the system back key.
     */
    protected void setLeftBtn () {
        onBackPressed();
    }

    private void initUmengCount () {
        Map<String, String> map = new HashMap<>();
        map.put("title", mTitle.getText().toString());
        // The event id and the map's title entry are both the title text. The reported value is
        // that text's hashCode, which may be any int, including a negative one.
        MobclickAgent.onEventValue(this, mTitle.getText().toString(), map, mTitle.getText().hashCode());
    }

    @Override
    protected void onResume () {
        // The page name used here is the title at resume time, while onPause ends the page under
        // the title at pause time. Changing the title in between reports two different names.
        JPushInterface.onResume(this);
        onResumeUmeng();
        super.onResume();
    }

    protected void onResumeUmeng () {
        onResumeUmengTitle(mTitle.getText().toString());
        MobclickAgent.onResume(this);
    }

    /**
     * Overridable so a subclass can report a page name other than its title.
     */
    protected void onResumeUmengTitle (String title) {
        MobclickAgent.onPageStart(title);
    }

    @Override
    protected void onPause () {
        JPushInterface.onPause(this);
        onPauseUmeng();
        super.onPause();
    }

    protected void onPauseUmeng () {
        onPauseUmengTitle(mTitle.getText().toString());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed () {
        // When the manager reports a single activity, MainActivity is started before the default
        // back handling finishes this one. Backing out of the last tracked screen therefore lands
        // on MainActivity.
        if (application.getActivityManager().onlyOneActivity()) {
            Intent startMainActivityIntent = new Intent(this, MainActivity.class);
            startActivity(startMainActivityIntent);
        }
        super.onBackPressed();
    }

    protected void onPauseUmengTitle (String title) {
        MobclickAgent.onPageEnd(title);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        application.getActivityManager().popActivity(this);
    }

    /**
     * 数据初始化
     */
    protected abstract void initValue ();

    /**
     * 事件初始化
     */
    protected abstract void initEvent ();

    /**
     * 具体内容的布局
     */
    protected abstract int inflateContentView ();

    /**
     * 视图初始化
     */
    protected abstract void initView ();

    /**
     * 点击空白区域隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        // Only a finger-down can hide the keyboard, and the event is always passed to super, so
        // the tap still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需隐藏
    private boolean isHideInput (View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the view's window location, which matches the window coordinates of
            // activity-level touches. Example: an EditText at (100, 200), 300 wide and 50 high,
            // spans x 100 to 400 and y 200 to 250. A tap at (150, 220) keeps the keyboard, a tap
            // at (50, 220) hides it, and a tap exactly on an edge counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev
                    .getY() < bottom);
        }
        return false;
    }

    // 隐藏软键盘
    private void HideSoftInput (IBinder token) {
        // A detached view has no window token, and then nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
