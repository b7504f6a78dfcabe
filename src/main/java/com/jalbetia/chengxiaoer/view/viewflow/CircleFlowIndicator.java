/*
 * Draws one dot per page in a centred row, the current one solid white and the rest
 * half-transparent white; ViewFlow sets the page and the count, and each call redraws.
 */
package com.jalbetia.chengxiaoer.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器，当前页为白色实心点
 */
public class CircleFlowIndicator extends View {

    private int mCurrent;
    private int mCount;
    private float mRadius;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * 由ViewFlow在切换页面时调用
     */
    void setCurrent(int current, int count) {
        mCurrent = current;
        mCount = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for four radii, two dot diameters, within the parent's limits; width takes
        // what the parent offers.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (mRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float space = mRadius * 4;
        // Dots sit four radii apart and the row is centred: at a 9 px radius, 3 dots on a 300 px
        // view start at (300 - 2 × 36) / 2 = 114.
        float x = (getWidth() - space * (mCount - 1)) / 2;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + space * i, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
