package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;

public class CouponLinearLayout extends LinearLayout {
    private int bitmapwidth;
    private float height;
    private int bitmapheight;
    private int screenwidth;
    private float scale;
    private int width;
    private Context context;

    public CouponLinearLayout(Context context) {
        super(context);
        this.context = context;
        setAttrs();
    }

    public CouponLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttrs();
    }

    public CouponLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttrs();
    }
    /**
     * Scales the layout to the screen using the coupon_bg bitmap's size, and multiplies the XML
     * padding by the same factor. Example: a 360 px bitmap on a 1080 px screen gives scale 3.0, so
     * 10 px padding becomes 30.
     */
    private  void  setAttrs(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coupon_bg);
        bitmapwidth = bitmap.getWidth();
        bitmapheight = bitmap.getHeight();
        // context must already be assigned here, so every constructor sets it before calling
        // setAttrs.
        screenwidth = ScreenUtil.getScreenWidth(context);
         scale = (float)screenwidth/(float)bitmapwidth;

        float padingleft = getPaddingLeft() * scale;
        float padingright = getPaddingRight() * scale;
        float padingtop = getPaddingTop() * scale;
        float padingbottom = getPaddingBottom() * scale;
        setPadding((int) padingleft, (int) padingtop, (int) padingright,
                (int) padingbottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's result is replaced: width is always the screen width and height is the
        // bitmap height times scale, whatever the measure specs ask.
        width = screenwidth;
         height = bitmapheight * scale;
        setMeasuredDimension(width, (int) height);

        // The first child must be a LinearLayout. Its width becomes 112dp times scale, and its
        // height wraps its content.
        LinearLayout lin1 = (LinearLayout) getChildAt(0);
        ViewGroup.LayoutParams layoutParams = lin1.getLayoutParams();
        float lin1Width = ScreenUtil.dip2px(context,112.0f) *scale;
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width=(int)lin1Width;
        lin1.setLayoutParams(layoutParams);
    }

}
