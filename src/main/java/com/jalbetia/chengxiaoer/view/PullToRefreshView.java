/*
 * Wraps one scrollable child below a text header that starts hidden by a negative top margin equal
 * to its height. onInterceptTouchEvent takes over a downward drag once the drag passes the touch
 * slop, but only while not refreshing and with the child at its top. onTouchEvent then moves the
 * header by half the drag distance. Releasing with the header fully shown starts a refresh and
 * calls the listener. finishRefreshing must be called afterwards to hide the header, restore the
 * title and allow new pulls.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.utils.ScreenUtil;

/**
 * 下拉刷新容器，包裹一个可滚动的子View，子View滚动到顶部时才能下拉
 */
public class PullToRefreshView extends LinearLayout {

    private TextView mHeader;
    /**
     * 60dp converted to pixels; also the size of the header's hidden negative margin.
     */
    private int mHeaderHeight;
    /**
     * Raw screen Y of the last ACTION_DOWN seen while intercepting; onTouchEvent measures the drag
     * from it.
     */
    private float mDownY;
    /**
     * Set when onRefresh is called and cleared by finishRefreshing. While it is set, interception
     * refuses new pulls.
     */
    private boolean mRefreshing;
    private View mHideTitle;
    private PullToRefreshListener mListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = ScreenUtil.dip2px(context, 60);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText("下拉刷新");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        lp.topMargin = -mHeaderHeight;
        // Index 0 puts the header above the content, so the content from the layout ends up at
        // index 1.
        addView(mHeader, 0, lp);
    }

    /**
     * 下拉时隐藏的标题栏，刷新结束后恢复
     */
    public void setHideTitle(View title) {
        mHideTitle = title;
    }

    /**
     * @param id 区分不同界面，未使用
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
    }

    public void finishRefreshing() {
        mRefreshing = false;
        mHeader.setText("下拉刷新");
        setHeaderMargin(-mHeaderHeight);
        if (mHideTitle != null) {
            mHideTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing
                && ev.getRawY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !getChildAt(1).canScrollVertically(-1)) {
            // getChildAt(1) is the content below the header. When canScrollVertically(-1) is
            // false, the content is at its top.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Example with a 90px header: a 120px drag gives 60 - 90 = -30, so the header is partly
        // shown; a 180px drag gives 0, which is ready to refresh. The value is capped at +90.
        int margin = Math.min((int) (ev.getRawY() - mDownY) / 2 - mHeaderHeight, mHeaderHeight);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The lower bound keeps the header from going above its hidden position when the
                // finger moves back up.
                setHeaderMargin(Math.max(margin, -mHeaderHeight));
                mHeader.setText(margin >= 0 ? "释放立即刷新" : "下拉刷新");
                if (mHideTitle != null) {
                    mHideTitle.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no listener, a full pull just resets like a short one.
                if (margin >= 0 && mListener != null) {
                    mRefreshing = true;
                    mHeader.setText("正在刷新···");
                    setHeaderMargin(0);
                    mListener.onRefresh();
                } else {
                    finishRefreshing();
                }
                break;
        }
        // Consumes every event, so the whole gesture stays with this view once it is intercepted.
        return true;
    }

    /**
     * Reassigning the params requests a new layout with the changed margin.
     */
    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.topMargin = margin;
        mHeader.setLayoutParams(lp);
    }

    public interface PullToRefreshListener {
        void onRefresh();
    }
}
