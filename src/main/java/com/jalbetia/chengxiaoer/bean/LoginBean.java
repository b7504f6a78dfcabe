/*
 * Holds the login response. LoginBean is typed by LoginUserData, which wraps a single LoginEntity
 * under userdata, so reaching a user field takes two steps, e.g. getUserdata() and then
 * getToken(). userdata is null until setUserdata is called. Both nested types are non-static inner
 * classes bound to an enclosing LoginBean.
 */
package com.jalbetia.chengxiaoer.bean;

public class LoginBean extends BaseObjectBean<LoginBean.LoginUserData> {


    public class LoginUserData {

        private LoginEntity userdata;

        public void setUserdata(LoginEntity userdata) {
            this.userdata = userdata;
        }
        public LoginEntity getUserdata() {
            return userdata;
        }

    }

    public class LoginEntity {

        /**
         * userid and msgcount are ints and read as 0 when never set, while the remaining fields
         * are Strings and read as null, so a missing userid cannot be told apart from a real 0.
         */
        private int userid;
        private int msgcount;
        private String score;
        private String meiqiaid;
        private String tell;
        private String token;
        private String usertype;
        private String prefer;
        private String openid;
        /**
         * The field and its accessors share the spelling fistreg; keep them matching if it is
         * renamed.
         */
        private String fistreg;
        private String scoremsg;


        public String getScoremsg() {
            return scoremsg;
        }

        public void setScoremsg(String scoremsg) {
            this.scoremsg = scoremsg;
        }


        public String getFistreg() {
            return fistreg;
        }

        public void setFistreg(String fistreg) {
            this.fistreg = fistreg;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getMsgcount() {
            return msgcount;
        }

        public void setMsgcount(int msgcount) {
            this.msgcount = msgcount;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getMeiqiaid() {
            return meiqiaid;
        }

        public void setMeiqiaid(String meiqiaid) {
            this.meiqiaid = meiqiaid;
        }

        public String getPrefer() {
            return prefer;
        }

        public void setPrefer(String prefer) {
            this.prefer = prefer;
        }

        public String getTell() {
            return tell;
        }

        public void setTell(String tell) {
            this.tell = tell;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getUsertype() {
            return usertype;
        }

        public void setUsertype(String usertype) {
            this.usertype = usertype;
        }
    }
}
