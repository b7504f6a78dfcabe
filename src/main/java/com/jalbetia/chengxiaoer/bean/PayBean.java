/*
 * Wraps a response whose only content is the payinfo String, held by the non-static inner
 * PayEntity and returned as set.
 */
package com.jalbetia.chengxiaoer.bean;

public class PayBean extends BaseObjectBean<PayBean.PayEntity> {

    public class PayEntity {

        private String payinfo;

        public void setPayinfo(String payinfo) {
            this.payinfo = payinfo;
        }
        public String getPayinfo() {
            return payinfo;
        }


    }
}
