package com.melvetra.app.bean;

/**
 * A caption and its text; base of the detail-row beans.
 */
class CaptionBean {
	private String caption = "";
	private String content = "";

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
