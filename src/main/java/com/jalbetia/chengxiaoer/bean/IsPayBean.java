/*
 * Payment check response; data.flag is a string, so "1" has to be compared as text.
 */
package com.jalbetia.chengxiaoer.bean;

public class IsPayBean extends BaseObjectBean<IsPayBean.IsPayEntity> {

    public class IsPayEntity {

        /**
         * "1"表示已支付
         */
        private String flag;

        public String getFlag() {
            return flag;
        }
    }
}
