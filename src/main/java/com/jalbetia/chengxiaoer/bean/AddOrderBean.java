/*
 * Passes AddOrderEntity to BaseObjectBean as its type argument; the entity holds payflag, oid and
 * scoremsg with plain accessors, and payflag reads 0 until set.
 */
package com.jalbetia.chengxiaoer.bean;

public class AddOrderBean  extends BaseObjectBean<AddOrderBean.AddOrderEntity>{

	public class AddOrderEntity{
		
		private int payflag;
		private String oid;
		private String scoremsg;
		
		public int getPayflag() {
			return payflag;
		}
		public void setPayflag(int payflag) {
			this.payflag = payflag;
		}
		
		public String getOid() {
			return oid;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
		public String getScoremsg() {
			return scoremsg;
		}
		public void setScoremsg(String scoremsg) {
			this.scoremsg = scoremsg;
		}
		
		
		
		
		
	}
}
