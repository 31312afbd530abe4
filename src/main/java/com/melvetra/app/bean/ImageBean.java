package com.melvetra.app.bean;

/**
 * One picture: a local file path or a full http URL.
 */
public class ImageBean {
	private String imgurl = "";

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
