/*
 * Paged coupon list. data holds couponData, with one CouponData per coupon, and pagecount. Per the
 * field comments, source 3 selects the new style, and dtype 1 means a discount coupon and 2 a cash
 * coupon. Amounts, colour, titles, conditions and the begin and end times all arrive as raw
 * strings; nothing here parses or checks them.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponBean extends BaseObjectBean<MyCouponBean.MyCouponEntity> {

    public class MyCouponEntity {

        private List<CouponData> couponData;
        /**
         * An int, so a response without pagecount reads as 0 pages.
         */
        private int pagecount;

        public List<CouponData> getCouponData() {
            return couponData;
        }

        public int getPagecount() {
            return pagecount;
        }
    }

    public class CouponData {

        /**
         * 3为新样式
         */
        private int source;
        /**
         * 1折扣券, 2现金券
         */
        private int dtype;
        private String discountprop;
        private String discountmoney;
        private String color;
        private String typeName;
        private String title;
        private String condition;
        private String begintime;
        private String endtime;

        public int getSource() {
            return source;
        }

        public int getDtype() {
            return dtype;
        }

        public String getDiscountprop() {
            return discountprop;
        }

        public String getDiscountmoney() {
            return discountmoney;
        }

        public String getColor() {
            return color;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTitle() {
            return title;
        }

        public String getCondition() {
            return condition;
        }

        public String getBegintime() {
            return begintime;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
