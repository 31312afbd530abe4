/*
 * Shows each bean's sname in a single-text row. A row is inflated and its TextView cached in the
 * view tag only when no recycled view is supplied; otherwise the cached holder is reused.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiYuanXiangQing_KeShi_Bean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class YiYuanXiangqing_keshi_Adapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, which is read directly and must not be
	 * null.
	 */
	private List<YiYuanXiangQing_KeShi_Bean> beans= new ArrayList<YiYuanXiangQing_KeShi_Bean>();
	private Context context;
	public YiYuanXiangqing_keshi_Adapter(Context context, List<YiYuanXiangQing_KeShi_Bean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public YiYuanXiangQing_KeShi_Bean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when earlier items are added or removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			// A null parent leaves the root's layout_ attributes unapplied. This branch and its
			// screenHelper pass run once per new row view.
			convertView = LayoutInflater.from(context).inflate(R.layout.yiyuanxiangqing_keshi_item, null);
			MyApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();
			listItemView.tv = (TextView) convertView.findViewById(R.id.tv);

			
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final YiYuanXiangQing_KeShi_Bean bean = getItem(position);
		listItemView.tv.setText(bean.getSname());

		return convertView;
	}


	static class ListItemView {
		public TextView tv;
	}
}
