/*
 * Treats each direct child of this LinearLayout as a tab and stores the selected index in
 * mSelectedTab, with -1 for none. Clicks (through TabClickListener) and focus changes (through
 * onFocusChange) both end in setCurrentTab. That method moves the selected state, sends an
 * accessibility event and calls the OnMyTabSelectionChanged listener. Other methods assume a fixed
 * child layout: setVisibleViewNum writes consecutive dates into child rows, and setSelectViewNum
 * marks the first children selected. setCommentText turns buttons in the first two rows into
 * toggles, and getEvalMsg joins their states into one string.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.bean.EvalMessageAll;
import com.jalbetia.chengxiaoer.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
* -------------------------------<br>
* 类描述:自定义的TabWidget控件<br>
* 功能详细描述: 可以设置可见的按钮数量， 设置按钮的文本内容，需要选中的按钮的个数<br>
* 点击按钮中文本内容返回<br>
* ------------------------------- <br>
*/
public class MyTabWidget extends LinearLayout implements View.OnFocusChangeListener {
	/**
	 * -1 means no tab is selected; removeAllViews and setIsEnable reset it to -1.
	 */
	private int mSelectedTab = -1;
	private OnMyTabSelectionChanged mSelectionChangedListener = null;
	/**
	 * Holds one entry per text given to setCommentText, at the same index, with that button's
	 * toggle state; getEvalMsg reads it.
	 */
	private List<EvalMessageAll> evalMessageAllList=new ArrayList<EvalMessageAll>();



