/*
 * Passes an inner entity that holds one loginurl string, null until set, to BaseObjectBean as its
 * type argument.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 *兑吧登录
 */
public class DuiBaLoginBean extends BaseObjectBean<DuiBaLoginBean.DuiBaLoginEntity> {

	public class DuiBaLoginEntity{
    private String loginurl;

	public String getLoginurl() {
		return loginurl;
	}

	public void setLoginurl(String loginurl) {
		this.loginurl=loginurl;
	}



}
	
	
}
