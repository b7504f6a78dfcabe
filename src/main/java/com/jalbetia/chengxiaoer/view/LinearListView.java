/*
 * Vertical LinearLayout that holds one child per adapter row and does not recycle views.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用于ScrollView中的列表，item由adapter提供，每次setAdapter都重新生成全部item
 */
public class LinearListView extends LinearLayout {

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Rows are built with a null convertView, so no view is reused. Adapter changes appear
        // only after setAdapter is called again.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
