/*
 * Holds an order-list payload as plain data: the outer class binds BaseObjectBean to
 * GetOrderInfoEntity, which wraps a list of OrderInfo records. Every OrderInfo field is kept as a
 * String, including money and the status-like fields, with no parsing, checking or defaults, so
 * callers must convert and null-check the values themselves. Both nested types are inner
 * (non-static) classes, so creating one with new needs an enclosing GetOrderInfoBean instance.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetOrderInfoBean extends BaseObjectBean<GetOrderInfoBean.GetOrderInfoEntity> {

	/**
	 * This wrapper only carries the order list and adds no behaviour of its own.
	 */
	public class GetOrderInfoEntity {
		/**
		 * This is null until setOrderinfo is called. The setter keeps the caller's list reference
		 * rather than a copy, so later changes to that list show through getOrderinfo.
		 */
		private List<OrderInfo> orderinfo;

		public List<OrderInfo> getOrderinfo() {
			return orderinfo;
		}

		public void setOrderinfo(List<OrderInfo> orderinfo) {
			this.orderinfo = orderinfo;
		}

	}

	/**
	 * One order record. Each accessor pair reads or writes one field directly, and any field that
	 * is never set stays null.
	 */
	public class OrderInfo {
		private String adress;
		private String getdate;
		/**
		 * This field, ispay and the show* fields are Strings, not booleans. Any test on them has
		 * to compare text with equals, and a null value must be handled first.
		 */
		private String isreminder;
		private String msg;
		private String oid;
		private String ordermsg;
		private String orderstate;
		private String prefer;
		private String recdate;
		private String recipient;
		private String rectell;
		private String showcomp;
		private String showevaluate;
		private String showmsg;
		private String showrem;
		private String showshare;
		private String takeoutid;
		private String weekname;
		/**
		 * The amount is kept as text. Arithmetic needs an explicit parse, which throws on null or
		 * non-numeric content.
		 */
		private String money;
		private String ispay;

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getIspay() {
			return ispay;
		}

		public void setIspay(String ispay) {
			this.ispay = ispay;
		}

		public String getAdress() {
			return adress;
		}

		public void setAdress(String adress) {
			this.adress = adress;
		}

		public String getGetdate() {
			return getdate;
		}

		public void setGetdate(String getdate) {
			this.getdate = getdate;
		}

		public String getIsreminder() {
			return isreminder;
		}

		public void setIsreminder(String isreminder) {
			this.isreminder = isreminder;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public String getOrdermsg() {
			return ordermsg;
		}

		public void setOrdermsg(String ordermsg) {
			this.ordermsg = ordermsg;
		}

		public String getOrderstate() {
			return orderstate;
		}

		public void setOrderstate(String orderstate) {
			this.orderstate = orderstate;
		}

		public String getPrefer() {
			return prefer;
		}

		public void setPrefer(String prefer) {
			this.prefer = prefer;
		}

		public String getRecdate() {
			return recdate;
		}

		public void setRecdate(String recdate) {
			this.recdate = recdate;
		}

		public String getRecipient() {
			return recipient;
		}

		public void setRecipient(String recipient) {
			this.recipient = recipient;
		}

		public String getRectell() {
			return rectell;
		}

		public void setRectell(String rectell) {
			this.rectell = rectell;
		}

		public String getShowcomp() {
			return showcomp;
		}

		public void setShowcomp(String showcomp) {
			this.showcomp = showcomp;
		}

		public String getShowevaluate() {
			return showevaluate;
		}

		public void setShowevaluate(String showevaluate) {
			this.showevaluate = showevaluate;
		}

		public String getShowmsg() {
			return showmsg;
		}

		public void setShowmsg(String showmsg) {
			this.showmsg = showmsg;
		}

		public String getShowrem() {
			return showrem;
		}

		public void setShowrem(String showrem) {
			this.showrem = showrem;
		}

		public String getShowshare() {
			return showshare;
		}

		public void setShowshare(String showshare) {
			this.showshare = showshare;
		}

		public String getTakeoutid() {
			return takeoutid;
		}

		public void setTakeoutid(String takeoutid) {
			this.takeoutid = takeoutid;
		}

		public String getWeekname() {
			return weekname;
		}

		public void setWeekname(String weekname) {
			this.weekname = weekname;
		}

	}

}
