/*
 * ViewPager whose pages come from a plain Adapter, wrapped in a PagerAdapter that builds a new
 * view for each page and rebuilds the pages when the Adapter reports a change. Page selection,
 * setSelection, setFlowIndicator and setmSideBuffer each push the current item modulo the side
 * buffer to the indicator. Auto flow is a runnable posted on this view that moves one page on and
 * re-posts itself every timeSpan ms until it is removed.
 */
package com.jalbetia.chengxiaoer.view.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 广告轮播：用普通Adapter提供页面的ViewPager，可自动轮播，
 * adapter数量可以是Integer.MAX_VALUE，真实数量由setmSideBuffer给出，供指示器使用
 */
public class ViewFlow extends ViewPager {

    private Adapter mAdapter;
    private CircleFlowIndicator mIndicator;
    private int mSideBuffer;
    private boolean isAutoFlow;
    private long timeSpan = 3000;

    private Runnable mFlowRunnable = new Runnable() {
        @Override
        public void run() {
            // There is no wrap at the end: ViewPager clamps the item to the last page, yet the
            // runnable keeps re-posting.
            setCurrentItem(getCurrentItem() + 1, true);
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // convertView is always null, so the Adapter makes a fresh view, and that view is
                // also the key object isViewFromObject compares.
                View view = mAdapter.getView(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes each notifyDataSetChanged recreate the attached pages, so
                // new data shows at once.
                return POSITION_NONE;
            }
        };
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                pagerAdapter.notifyDataSetChanged();
            }
        });
        setAdapter(pagerAdapter);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        updateIndicator();
    }

    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        updateIndicator();
    }

    public void setSelection(int position) {
        setCurrentItem(position, false);
        updateIndicator();
    }

    public void setIsAutoFlow(boolean isAutoFlow) {
        this.isAutoFlow = isAutoFlow;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        if (isAutoFlow) {
            // Removing first keeps at most one pending post, so repeated starts do not speed up
            // the flow; nothing is posted unless setIsAutoFlow(true) came first.
            removeCallbacks(mFlowRunnable);
            postDelayed(mFlowRunnable, timeSpan);
        }
    }

    public void stopAutoFlowTimer() {
        removeCallbacks(mFlowRunnable);
    }

    public void destoryView() {
        stopAutoFlowTimer();
    }

    private void updateIndicator() {
        if (mIndicator != null && mSideBuffer > 0) {
            // Item 7 with 3 real pages lights dot 1; with no buffer set the indicator is left
            // alone, since 0 would divide by zero.
            mIndicator.setCurrent(getCurrentItem() % mSideBuffer, mSideBuffer);
        }
    }
}
