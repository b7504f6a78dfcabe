/*
 * Response whose data holds a single int flag; a missing flag reads as 0.
 */
package com.jalbetia.chengxiaoer.bean;

public class RollUserFlagBean extends BaseObjectBean<RollUserFlagBean.RollUserFlagEntity> {

    public class RollUserFlagEntity {

        private int flag;

        public int getFlag() {
            return flag;
        }
    }
}
