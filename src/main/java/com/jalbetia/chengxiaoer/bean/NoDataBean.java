package com.jalbetia.chengxiaoer.bean;

/**
 * 只关心codeState和message的返回
 */
public class NoDataBean extends BaseObjectBean<Object> {
}
