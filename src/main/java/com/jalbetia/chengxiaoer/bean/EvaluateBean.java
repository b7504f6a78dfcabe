/*
 * Passes EvaluateEntity to BaseObjectBean as its type argument. The entity holds a list of
 * EvaluaData records and a pagecount. Both nested classes are non-static inner classes, so
 * creating either one needs an enclosing EvaluateBean instance.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 评价列表
 *
 */
public class EvaluateBean extends BaseObjectBean<EvaluateBean.EvaluateEntity> {

    /**
     * oeid and oid are ints, so they read 0 when never set, while the three string fields read
     * null.
     */
    public class EvaluaData {
        private String evaluatedate;
        private String evaluatemsg;
        private int oeid;
        private int oid;
        private String userarea;

        public String getEvaluatedate() {
            return evaluatedate;
        }

        public void setEvaluatedate(String evaluatedate) {
            this.evaluatedate = evaluatedate;
        }

        public String getEvaluatemsg() {
            return evaluatemsg;
        }

        public void setEvaluatemsg(String evaluatemsg) {
            this.evaluatemsg = evaluatemsg;
        }

        public int getOeid() {
            return oeid;
        }

        public void setOeid(int oeid) {
            this.oeid = oeid;
        }

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getUserarea() {
            return userarea;
        }

        public void setUserarea(String userarea) {
            this.userarea = userarea;
        }


    }

    public class EvaluateEntity {
        /**
         * Null until setEvaluatedata is called, so callers must allow for null as well as an empty
         * list.
         */
        private List<EvaluaData> evaluatedata;

        /**
         * Reads 0 when the payload never set it.
         */
        private int pagecount;

        public List<EvaluaData> getEvaluatedata() {
            return evaluatedata;
        }

        public void setEvaluatedata(List<EvaluaData> evaluatedata) {
            this.evaluatedata = evaluatedata;
        }

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

    }

}
