/*
 * Response for one courier's profile and reviews. data bundles userdata for the profile, starlevl
 * as an int, evaldata with one entry per review, and pagecount for paging the reviews. Fields the
 * parser leaves unset keep Java defaults: null for the lists and 0 for the ints.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 取送员信息及评价
 */
public class GetTakerSatifactionBean extends BaseObjectBean<GetTakerSatifactionBean.GetTakerSatifactionEntity> {

    public class GetTakerSatifactionEntity {

        private List<UserData> userdata;
        /**
         * An int, so it carries only whole star values, unlike usertoscore, which is a string.
         */
        private int starlevl;
        private List<EvalData> evaldata;
        private int pagecount;

        public List<UserData> getUserdata() {
            return userdata;
        }

        public int getStarlevl() {
            return starlevl;
        }

        public List<EvalData> getEvaldata() {
            return evaldata;
        }

        public int getPagecount() {
            return pagecount;
        }
    }

    public class UserData {

        private String name;
        private String takingoutarea;
        /**
         * A string like the other profile fields, so any numeric use needs parsing.
         */
        private String age;
        private String nativeplace;
        private String image;

        public String getName() {
            return name;
        }

        public String getTakingoutarea() {
            return takingoutarea;
        }

        public String getAge() {
            return age;
        }

        public String getNativeplace() {
            return nativeplace;
        }

        public String getImage() {
            return image;
        }
    }

    public class EvalData {

        /**
         * The per-review score stays as received text.
         */
        private String usertoscore;
        private String evaluatedate;
        private String usermsg;

        public String getUsertoscore() {
            return usertoscore;
        }

        public String getEvaluatedate() {
            return evaluatedate;
        }

        public String getUsermsg() {
            return usermsg;
        }
    }
}
