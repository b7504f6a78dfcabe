/*
 * Holds the time window that can be chosen for an order. OrderDateBean is typed by
 * OrderDateEntity, which keeps begintime, endtime and showday as Strings, isplatform as an int and
 * a list of TimeData slots. Each TimeData has its dates as Strings, dateid and stsid as ints, and
 * an isselect boolean that starts false.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class OrderDateBean extends BaseObjectBean<OrderDateBean.OrderDateEntity> {

    public class OrderDateEntity {

        private String endtime;
        private String showday;
        private String begintime;
        private List<TimeData> timedata;
        /**
         * isplatform is an int and reads as 0 when never set, the same as an explicit 0.
         */
        private int isplatform;

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public int getIsplatform() {
            return isplatform;
        }

        public void setIsplatform(int isplatform) {
            this.isplatform = isplatform;
        }

        public String getShowday() {
            return showday;
        }

        public void setShowday(String showday) {
            this.showday = showday;
        }

        public List<TimeData> getTimedata() {
            return timedata;
        }

        public void setTimedata(List<TimeData> timedata) {
            this.timedata = timedata;
        }

    }

    public class TimeData{

        private String begindate;
        private String enddate;
        private int dateid;
        private int stsid;

        /**
         * isselect defaults to false. Nothing here keeps a single slot selected: setting it on one
         * TimeData leaves the others unchanged, so a caller that wants one choice must clear the
         * rest itself.
         */
        private boolean isselect;

        public boolean getIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }

        public String getBegindate() {
            return begindate;
        }

        public void setBegindate(String begindate) {
            this.begindate = begindate;
        }

        public int getDateid() {
            return dateid;
        }

        public void setDateid(int dateid) {
            this.dateid = dateid;
        }

        public String getEnddate() {
            return enddate;
        }

        public void setEnddate(String enddate) {
            this.enddate = enddate;
        }

        public int getStsid() {
            return stsid;
        }

        public void setStsid(int stsid) {
            this.stsid = stsid;
        }


    }
}
