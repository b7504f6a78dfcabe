/*
 * Draws a column of letters in equal-height cells and maps the height of each touch to one of
 * them. While a finger is down it shows that letter in the optional TextView. If the optional
 * ListView's adapter implements SectionIndexer, it also moves the list to the position the indexer
 * gives for that letter; lifting or cancelling hides the TextView.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母索引，触摸字母时显示提示框并把列表滚动到该字母的分组
 * （列表的adapter需实现SectionIndexer，分组为首字母）
 */
public class SideBar extends View {

    private List<String> mLetterList = new ArrayList<>();
    private ListView mListView;
    private TextView mTextView;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setLetterList(List<String> letterList) {
        mLetterList = letterList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetterList.size() == 0) {
            return;
        }
        // Cell height is the view height divided by the letter count, and each baseline sits at
        // the cell's middle plus half the text size: 600 px and 6 letters at 24 px text give
        // baselines 62, 162, 262 and so on.
        float cell = (float) getHeight() / mLetterList.size();
        for (int i = 0; i < mLetterList.size(); i++) {
            canvas.drawText(mLetterList.get(i), getWidth() / 2f, cell * i + (cell + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up and cancel only hide the hint; returning true for every event keeps the whole gesture
        // coming here, so moves keep updating the letter.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mTextView != null) {
                mTextView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        // Scales y into the list, e.g. y 250 on a 600 px bar with 6 letters gives 2; y at or below
        // the bottom edge, or an empty list, yields an index the check below skips.
        int index = (int) (event.getY() / getHeight() * mLetterList.size());
        if (index >= 0 && index < mLetterList.size()) {
            String letter = mLetterList.get(index);
            if (mTextView != null) {
                mTextView.setText(letter);
                mTextView.setVisibility(View.VISIBLE);
            }
            if (mListView != null && mListView.getAdapter() instanceof SectionIndexer && letter.length() > 0) {
                // The indexer gets the letter's first char; a result of -1 leaves the list where
                // it is.
                int position = ((SectionIndexer) mListView.getAdapter()).getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        }
        return true;
    }
}
