/*
 * Points balance response; the score is a string and needs parsing before any arithmetic.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 积分
 */
public class GetUserScoreBean extends BaseObjectBean<GetUserScoreBean.GetUserScoreEntity> {

    public class GetUserScoreEntity {

        private String score;

        public String getScore() {
            return score;
        }
    }
}
