/*
 * Binds BaseObjectBean to GetRebateStardEntity, whose only content is a list of State items, each
 * carrying one rebatecriterion string.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetRebateStardBean extends
        BaseObjectBean<GetRebateStardBean.GetRebateStardEntity> {

    public class GetRebateStardEntity {
        /**
         * This is kept by reference and is null until setState runs, so callers iterating it must
         * check for null.
         */
        private List<State> state;

        public void setState(List<State> state) {
            this.state = state;
        }

        public List<State> getState() {
            return state;
        }
    }

    public class State {
        private String rebatecriterion;

        public void setRebatecriterion(String rebatecriterion) {
            this.rebatecriterion = rebatecriterion;
        }

        public String getRebatecriterion() {
            return rebatecriterion;
        }
    }
}
