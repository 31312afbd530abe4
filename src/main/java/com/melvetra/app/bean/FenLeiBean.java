package com.melvetra.app.bean;

/**
 * One disease-type category; issub is 1 when it has a lower level.
 */
public class FenLeiBean {
	private String id = "";
	private String classname = "";
	private int issub;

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

	public int getIssub() {
		return issub;
	}

	public void setIssub(int issub) {
		this.issub = issub;
	}
}
