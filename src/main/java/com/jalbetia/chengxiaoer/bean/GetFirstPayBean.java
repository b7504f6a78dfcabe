/*
 * First-order rebate response. The percentage arrives as a string in state, so callers must handle
 * the empty and "0" cases and do the parsing themselves.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 首单返利
 */
public class GetFirstPayBean extends BaseObjectBean<GetFirstPayBean.GetFirstPayEntity> {

    public class GetFirstPayEntity {

        /**
         * 返利百分比, 空或"0"表示没有
         */
        private String state;

        public String getState() {
            return state;
        }
    }
}
