package com.melvetra.app.bean;

/**
 * One hospital row. In favourites id is the favourite record and hid the hospital; jingdu is the longitude and weidu the latitude.
 */
public class ShouyeXuYaoBean {
	private String feature = "";
	private String id = "";
	private String keywords = "";
	private String kind = "";
	private String phone = "";
	private String picurl = "";
	private String title = "";
	private double weidu;
	private double jingdu;
	private String hid = "";
	private String posttime = "";

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	public double getJingdu() {
		return jingdu;
	}

	public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}
}
