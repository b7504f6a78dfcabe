/*
 * Passes GetMyPageEntity to BaseObjectBean as its type argument. The entity holds six separate
 * lists of the same record type, MyPageData. A MyPageData record is all string fields with get/set
 * pairs. Both nested classes are non-static inner classes.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 获取我的页面
 * 
 *
 */
public class GetMyPageBean extends BaseObjectBean<GetMyPageBean.GetMyPageEntity> {
	
	/**
	 * The fields overlap with GetAdvertBean.Addata but are spelled differently, for example
	 * showbutton against showbtn and pageimage against adimage, so the two types cannot stand in
	 * for each other.
	 */
	public class MyPageData {
		/**
		 * All nine fields are Strings and read null until set.
		 */
		private String iscustomer;
		private String isrecommend;
		private String pageimage;
		
		private String pagename;
		private String pageset;
		private String recimage;
		private String rectext;
		private String rectitle;
		private String showbutton;
		
		public String getShowbutton() {
			return showbutton;
		}
		public void setShowbutton(String showbutton) {
			this.showbutton = showbutton;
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
		public String getPageimage() {
			return pageimage;
		}
		public void setPageimage(String pageimage) {
			this.pageimage = pageimage;
		}
		public String getPagename() {
			return pagename;
		}
		public void setPagename(String pagename) {
			this.pagename = pagename;
		}
		public String getPageset() {
			return pageset;
		}
		public void setPageset(String pageset) {
			this.pageset = pageset;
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
		
	}
	
	public class GetMyPageEntity {
		/**
		 * Each of the six lists is set on its own and reads null until its setter is called;
		 * setting one does not touch the others.
		 */
		private List<MyPageData> fivedata;
		private List<MyPageData> fourdata;
		private List<MyPageData> moredata;
		private List<MyPageData> onedata;
		private List<MyPageData> threedata;
		private List<MyPageData> twodata;
		
		public List<MyPageData> getFivedata() {
			return fivedata;
		}
		public void setFivedata(List<MyPageData> fivedata) {
			this.fivedata = fivedata;
		}
		public List<MyPageData> getFourdata() {
			return fourdata;
		}
		public void setFourdata(List<MyPageData> fourdata) {
			this.fourdata = fourdata;
		}
		public List<MyPageData> getMoredata() {
			return moredata;
		}
		public void setMoredata(List<MyPageData> moredata) {
			this.moredata = moredata;
		}
		public List<MyPageData> getOnedata() {
			return onedata;
		}
		public void setOnedata(List<MyPageData> onedata) {
			this.onedata = onedata;
		}
		public List<MyPageData> getThreedata() {
			return threedata;
		}
		public void setThreedata(List<MyPageData> threedata) {
			this.threedata = threedata;
		}
		public List<MyPageData> getTwodata() {
			return twodata;
		}
		public void setTwodata(List<MyPageData> twodata) {
			this.twodata = twodata;
		}

		

	}
}
