/*
 * Response for the coupon-by-type request; data holds one content string, whose meaning depends on
 * the requested type.
 */
package com.jalbetia.chengxiaoer.bean;

public class CouponByTypeBean extends BaseObjectBean<CouponByTypeBean.CouponByTypeEntity> {

    public class CouponByTypeEntity {

        /**
         * 图片地址或说明文字, 视type而定
         */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
