/*
 * Referral history. data holds recommends, one Recommend per entry, each with gtell and state as
 * strings.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 推荐记录
 */
public class RecommendListBean extends BaseObjectBean<RecommendListBean.RecommendListEntity> {

    public class RecommendListEntity {

        private List<Recommend> recommends;

        public List<Recommend> getRecommends() {
            return recommends;
        }
    }

    public class Recommend {

        private String gtell;
        private String state;

        public String getGtell() {
            return gtell;
        }

        public String getState() {
            return state;
        }
    }
}
