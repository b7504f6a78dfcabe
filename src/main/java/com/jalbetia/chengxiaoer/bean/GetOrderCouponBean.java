/*
 * Passes GetOrderCouponEntity to BaseObjectBean as its type argument; the entity holds a list of
 * CouponData records. CouponData mixes String, int, boolean and double fields, each with a get/set
 * pair. Three of its fields, state, couponMoney and isSelect, do not sit with the string and id
 * fields: state and couponMoney are declared among the methods. CouponData is a non-static inner
 * class, so each record needs an enclosing bean.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 获取订单优惠券
 *
 */
public class GetOrderCouponBean extends BaseObjectBean<GetOrderCouponBean.GetOrderCouponEntity> {

    public class CouponData {

        /**
         * ctype, couponid, dtype, usercouponid and source are ints that read 0 when unset. Values
         * such as discountmoney, discountprop, conditionlevel and conditionmax are Strings that
         * read null, so callers must parse them before doing arithmetic.
         */
        private String color;
        private int ctype;
        private String conditionlevel;
        private String conditionmax;
        private int couponid;
        private String begintime;
        private String title;
        private String content;
        private int dtype;
        private String discountmoney;
        private String discountprop;
        private String endtime;

        private String condition;
        private String typeName;
        /**
         * The explicit false equals the default. The flag is read through isSelect() but written
         * through setIsSelect(), so JavaBeans naming sees a getter for "select" and a setter for
         * "isSelect".
         */
        private boolean isSelect = false;
        private int usercouponid;
        private int source;


        public void setSource(int source) {
            this.source = source;
        }

        public int getSource() {
            return source;
        }

        public int getUsercouponid() {
            return usercouponid;
        }

        public void setUsercouponid(int usercouponid) {
            this.usercouponid = usercouponid;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        /**
         * Declared here among the methods, away from the other fields; like the other ints it
         * reads 0 until set.
         */
        private int state;

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        /**
         * The only double field; it reads 0.0 until set, unlike discountmoney, which is kept as a
         * String.
         */
        private double couponMoney;

        public void setCouponMoney(double couponMoney) {
            this.couponMoney = couponMoney;
        }

        public double getCouponMoney() {
            return couponMoney;
        }

        /**
         * couponid and usercouponid are separate ints, and nothing in this class links one to the
         * other.
         */
        public void setCouponid(int couponid) {
            this.couponid = couponid;
        }

        public int getCouponid() {
            return couponid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public int getCtype() {
            return ctype;
        }

        public void setConditionlevel(String conditionlevel) {
            this.conditionlevel = conditionlevel;
        }

        public String getConditionlevel() {
            return conditionlevel;
        }

        public void setConditionmax(String conditionmax) {
            this.conditionmax = conditionmax;
        }

        public String getConditionmax() {
            return conditionmax;
        }

        public void setDtype(int dtype) {
            this.dtype = dtype;
        }

        public int getDtype() {
            return dtype;
        }

        public void setDiscountmoney(String discountmoney) {
            this.discountmoney = discountmoney;
        }

        public String getDiscountmoney() {
            return discountmoney;
        }

        public void setDiscountprop(String discountprop) {
            this.discountprop = discountprop;
        }

        public String getDiscountprop() {
            return discountprop;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getCondition() {
            return condition;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

    }

    public class GetOrderCouponEntity {
        /**
         * Null until setCouponData is called, so callers must handle null as well as an empty
         * list.
         */
        private List<CouponData> couponData;

        public void setCouponData(List<CouponData> couponData) {
            this.couponData = couponData;
        }

        public List<CouponData> getCouponData() {
            return couponData;
        }
    }
}
