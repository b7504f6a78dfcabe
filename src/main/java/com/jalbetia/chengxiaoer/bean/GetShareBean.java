/*
 * Binds BaseObjectBean to GetShareEntity, a list of Sharedata items, each holding an id, title,
 * image, text and go-to address as Strings.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class GetShareBean extends BaseObjectBean<GetShareBean.GetShareEntity> {

	/**
	 * 分享
	 * 
	 */

	public class GetShareEntity {
		/**
		 * This is null until setSharedata is called and is stored by reference. Callers should
		 * null-check it before iterating, and edits made to the passed list remain visible here.
		 */
		private List<Sharedata> sharedata;

		public void setSharedata(List<Sharedata> sharedata) {
			this.sharedata = sharedata;
		}

		public List<Sharedata> getSharedata() {
			return sharedata;
		}
	}

	public class Sharedata {
		private String gourl;
		private String sharecontext;
		private String shareid;
		private String shareimg;
		private String sharetitle;

		public void setShareid(String shareid) {
			this.shareid = shareid;
		}

		public String getShareid() {
			return shareid;
		}

		public void setSharetitle(String sharetitle) {
			this.sharetitle = sharetitle;
		}

		public String getSharetitle() {
			return sharetitle;
		}

		public void setShareimg(String shareimg) {
			this.shareimg = shareimg;
		}

		public String getShareimg() {
			return shareimg;
		}

		public void setSharecontext(String sharecontext) {
			this.sharecontext = sharecontext;
		}

		public String getSharecontext() {
			return sharecontext;
		}

		public void setGourl(String gourl) {
			this.gourl = gourl;
		}

		public String getGourl() {
			return gourl;
		}
	}

}
