package com.melvetra.app.bean;

/**
 * One home category cell.
 */
public class ShouyeFenLeiBean {
	private String id = "";
	private String classname = "";
	private String picurl = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
