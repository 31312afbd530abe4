/*
 * Lists beans as rows holding a caption and a content text. A row is inflated, and its two
 * TextViews cached in the view tag, only when no recycled view is given; each bind then sets both
 * texts from the bean at that position.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiYuanXiangQing_ListView_Bean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class YiYuan_XiangQing_ListViewAdapter extends BaseAdapter{

	/**
	 * The constructor overwrites this with the caller's list, which is read directly and must not
	 * be null.
	 */
	private List<YiYuanXiangQing_ListView_Bean> beans = new ArrayList<YiYuanXiangQing_ListView_Bean>();
	private Context context;
	public YiYuan_XiangQing_ListViewAdapter(Context context,List<YiYuanXiangQing_ListView_Bean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public YiYuanXiangQing_ListView_Bean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when items are inserted or removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yiyuan_xiangqing_listview_item, null);
			// Runs only for new rows, so the screenHelper pass is applied once per row view and
			// not on reuse.
			MyApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();

			listItemView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			listItemView.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final YiYuanXiangQing_ListView_Bean bean = getItem(position);
		// Both texts are set on every bind, so a recycled row shows nothing left over from its
		// previous item.
		listItemView.name_tv.setText(bean.getCaption());
		listItemView.content.setText(bean.getContent());
		

		
		return convertView;
	}


	static class ListItemView {
		public TextView name_tv;
		public TextView content;
	}
}
