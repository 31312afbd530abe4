/*
 * Contract for the header or footer view of a pull-to-refresh list: it reports its size, takes and
 * returns a State, and is told how far it has been pulled.
 */
package com.melvetra.app.pullrefresh;

/**
 * 类描述：PullListView下拉刷新UI基类接口
 * 
 */
public interface ILoadingLayout {
	
	public enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
	}
	
	/**
	* 获取Layout的大小
	*/
	public int getContentSize();
	
	/**
	 * 设置状态
	 */
	public void setState(State state);
	
	/**
	 * 获取状态
	 */
	public State getState();
	
	/**
	 * 根据当前滑动偏移量，显示Layout
	 */
	public void onPull(float scaleOfLayout);
	
}
