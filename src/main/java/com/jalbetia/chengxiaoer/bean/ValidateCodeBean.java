/*
 * Wraps a response holding usersms, a single String stored in the non-static inner
 * ValidateCodeEntity and returned as set.
 */
package com.jalbetia.chengxiaoer.bean;

public class ValidateCodeBean extends BaseObjectBean<ValidateCodeBean.ValidateCodeEntity> {


    public class ValidateCodeEntity {

        private String usersms;

        public String getUsersms() {
            return usersms;
        }

        public void setUsersms(String usersms) {
            this.usersms = usersms;
        }

    }
}
