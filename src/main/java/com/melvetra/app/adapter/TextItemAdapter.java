package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import java.util.List;

/**
 * Base of the adapters whose rows show one text (name_tv) per bean. It keeps the caller's list,
 * not a copy, so items the caller adds or removes show after notifyDataSetChanged. Clicks are left
 * to the host's setOnItemClickListener.
 */
abstract class TextItemAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;
	private int layout;

	TextItemAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	/**
	 * The text shown for one bean.
	 */
	abstract CharSequence getText(T bean);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ListItemView { // 自定义控件集合
		public TextView name_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
			MyApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();
			listItemView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name_tv.setText(getText(getItem(position)));
		return convertView;
	}
}
