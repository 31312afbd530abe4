/*
 * Supplies rows of the shouye_xuyao_item layout for a list of TuiJianYiYuanBean records, taking
 * the count from that list and using the position as id. getView inflates a row only when no
 * recycled view is given and tags it with an empty ListItemView. No bean fields are written, so
 * each row shows the layout as inflated.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.TuiJianYiYuanBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class TuiJianYiYuanAdapter extends BaseAdapter {

	private List<TuiJianYiYuanBean> beans = new ArrayList<TuiJianYiYuanBean>();
	private Context context;

	public TuiJianYiYuanAdapter(Context context,
			List<TuiJianYiYuanBean> items) {
		super();
		this.context = context;
		// Keeps the caller's list itself; the initial empty ArrayList is discarded.
		this.beans = items;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public TuiJianYiYuanBean getItem(int position) {
		return beans.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ListItemView { // 自定义控件集合

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shouye_xuyao_item, null);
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
