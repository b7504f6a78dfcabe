/*
 * LinearLayout that lets one registered consumeListener decide, for each touch event passing
 * toward its children, whether the layout intercepts it. With no listener, or when the listener
 * returns false, normal LinearLayout interception applies.
 */
package com.jalbetia.chengxiaoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ConsumeLinearLayout extends LinearLayout{
	
	private consumeListener consumeListener;

	public ConsumeLinearLayout(Context context) {
		super(context);
	}

	public ConsumeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConsumeLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Returning true takes this event and the rest of its gesture away from the children, which
	 * receive ACTION_CANCEL instead.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event){
		if(consumeListener!=null){
			if(consumeListener.onConsume(event)){
				return true;
			}else{
				return super.onInterceptTouchEvent(event);
			}
		}else{
			return super.onInterceptTouchEvent(event);
		}		
	}
	
	public void setConsumeListener(consumeListener consumeListener){
		this.consumeListener=consumeListener;
		
	}

	/**
     * 用于决定是否拦截触摸事件
     */
    public interface consumeListener
    {
        /**
         * @param event 触摸监听动作事件
         * @return true则拦截该事件
         */
        boolean onConsume(MotionEvent event);
    }

}
