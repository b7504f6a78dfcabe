/*
 * Lays out adapter views as a grid without a GridView. setAdapter builds one horizontal
 * LinearLayout per row of spanCount items inside this vertical layout, and gives each item an
 * equal weight. Divider views diverWidth pixels thick can go between rows and between columns.
 * spanCount, the divider width and the divider flag are read only while setAdapter runs, so they
 * must be set first; a later change has no effect until setAdapter is called again.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;

/***
 *	使用线性布局实现的GridView，每行是一个水平的LinearLayout，item由adapter提供。
 * 	使用setSpanCount方法设置列的个数，setDiverWidth设置分割线的宽度，默认为0.5dp,直接输入dp数值即可，无需乘以系统分辨率，setShownDiver设置是否显示分割线
 */

public class LinearGridView extends LinearLayout {

	private Context context;
	/**	grid中item之间的分割线宽度*/
	private int diverWidth;
	/**	grid中所有item的总宽度(显示分割线时减去分割线的宽度)*/
	private int viewWidth;
	/**	每行item的数量*/
	private int spanCount;

	/**
	 * Off by default, so no divider views are added unless setShownDiver(true) is called before
	 * setAdapter.
	 */
	private boolean isShownDiver=false;

	public void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
	}

	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		// The default divider thickness is 0.5dp, converted to pixels for this screen.
		diverWidth = ScreenUtil.dip2px(context,0.5f);
	}

	public void setDiverWidth(float diverWidth) {
		this.diverWidth = ScreenUtil.dip2px(context,diverWidth);
	}

	private int getViewWidth() {
		if(isShownDiver){
			// Subtracts one divider for each gap between columns; a 1080 px view with 3 columns
			// and 2 px dividers gives 1080 - 2*2 = 1076.
			viewWidth = getWidth() - diverWidth*(spanCount-1);
		}else{
			viewWidth=getWidth();
		}
		return viewWidth;
	}

	public void setShownDiver(boolean setShownDiver) {
		isShownDiver = setShownDiver;
	}

	public LinearGridView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public LinearGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public LinearGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		init();
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter 适配器对象，BaseAdapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// A null or empty adapter leaves the current children in place; any other adapter rebuilds
		// every row. spanCount must be above zero because it is used as a divisor.
		if (adapter != null && adapter.getCount() > 0) {
			removeAllViews();
			LinearLayout linearLayout = null;
			for (int i = 0; i < adapter.getCount(); i++) {
				// A new row starts at each multiple of spanCount. With 7 items and spanCount 3,
				// rows begin at items 0, 3 and 6.
				if (i % spanCount == 0) {
					linearLayout = new LinearLayout(getContext());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					linearLayout.setOrientation(HORIZONTAL);
					// Each item takes one share of spanCount, so a short last row keeps the column width.
					linearLayout.setWeightSum(spanCount);
					linearLayout.setLayoutParams(layoutParams);
					addView(linearLayout);
					// Adds a horizontal divider under every row except the last. With 7 items and
					// 3 columns, the rows at 0 and 3 pass i < 4, and the row at 6 does not.
					if(isShownDiver&&i<adapter.getCount()-spanCount){
						View diver = new View(context);
						diver.setBackgroundColor(getResources().getColor(R.color.diver_color_e0));
						ViewGroup.LayoutParams diverParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,diverWidth);
						diver.setLayoutParams(diverParams);
						addView(diver);
					}
				}
				// The width is shared out at layout, after the dividers, so items filled in before
				// the first layout still get their width.
				LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				View view = adapter.getView(i, null, this);
				view.setLayoutParams(layoutParams);
				linearLayout.addView(view);
				// Adds a vertical divider after each item that is not in the last column. The
				// divider has no weight, so its fixed width is taken before the items share the
				// rest of the row.
				if(isShownDiver&&i%spanCount!=spanCount-1){
					View diver = new View(context);
					diver.setBackgroundColor(getResources().getColor(R.color.diver_color_e0));
					ViewGroup.LayoutParams diverParams = new ViewGroup.LayoutParams(diverWidth, ViewGroup.LayoutParams.MATCH_PARENT);
					diver.setLayoutParams(diverParams);
					linearLayout.addView(diver);
				}
			}
		}
	}

}
