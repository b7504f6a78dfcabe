/*
 * Binds BaseObjectBean to GetSortingPageEntity, which holds page totals (pronum, promoney,
 * sealnum) alongside a list of Sysmsgdata line items. Each item carries ids, names, a quantity
 * string, a unit price, a total and state text. No method computes anything: all amounts are
 * stored as given, so nothing here keeps promoney equal to the sum of item totals, or total equal
 * to number times unitPrice.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetSortingPageBean extends BaseObjectBean<GetSortingPageBean.GetSortingPageEntity> {


    /**
     * 分拣页面
     */

    public class GetSortingPageEntity {
        /**
         * This is a primitive, so it reads 0 when never set; promoney likewise reads 0.0.
         */
        private int                pronum;
        private double             promoney;
        /**
         * This is kept as a String while pronum and promoney are numeric, so any numeric use needs
         * a parse and a null check first.
         */
        private String             sealnum;
        private List<Sysmsgdata>   sysmsgdata;

        public void setPronum(int pronum) {
            this.pronum = pronum;
        }

        public int getPronum() {
            return pronum;
        }

        public void setPromoney(double promoney) {
            this.promoney = promoney;
        }

        public double getPromoney() {
            return promoney;
        }

        public void setSealnum(String sealnum) {
            this.sealnum = sealnum;
        }

        public String getSealnum() {
            return sealnum;
        }

        public void setSysmsgdata(List<Sysmsgdata> sysmsgdata) {
            this.sysmsgdata = sysmsgdata;
        }

        public List<Sysmsgdata> getSysmsgdata() {
            return sysmsgdata;
        }
    }

    public class Sysmsgdata {
        private int    oid;
        private int    tsdid;
        private int    proid;
        private String proname;
        private int    fid;
        private String flawname;
        /**
         * number is a String while unitPrice and total are doubles. Deriving a total means parsing
         * number first, for example "3" with unitPrice 2.5 gives 7.5. This class never does that
         * step and simply stores whatever total is set.
         */
        private String number;
        /**
         * Doubles are binary floating point, so sums of several prices may show small rounding
         * differences; for example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double unitPrice;
        private double total;
        private int    typeid;
        private int    parentid;
        private String ordstate;

        public void setOid(int oid) {
            this.oid = oid;
        }

        public int getOid() {
            return oid;
        }

        public void setTsdid(int tsdid) {
            this.tsdid = tsdid;
        }

        public int getTsdid() {
            return tsdid;
        }

        public void setProid(int proid) {
            this.proid = proid;
        }

        public int getProid() {
            return proid;
        }

        public void setProname(String proname) {
            this.proname = proname;
        }

        public String getProname() {
            return proname;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public int getFid() {
            return fid;
        }

        public void setFlawname(String flawname) {
            this.flawname = flawname;
        }

        public String getFlawname() {
            return flawname;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getTotal() {
            return total;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public int getTypeid() {
            return typeid;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }

        public int getParentid() {
            return parentid;
        }

        public void setOrdstate(String ordstate) {
            this.ordstate = ordstate;
        }

        public String getOrdstate() {
            return ordstate;
        }
    }

}
