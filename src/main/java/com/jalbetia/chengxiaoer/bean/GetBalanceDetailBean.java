/*
 * Passes GetBalanceDetailEntity to BaseObjectBean as its type argument. The entity holds one list
 * of Sysmsgdata records along with page and pagecount ints. Both nested classes are non-static, so
 * each instance needs an enclosing bean.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 获取余额明细
 * 
 *
 */
public class GetBalanceDetailBean extends BaseObjectBean<GetBalanceDetailBean.GetBalanceDetailEntity> {

	public class Sysmsgdata {
		/**
		 * amount and subtract are Strings, so any arithmetic needs the caller to parse them; all
		 * five fields read null until set.
		 */
		private String amount;
		private String createtime;
		private String riop;
		private String subtract;
		private String zhanshiming;
		
		public String getSubtract() {
			return subtract;
		}
		public void setSubtract(String subtract) {
			this.subtract = subtract;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getAmount() {
			return amount;
		}
		public void setZhanshiming(String zhanshiming) {
			this.zhanshiming = zhanshiming;
		}
		public String getZhanshiming() {
			return zhanshiming;
		}
		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
		public String getCreatetime() {
			return createtime;
		}
		public void setRiop(String riop) {
			this.riop = riop;
		}
		public String getRiop() {
			return riop;
		}
	}
	
	public class GetBalanceDetailEntity {
		/**
		 * page and pagecount read 0 when not set; the list reads null.
		 */
		private int pagecount;
		private int page;
		private List<Sysmsgdata> sysmsgdata;
		
		public void setPagecount(int pagecount) {
			this.pagecount = pagecount;
		}
		public int getPagecount() {
			return pagecount;
		}
		public void setPage(int page) {
			this.page = page;
		}
		public int getPage() {
			return page;
		}
		public void setSysmsgdata(List<Sysmsgdata> sysmsgdata) {
			this.sysmsgdata = sysmsgdata;
		}
		public List<Sysmsgdata> getSysmsgdata() {
			return sysmsgdata;
		}
	}
}
