package com.jalbetia.chengxiaoer.bean;

/**
 * 洗衣卡充值
 */
public class RechargeBean extends BaseObjectBean<Object> {
}
