/*
 * Binds BaseObjectBean to GetSysMsgEntity, one page of messages made of page and pagecount ints
 * plus a list of SysMsgData items. Each SysMsgData holds message text, addresses, ids and several
 * status-like fields, all as Strings, including userid and oid. Accessors read and write fields
 * directly with no validation, and both nested types are inner classes that need an enclosing
 * GetSysMsgBean to be created.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetSysMsgBean extends
		BaseObjectBean<GetSysMsgBean.GetSysMsgEntity> {

	public class GetSysMsgEntity {

		/**
		 * page and pagecount are primitives that read 0 when never set. Nothing here checks page
		 * against pagecount, so paging logic must test them itself.
		 */
		private int page;
		private int pagecount;
		/**
		 * This is null until setSysmsgdata is called and is stored by reference. Appending another
		 * page's items to the returned list writes into the same list object held here.
		 */
		private List<SysMsgData> sysmsgdata;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getPagecount() {
			return pagecount;
		}

		public void setPagecount(int pagecount) {
			this.pagecount = pagecount;
		}

		public List<SysMsgData> getSysmsgdata() {
			return sysmsgdata;
		}

		public void setSysmsgdata(List<SysMsgData> sysmsgdata) {
			this.sysmsgdata = sysmsgdata;
		}
	}

	public class SysMsgData {
		private String msgid;
		private String msgtitle;
		private String msgurl;
		private String sendtime;
		/**
		 * isread, isrecommend, showbotton and iscustomer are Strings rather than booleans, so
		 * checks on them need string comparison with null handled.
		 */
		private String isread;
		private String msgcontext;
		private String isrecommend;
		private String recimage;
		private String rectitle;
		private String rectext;
		private String userid;
		/**
		 * oid and userid are Strings here, unlike the int oid in GetSortingPageBean.Sysmsgdata, so
		 * matching them across beans needs a conversion.
		 */
		private String oid;
		private String type;
		private String showbotton;
		private String iscustomer;
		
		public void setMsgid(String msgid) {
			this.msgid = msgid;
		}

		public String getMsgid() {
			return msgid;
		}

		public void setMsgtitle(String msgtitle) {
			this.msgtitle = msgtitle;
		}

		public String getMsgtitle() {
			return msgtitle;
		}

		public void setMsgurl(String msgurl) {
			this.msgurl = msgurl;
		}

		public String getMsgurl() {
			return msgurl;
		}

		public void setSendtime(String sendtime) {
			this.sendtime = sendtime;
		}

		public String getSendtime() {
			return sendtime;
		}

		public void setIsread(String isread) {
			this.isread = isread;
		}

		public String getIsread() {
			return isread;
		}

		public void setMsgcontext(String msgcontext) {
			this.msgcontext = msgcontext;
		}

		public String getMsgcontext() {
			return msgcontext;
		}

		public void setIsrecommend(String isrecommend) {
			this.isrecommend = isrecommend;
		}

		public String getIsrecommend() {
			return isrecommend;
		}

		public void setRecimage(String recimage) {
			this.recimage = recimage;
		}

		public String getRecimage() {
			return recimage;
		}

		public void setRectitle(String rectitle) {
			this.rectitle = rectitle;
		}

		public String getRectitle() {
			return rectitle;
		}

		public void setRectext(String rectext) {
			this.rectext = rectext;
		}

		public String getRectext() {
			return rectext;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getUserid() {
			return userid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public String getOid() {
			return oid;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public void setShowbotton(String showbotton) {
			this.showbotton = showbotton;
		}

		public String getShowbotton() {
			return showbotton;
		}

		public void setIscustomer(String iscustomer) {
			this.iscustomer = iscustomer;
		}

		public String getIscustomer() {
			return iscustomer;
		}
	}
}
