/*
 * Passes GetLogisticEntity to BaseObjectBean as its type argument; the entity holds a list of
 * Logistics records. Each record is a set of string fields with get/set pairs. Both nested classes
 * are non-static inner classes of the bean.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetLogisticsBean extends BaseObjectBean<GetLogisticsBean.GetLogisticEntity> {
	
	public class Logistics {
		
		/**
		 * All twelve fields are Strings that read null until set, including oid, which is an int
		 * in EvaluateBean.EvaluaData.
		 */
		private String logismsg;
		private String name;
		private String oid;
		private String operdate;
		
		private String opermsg;
		
		private String orderstate;
		private String rowstate;
		private String sendname;
		
		private String sendtell;
		
		private String senduserid;
		private String takeoutid;
		private String tell;
		
		public void setLogismsg(String logismsg) {
			this.logismsg = logismsg;
		}
		public String getLogismsg() {
			return logismsg;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
		public String getOid() {
			return oid;
		}
		public void setOperdate(String operdate) {
			this.operdate = operdate;
		}
		public String getOperdate() {
			return operdate;
		}
		public void setOpermsg(String opermsg) {
			this.opermsg = opermsg;
		}
		public String getOpermsg() {
			return opermsg;
		}
		public void setOrderstate(String orderstate) {
			this.orderstate = orderstate;
		}
		public String getOrderstate() {
			return orderstate;
		}
		public void setRowstate(String rowstate) {
			this.rowstate = rowstate;
		}
		public String getRowstate() {
			return rowstate;
		}
		/**
		 * The accessors are spelled setSendName/getSendName while the field is sendname, so the
		 * property seen through them is sendName, not the field's name.
		 */
		public void setSendName(String sendName) {
			this.sendname = sendName;
		}
		public String getSendName() {
			return sendname;
		}
		/**
		 * Same spelling gap as above: the accessors say SendTell, the field says sendtell.
		 */
		public void setSendTell(String sendTell) {
			this.sendtell = sendTell;
		}
		public String getSendTell() {
			return sendtell;
		}
		public void setSenduserid(String senduserid) {
			this.senduserid = senduserid;
		}
		public String getSenduserid() {
			return senduserid;
		}
		public void setTakeoutid(String takeoutid) {
			this.takeoutid = takeoutid;
		}
		public String getTakeoutid() {
			return takeoutid;
		}
		public void setTell(String tell) {
			this.tell = tell;
		}
		public String getTell() {
			return tell;
		}
	}
	public class GetLogisticEntity {
		
		/**
		 * Null until setLogistics is called.
		 */
		private List<Logistics> logistics;

		public void setLogistics(List<Logistics> logistics) {
			this.logistics = logistics;
		}

		public List<Logistics> getLogistics() {
			return logistics;
		}
		
	}

}
