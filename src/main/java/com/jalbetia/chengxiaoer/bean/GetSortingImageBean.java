/*
 * Binds BaseObjectBean to GetSortingImageEntity, a list of Sysmsgdata items, each pairing an image
 * address with int sid and proid values.
 */
package com.jalbetia.chengxiaoer.bean;

import java.io.Serializable;
import java.util.List;

public class GetSortingImageBean extends
		BaseObjectBean<GetSortingImageBean.GetSortingImageEntity> implements Serializable {

	/**
	 * 瑕疵图片
	 * 
	 */

	public class GetSortingImageEntity {
		private List<Sysmsgdata> sysmsgdata;

		public void setSysmsgdata(List<Sysmsgdata> sysmsgdata) {
			this.sysmsgdata = sysmsgdata;
		}

		public List<Sysmsgdata> getSysmsgdata() {
			return sysmsgdata;
		}
	}

	public class Sysmsgdata implements Serializable {
		/**
		 * sid and proid are primitive ints, so an unset value reads 0 and cannot be told apart
		 * from a real 0.
		 */
		private int sid;
		private String imageurl;
		private int proid;

		public void setSid(int sid) {
			this.sid = sid;
		}

		public int getSid() {
			return sid;
		}

		public void setImageurl(String imageurl) {
			this.imageurl = imageurl;
		}

		public String getImageurl() {
			return imageurl;
		}

		public void setProid(int proid) {
			this.proid = proid;
		}

		public int getProid() {
			return proid;
		}
	}

}
