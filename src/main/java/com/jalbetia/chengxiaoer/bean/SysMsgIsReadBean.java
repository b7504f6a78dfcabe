/*
 * Unread system message count; count is an int, so a missing value reads as 0.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 未读系统消息数
 */
public class SysMsgIsReadBean extends BaseObjectBean<SysMsgIsReadBean.SysMsgIsReadEntity> {

    public class SysMsgIsReadEntity {

        private int count;

        public int getCount() {
            return count;
        }
    }
}
