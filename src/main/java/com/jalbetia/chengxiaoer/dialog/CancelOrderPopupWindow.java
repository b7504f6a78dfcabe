/*
 * Shows a bottom sheet of cancel-order reasons over an activity and reports the chosen reason
 * through the default EventBus. The constructor builds the content, wires each option to onClick,
 * dims the host window to half opacity and shows the window at once at the bottom of the given
 * layout view. Each reason option posts a TimePickEvent marked as a cancel-order notice and then
 * dismisses. The cancel option and a tap above the options dismiss without posting. The dismiss
 * listener sets the host window back to full opacity, so every way out of the sheet undoes the
 * dimming.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.bean.TimePickEvent;

import de.greenrobot.event.EventBus;

public class CancelOrderPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mPopupView;
    private View mLayout;

    private TextView mNoNeedTv;
    private TextView mChangeTimeTv;
    private TextView mJustTryTv;
    private TextView mCancelTv;



    /**
     * The activity is used for inflation and for its window, whose opacity is changed here and
     * restored on dismiss; layout serves only as the anchor for showAtLocation.
     */
    public CancelOrderPopupWindow(final Activity context, View layout) {
        super(context);

        mLayout = layout;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupView = inflater.inflate(R.layout.dlg_cancel_order, null);

        mNoNeedTv = (TextView) mPopupView.findViewById(R.id.tv_no_need);
        mNoNeedTv.setOnClickListener(this);
        mChangeTimeTv = (TextView) mPopupView.findViewById(R.id.tv_change_time);
        mChangeTimeTv.setOnClickListener(this);
        mJustTryTv = (TextView) mPopupView.findViewById(R.id.tv_just_try);
        mJustTryTv.setOnClickListener(this);
        mCancelTv = (TextView) mPopupView.findViewById(R.id.tv_cancel);
        mCancelTv.setOnClickListener(this);
        // 设置 View
        this.setContentView(mPopupView);

        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置可以获取焦点
        this.setFocusable(true);

        // 设置弹窗动画
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(
                context.getResources().getColor(R.color.android_white));

        this.setBackgroundDrawable(dw);

        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);


        // 触摸消失
        mPopupView.setOnTouchListener(new View.OnTouchListener() {

            // A tap counts as outside when it is released above the top edge of the lin_base
            // container, in the content view's coordinates. For example, with that top at 300 px,
            // a release at y = 120 dismisses and a release at y = 450 does not. Returning true
            // consumes every touch on the content view itself.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击区域在base以外时Dismiss popupwindow
                int height = mPopupView.findViewById(R.id.lin_base)
                        .getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });

        showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // One event object is built for each click but is posted only from the reason branches;
        // subscribers can tell this notice apart by its CANCEL_ORDER notify type and read the
        // reason text from it.
        TimePickEvent event = new TimePickEvent();
        event.setNotifyType(TimePickEvent.CANCEL_ORDER);
        switch (v.getId()){
            case R.id.tv_no_need:   //不需要了
                event.setmCancelReason("不需要了");
                EventBus.getDefault().post(event);
                dismiss();
                break;
            case R.id.tv_change_time:   //需要更换上门时间
                event.setmCancelReason("需要更换上门时间");
                EventBus.getDefault().post(event);
                dismiss();
                break;
            case R.id.tv_just_try:  //就是想尝试一下
                event.setmCancelReason("就是想尝试一下");
                EventBus.getDefault().post(event);
                dismiss();
                break;
            // Closes without posting, so subscribers never receive an event when the user backs
            // out.
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
