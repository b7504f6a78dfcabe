/*
 * Holds one page of a user's order list. GetUserOrderBean is typed by GetUserOrderEntity, which
 * carries the page number, the page count and a list of OrderData rows. Both nested types are
 * non-static inner classes, so each instance is bound to an enclosing GetUserOrderBean and cannot
 * be created with new outside one. Every order field, money and the show/is flags included, is
 * kept as a String exactly as set, with no parsing or checking, so any reader that needs a number
 * or a boolean must convert it and handle null itself.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetUserOrderBean extends BaseObjectBean<GetUserOrderBean.GetUserOrderEntity>{

    /**
     * Paging wrapper. page and pagecount are plain ints and read as 0 when never set, so a missing
     * count cannot be told apart from a real 0. orderData stays null until setOrderData is called,
     * and the getter returns the same list reference that was stored, so callers must check for
     * null as well as for an empty list.
     */
    public class GetUserOrderEntity {

        private int pagecount;
        private int page;
        private List<OrderData> orderData;

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        public int getPagecount() {
            return pagecount;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPage() {
            return page;
        }

        public void setOrderData(List<OrderData> orderData) {
            this.orderData = orderData;
        }

        public List<OrderData> getOrderData() {
            return orderData;
        }
    }

    /**
     * One order row. Each getter returns the stored reference unchanged, so a field that was never
     * set reads as null rather than as an empty string.
     */
    public class OrderData {

        private String oid;
        private String getdate;
        private String weekname;
        private String recdate;
        private String orderstate;
        private String chstate;
        private String msg;
        private String pronum;
        private String createdate;
        private String ispay;
        private String takeoutid;
        private String isreminder;
        private String showrem;
        private String showevaluate;
        private String showcomp;
        private String showshare;
        /**
         * money is a String, not a number; summing or comparing amounts requires parsing it first,
         * and a null value has to be handled before that.
         */
        private String money;

        public void setOid(String oid) {
            this.oid = oid;
        }
        public String getOid() {
            return oid;
        }

        public void setGetdate(String getdate) {
            this.getdate = getdate;
        }
        public String getGetdate() {
            return getdate;
        }

        public void setWeekname(String weekname) {
            this.weekname = weekname;
        }
        public String getWeekname() {
            return weekname;
        }

        public void setRecdate(String recdate) {
            this.recdate = recdate;
        }
        public String getRecdate() {
            return recdate;
        }

        public void setOrderstate(String orderstate) {
            this.orderstate = orderstate;
        }
        public String getOrderstate() {
            return orderstate;
        }

        public void setChstate(String chstate) {
            this.chstate = chstate;
        }
        public String getChstate() {
            return chstate;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
        public String getMsg() {
            return msg;
        }

        public void setPronum(String pronum) {
            this.pronum = pronum;
        }
        public String getPronum() {
            return pronum;
        }

        public void setIspay(String ispay) {
            this.ispay = ispay;
        }
        public String getIspay() {
            return ispay;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }
        public String getCreatedate() {
            return createdate;
        }

        public void setTakeoutid(String takeoutid) {
            this.takeoutid = takeoutid;
        }
        public String getTakeoutid() {
            return takeoutid;
        }

        public void setIsreminder(String isreminder) {
            this.isreminder = isreminder;
        }
        public String getIsreminder() {
            return isreminder;
        }

        public void setShowrem(String showrem) {
            this.showrem = showrem;
        }
        public String getShowrem() {
            return showrem;
        }

        public void setShowevaluate(String showevaluate) {
            this.showevaluate = showevaluate;
        }
        public String getShowevaluate() {
            return showevaluate;
        }

        public void setShowcomp(String showcomp) {
            this.showcomp = showcomp;
        }
        public String getShowcomp() {
            return showcomp;
        }

        public void setShowshare(String showshare) {
            this.showshare = showshare;
        }
        public String getShowshare() {
            return showshare;
        }

        public void setMoney(String money) {
            this.money = money;
        }
        public String getMoney() {
            return money;
        }

    }

}
