/*
 * Carries a notice payload: the outer class binds BaseObjectBean to GetOrderNoticeEntity, which
 * pairs a list of Notice records with one orderedmsg string. All fields are plain Strings or a
 * list, set and read through direct accessors with no checks, and unset fields stay null. Notice
 * and the entity are inner classes, so new instances need an enclosing GetOrderNoticeBean.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetOrderNoticeBean extends
		BaseObjectBean<GetOrderNoticeBean.GetOrderNoticeEntity> {

	public class GetOrderNoticeEntity {
		/**
		 * This is stored by reference. setNotice does not copy, so the list passed in stays shared
		 * with the caller.
		 */
		private List<Notice> notice;

		private String orderedmsg;

		public List<Notice> getNotice() {
			return notice;
		}

		public void setNotice(List<Notice> notice) {
			this.notice = notice;
		}

		public String getOrderedmsg() {
			return orderedmsg;
		}

		public void setOrderedmsg(String orderedmsg) {
			this.orderedmsg = orderedmsg;
		}

	}

	/**
	 * iscustomer, isrecommend and showbtn are text, not booleans, so tests on them compare strings
	 * and must allow for null.
	 */
	public class Notice {
		private String gourl;
		private String image;
		private String iscustomer;
		private String isrecommend;
		private String nid;
		private String recimage;
		private String rectext;
		private String rectitle;
		private String showbtn;
		private String title;

		public String getGourl() {
			return gourl;
		}

		public void setGourl(String gourl) {
			this.gourl = gourl;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getIscustomer() {
			return iscustomer;
		}

		public void setIscustomer(String iscustomer) {
			this.iscustomer = iscustomer;
		}

		public String getIsrecommend() {
			return isrecommend;
		}

		public void setIsrecommend(String isrecommend) {
			this.isrecommend = isrecommend;
		}

		public String getNid() {
			return nid;
		}

		public void setNid(String nid) {
			this.nid = nid;
		}

		public String getRecimage() {
			return recimage;
		}

		public void setRecimage(String recimage) {
			this.recimage = recimage;
		}

		public String getRectext() {
			return rectext;
		}

		public void setRectext(String rectext) {
			this.rectext = rectext;
		}

		public String getRectitle() {
			return rectitle;
		}

		public void setRectitle(String rectitle) {
			this.rectitle = rectitle;
		}

		public String getShowbtn() {
			return showbtn;
		}

		public void setShowbtn(String showbtn) {
			this.showbtn = showbtn;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
