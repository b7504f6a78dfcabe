/*
 * Shows a bottom list of text choices over an activity and passes the tapped entry and its
 * position to a registered callback. The constructor inflates the layout and shows the title row
 * only for a non-empty title. It binds each string to a row through CommonAdapter and sets the
 * size, animation and touch handling, but does not show the window. slide() dims the host window
 * to half opacity and shows the window at the bottom of the anchor view. The dismiss listener
 * restores full opacity, so each slide() is undone by the dismissal that follows it.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoosePopupWindow<T> extends PopupWindow {

    private Activity mActivity;
    private View mMenuView;
    private View mLayout;


    private TextView mTvTitle;
    private ListView mLvData;
    private RelativeLayout mLinTitle;

    private CommonAdapter<String> adapter;

    public interface OnClickChooseItem{
        void onChooseItem(String data,int position);
    }
    /**
     * Read when a row is clicked, not when rows are bound, so it may be set at any time before the
     * user taps.
     */
    private OnClickChooseItem onClickChooseItem;

    /**
     * Starts with a null title and an empty list, so the title row keeps its layout-defined
     * visibility and the list has no rows.
     */
    public ChoosePopupWindow(Activity context, View layout) {
        this(context,null,new ArrayList<String>(),layout);
    }

    public void setOnClickChooseItem(OnClickChooseItem onClickChooseItem) {
        this.onClickChooseItem = onClickChooseItem;
    }

    public ChoosePopupWindow(final Activity context, String title, List<String> list, View layout) {
        super(context);
        mActivity = context;
        mLayout = layout;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dlg_choose, null);

        mTvTitle = (TextView) mMenuView.findViewById(R.id.tv_title);
        mLvData = (ListView) mMenuView.findViewById(R.id.lv_data);
        mLinTitle = (RelativeLayout) mMenuView.findViewById(R.id.rl_title_inchoose);
        if (!StringUtil.isEmptyOrNull(title)){
            mTvTitle.setText(title);
            mLinTitle.setVisibility(View.VISIBLE);
        }

        adapter = new CommonAdapter<String>(context, list, R.layout.dlg_choose_item) {
            @Override
            public void convert(final ViewHolder helper, final String item) {
                helper.setText(R.id.tv_content, item);
                // A listener is attached to each bound row view. A click reports the row and
                // closes the window only when onClickChooseItem is set; otherwise nothing happens
                // and the window stays open.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       if (onClickChooseItem !=null){
                           onClickChooseItem.onChooseItem(item,helper.getPosition());
                           dismiss();
                       }
                    }
                });
            }
        };
        mLvData.setAdapter(adapter);
        // 设置 View
        this.setContentView(mMenuView);

        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is two fifths of the screen, divided before multiplying: a 1921 px screen
        // gives 1921 / 5 = 384, then 768 px.
        this.setHeight(2 * (ScreenUtil.getScreenHeight(context) / 5));

        // 设置可以获取焦点
        this.setFocusable(true);

        // 设置弹窗动画
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(
                context.getResources().getColor(R.color.android_white));

        this.setBackgroundDrawable(dw);


        // 触摸消失
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // A release above the top of pop_layout, measured in the content view's coordinates,
            // counts as an outside tap and dismisses. Every touch on this view is consumed by
            // returning true.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击区域在pop_layout以外时Dismiss popupwindow
                int height = mMenuView.findViewById(R.id.pop_layout)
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
    }

    /**
     * Unlike the constructor, this shows the title row even when the title is empty or null.
     */
    public void setTitle(String title){
        mTvTitle.setText(title);
        mLinTitle.setVisibility(View.VISIBLE);
    }

    public void slide() {
        final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
        showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
