/*
 * Binds BaseObjectBean to GetUsableFundEntity, which holds one usablefund amount as a String. The
 * value is null until set and must be parsed before any arithmetic.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 余额
 *
 */
public class GetUsableFundBean extends
        BaseObjectBean<GetUsableFundBean.GetUsableFundEntity> {

    public class GetUsableFundEntity {
        private String usablefund;

        public void setUsablefund(String usablefund) {
            this.usablefund = usablefund;
        }

        public String getUsablefund() {
            return usablefund;
        }
    }
}
