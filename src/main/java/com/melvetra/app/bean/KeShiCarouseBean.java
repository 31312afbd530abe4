package com.melvetra.app.bean;

/**
 * One doctor of a department.
 */
public class KeShiCarouseBean {
	private String grade = "";
	private String id = "";
	private String picurl = "";
	private String truename = "";

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}
}
