/*
 * Pairs a comment string with a selection flag that is false by default; the flag is read through
 * getIsSelect, not isSelect.
 */
package com.jalbetia.chengxiaoer.bean;

public class EvalMessageAll {
	private String comment;//评价文字
	private boolean isSelect;
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public boolean getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
}
