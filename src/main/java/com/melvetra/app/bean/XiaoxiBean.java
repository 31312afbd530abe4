package com.melvetra.app.bean;

/**
 * One message; url is a path on the portal host.
 */
public class XiaoxiBean {
	private String id = "";
	private String title = "";
	private String posttime = "";
	private String url = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
