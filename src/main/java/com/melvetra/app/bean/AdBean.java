package com.melvetra.app.bean;

/**
 * A home picture that links somewhere (admode says where); base of the home banner, ad and image beans.
 */
class AdBean {
	private String id = "";
	private String title = "";
	private String picurl = "";
	private String admode = "";
	private String hospital = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getAdmode() {
		return admode;
	}

	public void setAdmode(String admode) {
		this.admode = admode;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
}