	public MyTabWidget(Context context) {
		super(context);
		initTabWidget();
	}

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabWidget();
	}

	public View getChildTabViewAt(int index) {
		return getChildAt(index);
	}

	public int getTabCount() {
		return getChildCount();
	}

	public void setCurrentTab(int index) {
		// An out-of-range index, or the tab that is already selected, is ignored, so neither the
		// accessibility event nor the listener fires.
		if (index < 0 || index >= getTabCount() || index == mSelectedTab) {
			return;
		}
		// Children that arrived without going through the overridden addView(View) have no focus
		// listener. They are wired here on the first call, and each click listener stores the
		// child's position.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if(child.getOnFocusChangeListener()==null){
				child.setFocusable(true);
				child.setClickable(true);
				child.setOnClickListener(new TabClickListener(i));
				child.setOnFocusChangeListener(this);
			}
		}
		// The previous tab is deselected before the new one is marked, so at most one tab stays
		// selected through this path.
		if (mSelectedTab != -1) {
			getChildTabViewAt(mSelectedTab).setSelected(false);
		}
		mSelectedTab = index;
		getChildTabViewAt(mSelectedTab).setSelected(true);
		if (isShown()) {
			sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		}

		if (mSelectionChangedListener != null) {
			// The clicked flag is always true, whether the change came from a click, a focus
			// change or a direct call.
			mSelectionChangedListener.onTabSelectionChanged(mSelectedTab, true);
		}
	}

	public int getCurrentTab() {
		return mSelectedTab;
	}

	/**
	 * 设置可见Button的数量，同时设置Button中的文本<br>
	 *
	 * @param visibleViewNum
	 */
	public void setVisibleViewNum(int visibleViewNum) {
		// Capped at 7. Children 0 to n-1 must exist, and each must be a LinearLayout whose child 0
		// and child 1 are TextViews.
		if (visibleViewNum > 7) {
			visibleViewNum = 7;
		}


		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Starts one day back so the first loop step lands on today: child 0 shows today, child 1
		// tomorrow, and so on. MONTH is zero-based, hence the +1 below.
		c.add(c.DATE,-1);
		for (int i = 0; i < visibleViewNum; i++) {
			c.add(c.DATE, 1);
			View child = getChildAt(i);
			child.setVisibility(VISIBLE);
			LinearLayout lin=(LinearLayout)getChildAt(i);
			TextView tvDate=(TextView) lin.getChildAt(0);
			tvDate.setText((c.get(c.MONTH) + 1) + "月" + c.get(c.DAY_OF_MONTH) + "日");
			TextView tvWeek=(TextView) lin.getChildAt(1);
			// Week text is written only from the third child on, so children 0 and 1 keep their
			// existing text. The argument is DAY_OF_WEEK - 1, which runs 0 to 6 with Sunday as 0.
			if(i>1){
				tvWeek.setText(TimeUtil.getWeek(c.get(c.DAY_OF_WEEK) - 1));
			}
		}
	}

	/**
	 * 得到按钮中的文本内容<br>
	 */
	public String getSelectText() {
		// A tab must be selected first; with mSelectedTab at -1, getChildAt returns null and the
		// cast child is dereferenced.
		LinearLayout lin=(LinearLayout)getChildAt(mSelectedTab);
		TextView tvDate=(TextView) lin.getChildAt(0);
		String date=tvDate.getText().toString();
		return date;
	}

	/**
	 * 给第一个按钮注册点击事件<br>
	 *
	 * @param onClickListener
	 */
	public void setFistStarClickLisener(View.OnClickListener onClickListener) {
		// Replaces any click listener on child 0, including the TabClickListener that selects it.
		View child = getChildAt(0);
		child.setOnClickListener(onClickListener);
	}

	/**
	 * 设置需要选中的按钮的个数<br>
	 *
	 * @param selectViewNum
	 */
	public void setSelectViewNum(int selectViewNum) {
		// Assumes at least five children. It clears the first five, then selects the first
		// selectViewNum of them, capped at 5; 3 selects children 0, 1 and 2, and 0 or less leaves
		// all cleared.
		for (int i = 0; i < 5; i++) {
			getChildAt(i).setSelected(false);
		}
		if (selectViewNum > 5) {
			selectViewNum = 5;
		}
		for (int i = 0; i < selectViewNum; i++) {
			getChildAt(i).setSelected(true);
		}
	}

	/**
	 * 设置点评的按钮文本信息<br>
	 *
	 * @param commentText
	 */
	public void setCommentText(List<String> commentText) {
		// Texts 0 to 2 go on the buttons of the first child row. The rest go on the second row,
		// starting at its index 0. The entries of earlier texts are dropped.
		evalMessageAllList.clear();
		for (int i = 0; i < commentText.size(); i++) {
			//将点评按钮的内容存入list中

			final EvalMessageAll evalMessageAll=new EvalMessageAll();
			// A final copy so that the click handlers below can capture the index.
			final int positon=i;
			evalMessageAll.setComment(commentText.get(i));
			evalMessageAll.setIsSelect(false);
			// After the clear, the list size equals i, so this inserts at the end.
			evalMessageAllList.add(i,evalMessageAll);

			if (i < 3) {
				LinearLayout lin = (LinearLayout) getChildAt(0);
				Button button = (Button) lin.getChildAt(i);
				button.setText(commentText.get(i));
				button.setSelected(false);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Each click flips both the entry's flag and the button's selected state,
						// so the two stay in step.
						if(!evalMessageAll.getIsSelect()){
							evalMessageAll.setIsSelect(true);
							v.setSelected(true);
						}else{
							evalMessageAll.setIsSelect(false);
							v.setSelected(false);
						}
						evalMessageAllList.set(positon,evalMessageAll);
					}
				});
			} else {
				// From the fourth text on, the buttons in the second row are used from index 0.
				// Five texts fill buttons 0 to 2 of the first row and buttons 0 and 1 of the
				// second.
				LinearLayout lin = (LinearLayout) getChildAt(1);
				Button button = (Button) lin.getChildAt(i-3);
				button.setText(commentText.get(i));
				button.setSelected(false);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if(!evalMessageAll.getIsSelect()){
							evalMessageAll.setIsSelect(true);
							v.setSelected(true);
						}else{
							evalMessageAll.setIsSelect(false);
							v.setSelected(false);
						}
						evalMessageAllList.set(positon,evalMessageAll);

					}
				});
			}
		}
	}


	/**
	 * 点评框中选中的文本内容，以逗号分隔<br>
	 */

	public String getEvalMsg() {
		// Joins the comments of the selected entries in list order and cuts the final comma. With
		// A, B and C where A and C are selected, the result is "A,C"; with none selected it is "".
		StringBuffer sbmsg = new StringBuffer();
		String evalmessge = "";
		if(evalMessageAllList.size()!=0){
			for (int i=0;i<evalMessageAllList.size();i++){
				if(evalMessageAllList.get(i).getIsSelect()){
					sbmsg.append(evalMessageAllList.get(i).getComment() + ",");

				}
			}
		}
		if (sbmsg.length() > 0) {
			evalmessge = sbmsg.substring(0, sbmsg.length() - 1);
		}
		return evalmessge;
	}

	/**
	 * 设置按钮是否可点，同时清除选中状态<br>
	 *
	 * @param isEnable
	 */
	public void setIsEnable(boolean isEnable) {
		// Every child is deselected and enabled or disabled. The index reset makes the next
		// setCurrentTab call go through for any index, but the toggle flags in evalMessageAllList
		// are not cleared.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(false);
			child.setEnabled(isEnable);
			mSelectedTab=-1;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus that lands on the widget itself is forwarded to the selected tab, if one is
		// selected; otherwise the widget keeps it.
		if (v == this && hasFocus && getTabCount() > 0 && mSelectedTab != -1) {
			getChildTabViewAt(mSelectedTab).requestFocus();
			return;
		}
		if (hasFocus) {
			// Focus moving to a child selects that child's tab; focus loss is ignored.
			final int numTabs = getTabCount();
			for (int i = 0; i < numTabs; i++) {
				if (getChildTabViewAt(i) == v) {
					setCurrentTab(i);
					if (isShown()) {
						sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
					}
					break;
				}
			}
		}
	}

	private void initTabWidget() {
		setChildrenDrawingOrderEnabled(true);
		// The widget itself is focusable and listens to its own focus, which feeds the forwarding
		// branch in onFocusChange.
		setFocusable(true);
		setOnFocusChangeListener(this);
	}

	@Override
	public void addView(View child) {
		// Children added without layout params share the width equally: 0 width with weight 1.
		if (child.getLayoutParams() == null) {
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			lp.setMargins(0, 0, 0, 0);
			child.setLayoutParams(lp);
		}
		child.setFocusable(true);
		child.setClickable(true);
		super.addView(child);
		// After super.addView, the tab count minus one is the new child's index, so this step must
		// follow that call.
		child.setOnClickListener(new TabClickListener(getTabCount() - 1));
		child.setOnFocusChangeListener(this);

	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// The old index would point at children that no longer exist.
		mSelectedTab = -1;
	}

	public void setSelectionChangedListener(
			OnMyTabSelectionChanged selectionChangedListener) {
		mSelectionChangedListener = selectionChangedListener;
	}

	public static interface OnMyTabSelectionChanged {
		/**
		 * tabIndex is the index that has just been selected.
		 */
		public void onTabSelectionChanged(int tabIndex, boolean clicked);

	}
	/**
	 * 点击事件，切换到对应的按钮
	 */
	private class TabClickListener implements OnClickListener {
		/**
		 * The index is fixed when the listener is created and is not updated if children are later
		 * moved or removed.
		 */
		private final int mTabIndex;

		private TabClickListener(int tabIndex) {
			mTabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			setCurrentTab(mTabIndex);
		}
	}


}
