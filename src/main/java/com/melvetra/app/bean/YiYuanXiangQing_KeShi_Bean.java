package com.melvetra.app.bean;

/**
 * One department of a hospital.
 */
public class YiYuanXiangQing_KeShi_Bean {
	private String sname = "";
	private String id = "";

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
