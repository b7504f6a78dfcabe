/*
 * Binds BaseObjectBean to GetRechargeTableEntity, which holds a list of State options. Each option
 * has two money strings, an int pcrid and a local isSelect flag. Fields are read and written
 * directly with no validation.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetRechargeTableBean extends
        BaseObjectBean<GetRechargeTableBean.GetRechargeTableEntity> {

    public class GetRechargeTableEntity {
        private List<State> state;

        public void setState(List<State> state) {
            this.state = state;
        }

        public List<State> getState() {
            return state;
        }
    }

    public class State {
        private String  givemoney;
        private String  paycheckmoney;
        private int     pcrid;
        /**
         * This starts false for every new State and changes only through setIsSelect. Nothing in
         * this class ties it to the other fields or clears it on other States, so keeping a single
         * option selected is up to the caller.
         */
        private boolean isSelect = false;



        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public void setPcrid(int pcrid) {
            this.pcrid = pcrid;
        }

        public int getPcrid() {
            return pcrid;
        }

        public void setPaycheckmoney(String paycheckmoney) {
            this.paycheckmoney = paycheckmoney;
        }

        public String getPaycheckmoney() {
            return paycheckmoney;
        }

        public void setGivemoney(String givemoney) {
            this.givemoney = givemoney;
        }

        public String getGivemoney() {
            return givemoney;
        }
    }
}
