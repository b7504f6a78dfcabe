/*
 * Horizontal scroller for a swipeable row: at measure time the wrapper's first child is widened to
 * the scroller's own width, so the second child, the menu, starts off screen to the right. On lift
 * or cancel the row snaps fully open when dragged past half the menu's width, otherwise it snaps
 * shut; opening first tells the listener.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左滑显示菜单(如删除按钮)的列表项。
 * 唯一的子View为水平LinearLayout：第一个子View是内容(宽度设为本控件宽度)，第二个是菜单
 */
public class SlidingMenu extends HorizontalScrollView {

    private IsOpenListener isOpenListener;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setIsOpenListener(IsOpenListener isOpenListener) {
        this.isOpenListener = isOpenListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup wrapper = (ViewGroup) getChildAt(0);
        // Requires a single ViewGroup child holding the content at index 0; the width is set
        // before super measures so it takes effect in this same pass.
        wrapper.getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            int menuWidth = ((ViewGroup) getChildAt(0)).getChildAt(1).getWidth();
            // With a 200 px menu, a release at scrollX 101 opens it and one at 100 closes it.
            if (getScrollX() > menuWidth / 2) {
                // 先通知(会关闭其它已打开的菜单)，再打开自己
                if (isOpenListener != null) {
                    isOpenListener.OpenListener();
                }
                smoothScrollTo(menuWidth, 0);
            } else {
                closeMenu();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    public interface IsOpenListener {
        void OpenListener();
    }
}
