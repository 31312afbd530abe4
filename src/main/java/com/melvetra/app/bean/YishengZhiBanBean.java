package com.melvetra.app.bean;

/**
 * One duty day of a doctor: month (with 月) and day.
 */
public class YishengZhiBanBean {
	private String yue = "";
	private String ri = "";

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}

	public String getRi() {
		return ri;
	}

	public void setRi(String ri) {
		this.ri = ri;
	}
}
