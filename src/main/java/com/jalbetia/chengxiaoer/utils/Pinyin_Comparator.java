/*
 * Orders either plain Strings or SelectCityEvent city names by the pinyin that PingYinUtil
 * produces, compared with String.compareTo. The constructor flag fixes which element type is
 * expected, and an element of the other type fails its cast with ClassCastException.
 */
package com.jalbetia.chengxiaoer.utils;

import com.jalbetia.chengxiaoer.bean.SelectCityEvent;

import java.util.Comparator;

public class Pinyin_Comparator implements Comparator
{
	private boolean isArrayList=false;
	public Pinyin_Comparator(boolean isArrayList) {
		this.isArrayList=isArrayList;
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;
		if (!isArrayList)
		{
			String left = PingYinUtil.getPingYin((String) lhs);
			String right = PingYinUtil.getPingYin((String) rhs);
			result=left.compareTo(right);
		}
		else
		{
			SelectCityEvent left = (SelectCityEvent) lhs;
			SelectCityEvent right = (SelectCityEvent) rhs;
			
			String leftPinyin = PingYinUtil.getPingYin(left.getCityName());
			String rightPinyin = PingYinUtil.getPingYin(right.getCityName());
			result=leftPinyin.compareTo(rightPinyin);
		}

		return result;
	}
	
	@Override
    public boolean equals(Object object) {
        return super.equals(object);
    }
}
