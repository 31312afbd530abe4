package com.melvetra.app.bean;

/**
 * One expandable section of the insurance detail.
 */
public class BaoXianXiangQingListViewItemBean extends CaptionBean {
	private boolean isopen;

	public boolean isIsopen() {
		return isopen;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}
}
