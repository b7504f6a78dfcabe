/*
 * Passes GetAdvertEntity to BaseObjectBean as its type argument; the entity holds a list of Addata
 * records, each made of string fields with plain get/set pairs. Addata is a non-static inner class
 * that implements Serializable, so each instance belongs to an enclosing GetAdvertBean.
 */
package com.jalbetia.chengxiaoer.bean;

import java.io.Serializable;
import java.util.List;

public class GetAdvertBean extends BaseObjectBean<GetAdvertBean.GetAdvertEntity> {

	/**
	 * Every field, including showbtn, iscustomer and isrecommend, is a String and reads null until
	 * set, so callers compare text values, not booleans.
	 */
	public class Addata implements Serializable  {
		
		private String adimage;
		private String adimgurl;
		
		private String showbtn;
		private String iscustomer;
		private String isrecommend;
		private String recimage;
		private String rectitle;
		private String rectext;
		
		public void setAdimage(String adimage) {
			this.adimage = adimage;
		}
		public String getAdimage() {
			return adimage;
		}
		public void setAdimgurl(String adimgurl) {
			this.adimgurl = adimgurl;
		}
		public String getAdimgurl() {
			return adimgurl;
		}
		public void setShowbtn(String showbtn) {
			this.showbtn = showbtn;
		}
		public String getShowbtn() {
			return showbtn;
		}
		public void setIscustomer(String iscustomer) {
			this.iscustomer = iscustomer;
		}
		public String getIscustomer() {
			return iscustomer;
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
		
		
	}
	public class GetAdvertEntity {
		
		/**
		 * Null until setAddata is called.
		 */
		private List<Addata> addata;

		public void setAddata(List<Addata> addata) {
			this.addata = addata;
		}

		public List<Addata> getAddata() {
			return addata;
		}
	}
}
