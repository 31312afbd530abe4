package com.melvetra.app.bean;

/**
 * One hospital banner picture.
 */
public class YiYuanXiangqingBannerBean {
	private String pic = "";

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
