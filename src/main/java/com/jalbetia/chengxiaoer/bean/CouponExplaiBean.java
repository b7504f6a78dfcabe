/*
 * Passes an inner entity that carries a single explain string to BaseObjectBean as its type
 * argument.
 */
package com.jalbetia.chengxiaoer.bean;

public class CouponExplaiBean extends BaseObjectBean<CouponExplaiBean.CouponExplainEntity> {
	
	public class CouponExplainEntity{
		
		private String explain;

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public String getExplain() {
			return explain;
		}
	}
}
