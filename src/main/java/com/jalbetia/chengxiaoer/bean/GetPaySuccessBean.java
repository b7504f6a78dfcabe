/*
 * Binds BaseObjectBean to GetPaySuccessEntity, an inner class holding two strings, imagedata and
 * sysmsgdata, which are read and written directly and stay null until set.
 */
package com.jalbetia.chengxiaoer.bean;

public class GetPaySuccessBean extends
		BaseObjectBean<GetPaySuccessBean.GetPaySuccessEntity> {

	public class GetPaySuccessEntity {
		private String imagedata;
		private String sysmsgdata;

		public String getImagedata() {
			return imagedata;
		}

		public void setImagedata(String imagedata) {
			this.imagedata = imagedata;
		}

		public String getSysmsgdata() {
			return sysmsgdata;
		}

		public void setSysmsgdata(String sysmsgdata) {
			this.sysmsgdata = sysmsgdata;
		}

	}
}
