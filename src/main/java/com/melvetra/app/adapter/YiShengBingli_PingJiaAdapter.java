/*
 * Supplies rows of the yisheng_pingjia_item layout for a list of YiShengBingLiBean records, using
 * the position as id. getView inflates a row only when no recycled view is passed. It tags each
 * row with a ListItemView whose two fields are never assigned, so rows are returned without any
 * bean data written.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiShengBingLiBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class YiShengBingli_PingJiaAdapter extends BaseAdapter {

	private List<YiShengBingLiBean> beans = new ArrayList<YiShengBingLiBean>();
	private Context context;

	public YiShengBingli_PingJiaAdapter(Context context,
			List<YiShengBingLiBean> items) {
		super();
		this.context = context;
		// Keeps the caller's list itself; it must be non-null because getCount calls size on it.
		this.beans = items;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ListItemView { // 自定义控件集合
		public RelativeLayout item_right;
		public RelativeLayout left_rel;
		
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yisheng_pingjia_item, null);
			// Runs only for newly inflated rows, not for recycled ones.
			MyApplication.screenHelper.loadView((ViewGroup) convertView);

			listItemView = new ListItemView();
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		return convertView;
	}

}
