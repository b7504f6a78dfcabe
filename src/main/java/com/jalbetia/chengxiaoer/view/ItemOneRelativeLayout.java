/*
 * RelativeLayout subclass that adds no behaviour; each of its three constructors only passes its
 * arguments to the matching RelativeLayout constructor.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ItemOneRelativeLayout extends RelativeLayout {

	public ItemOneRelativeLayout(Context context) {
		super(context);
	}

	public ItemOneRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemOneRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
