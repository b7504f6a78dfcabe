/*
 * Holds a list of YearCounpon items under couponData. The list is typed as a concrete ArrayList
 * rather than List, so setCouponData accepts only an ArrayList. couponData is null until set.
 */
package com.jalbetia.chengxiaoer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class YearCounponListBean extends BaseObjectBean<YearCounponListBean.YearCounponListEntity> {

    public class YearCounponListEntity {

        private ArrayList<YearCounpon> couponData;

        public ArrayList<YearCounpon> getCouponData() {
            return couponData;
        }

        public void setCouponData(ArrayList<YearCounpon> couponData) {
            this.couponData = couponData;
        }
    }

    /**
     * Each coupon is described entirely by six Strings; tacId is a String too, so ids must be
     * compared with equals, not ==.
     */
    public class YearCounpon implements Serializable {

        private String tacId;
        private String tacImage;
        private String title;
        private String tacInstructions;
        /**
         * tacMoney is text; any arithmetic needs it parsed first, with null handled before that.
         */
        private String tacMoney;
        private String tacRemark;

        public String getTacId() {
            return tacId;
        }

        public void setTacId(String tacId) {
            this.tacId = tacId;
        }

        public String getTacImage() {
            return tacImage;
        }

        public void setTacImage(String tacImage) {
            this.tacImage = tacImage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTacInstructions() {
            return tacInstructions;
        }

        public void setTacInstructions(String tacInstructions) {
            this.tacInstructions = tacInstructions;
        }

        public String getTacMoney() {
            return tacMoney;
        }

        public void setTacMoney(String tacMoney) {
            this.tacMoney = tacMoney;
        }

        public String getTacRemark() {
            return tacRemark;
        }

        public void setTacRemark(String tacRemark) {
            this.tacRemark = tacRemark;
        }

    }
}
