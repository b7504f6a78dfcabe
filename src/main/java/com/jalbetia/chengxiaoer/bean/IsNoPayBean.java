/*
 * Unpaid-order response. data is a single Data with an int payflag, oid, a double money and
 * takeoutid. Unset numbers read as 0 and unset strings as null.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 未支付订单
 */
public class IsNoPayBean extends BaseObjectBean<IsNoPayBean.Data> {

    public class Data {

        private int payflag;
        private String oid;
        /**
         * Held as a double, so amounts are binary floating point rather than exact decimals.
         */
        private double money;
        private String takeoutid;

        public int getPayflag() {
            return payflag;
        }

        public String getOid() {
            return oid;
        }

        public double getMoney() {
            return money;
        }

        public String getTakeoutid() {
            return takeoutid;
        }
    }
}
