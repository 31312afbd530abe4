package com.melvetra.app.bean;

/**
 * A name shown in a list and the value sent for it; base of the picker and filter beans.
 */
class DataBean {
	private String dataname = "";
	private String datavalue = "";

	public String getDataname() {
		return dataname;
	}

	public void setDataname(String dataname) {
		this.dataname = dataname;
	}

	public String getDatavalue() {
		return datavalue;
	}

	public void setDatavalue(String datavalue) {
		this.datavalue = datavalue;
	}
}
