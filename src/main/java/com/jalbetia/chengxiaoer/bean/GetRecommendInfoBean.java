/*
 * Binds BaseObjectBean to GetRecommendInfoEntity, which wraps exactly one Recommend object rather
 * than a list. Recommend bundles rule text, image references, share fields and popup fields as
 * Strings, with money as its only numeric field. Every accessor reads or writes its field directly
 * with no checks or conversion, and both nested types are inner classes that need an enclosing
 * GetRecommendInfoBean to be created.
 */
package com.jalbetia.chengxiaoer.bean;

public class GetRecommendInfoBean extends
		BaseObjectBean<GetRecommendInfoBean.GetRecommendInfoEntity> {

	public class GetRecommendInfoEntity {

		/**
		 * This is null until setRecommend is called, so chained calls such as
		 * getRecommend().getColor() need a null check first.
		 */
		private Recommend recommend;

		public void setRecommend(Recommend recommend) {
			this.recommend = recommend;
		}

		public Recommend getRecommend() {
			return recommend;
		}
	}

	/**
	 * Text fields such as activityrule, invitedrule and beinvitedrule are held exactly as set.
	 * This class does no formatting, trimming or splitting of them.
	 */
	public class Recommend {
		private String activityrule;
		private String beinvitedrule;
		/**
		 * The colour is a String, so turning it into a colour value needs a separate parse step,
		 * and null must be handled before that.
		 */
		private String color;
		private String imagebeinvited;
		private String imageget;
		private String imageinvited;
		private String invitedrule;
		/**
		 * This is a primitive double, so it reads 0.0 when never set and cannot tell an absent
		 * value from a real zero. Because it is binary floating point, amounts such as 0.1 are not
		 * held exactly.
		 */
		private double money;
		private String packagename;
		private String shareimage;
		private String sharetitle;
		private String sharecontent;
		private String popupqrcode;
		private String popupcontent;
		private String popupqrcodeurl;
		private String shareurl;

		public String getShareurl() {
			return shareurl;
		}

		public void setShareurl(String shareurl) {
			this.shareurl = shareurl;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}

		public void setImageinvited(String imageinvited) {
			this.imageinvited = imageinvited;
		}

		public String getImageinvited() {
			return imageinvited;
		}

		public void setImagebeinvited(String imagebeinvited) {
			this.imagebeinvited = imagebeinvited;
		}

		public String getImagebeinvited() {
			return imagebeinvited;
		}

		public void setImageget(String imageget) {
			this.imageget = imageget;
		}

		public String getImageget() {
			return imageget;
		}

		public void setInvitedrule(String invitedrule) {
			this.invitedrule = invitedrule;
		}

		public String getInvitedrule() {
			return invitedrule;
		}

		public void setBeinvitedrule(String beinvitedrule) {
			this.beinvitedrule = beinvitedrule;
		}

		public String getBeinvitedrule() {
			return beinvitedrule;
		}

		public void setActivityrule(String activityrule) {
			this.activityrule = activityrule;
		}

		public String getActivityrule() {
			return activityrule;
		}

		public void setPackagename(String packagename) {
			this.packagename = packagename;
		}

		public String getPackagename() {
			return packagename;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public double getMoney() {
			return money;
		}

		public void setShareimage(String shareimage) {
			this.shareimage = shareimage;
		}

		public String getShareimage() {
			return shareimage;
		}

		public void setSharetitle(String sharetitle) {
			this.sharetitle = sharetitle;
		}

		public String getSharetitle() {
			return sharetitle;
		}

		public void setSharecontent(String sharecontent) {
			this.sharecontent = sharecontent;
		}

		public String getSharecontent() {
			return sharecontent;
		}

		public void setPopupqrcode(String popupqrcode) {
			this.popupqrcode = popupqrcode;
		}

		public String getPopupqrcode() {
			return popupqrcode;
		}

		public void setPopupcontent(String popupcontent) {
			this.popupcontent = popupcontent;
		}

		public String getPopupcontent() {
			return popupcontent;
		}

		public void setPopupqrcodeurl(String popupqrcodeurl) {
			this.popupqrcodeurl = popupqrcodeurl;
		}

		public String getPopupqrcodeurl() {
			return popupqrcodeurl;
		}
	}
}
