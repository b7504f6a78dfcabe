/*
 * Holds a response with its own total, message, codeState and a single DataEntity; unlike the
 * sibling beans, it does not extend BaseObjectBean. The accessors just read and write fields, and
 * until they are set the ints read 0 and the object fields read null.
 */
package com.jalbetia.chengxiaoer.bean;

public class GetPanelSetBean {

	private int          total;
	private DataEntity   data;
	private String       message;
	private int          codeState;

	public void setTotal(int total) {
		this.total = total;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCodeState(int codeState) {
		this.codeState = codeState;
	}

	public int getTotal() {
		return total;
	}

	public DataEntity getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public int getCodeState() {
		return codeState;
	}

	/**
	 * This is an inner class, so it can only be created with an enclosing GetPanelSetBean. panelid
	 * is an int and reads 0 when never set, while the string fields read null.
	 */
	public class DataEntity {

		private String panelicon;
		private int panelid;
		private String panelback;
		private String propaganda;
		private String panelimage;

		public void setPanelicon(String panelicon) {
			this.panelicon = panelicon;
		}

		public void setPanelid(int panelid) {
			this.panelid = panelid;
		}

		public void setPanelback(String panelback) {
			this.panelback = panelback;
		}

		public void setPropaganda(String propaganda) {
			this.propaganda = propaganda;
		}
		public void setPanelimage(String panelimage) {
			this.panelimage = panelimage;
		}
		public String getPanelicon() {
			return panelicon;
		}

		public int getPanelid() {
			return panelid;
		}

		public String getPanelback() {
			return panelback;
		}

		public String getPropaganda() {
			return propaganda;
		}
		public String getPanelimage() {
			return panelimage;
		}
	}
}
