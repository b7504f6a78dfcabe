/*
 * Response whose data carries one payInfo string for a yearly coupon purchase.
 */
package com.jalbetia.chengxiaoer.bean;

public class YearCounponPayBean extends BaseObjectBean<YearCounponPayBean.YearCounponPayEntity> {

    public class YearCounponPayEntity {

        private String payInfo;

        public String getPayInfo() {
            return payInfo;
        }
    }
}
