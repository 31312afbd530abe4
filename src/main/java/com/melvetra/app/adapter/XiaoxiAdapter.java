/*
 * Shows XiaoxiBean records as rows of the xiaoxi_item layout, each with a title and a post time.
 * getView reuses recycled rows through a ListItemView tag and rebinds two tap areas on each call.
 * The right-hand area reports its position to a listener registered with
 * setOnRightItemClickListener. The left area opens WebViewActivity with the title and a link built
 * from the fixed site prefix and the bean's url.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.WebViewActivity;
import com.melvetra.app.bean.XiaoxiBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class XiaoxiAdapter extends BaseAdapter {
	private Context context;
	private List<XiaoxiBean> beans = new ArrayList<XiaoxiBean>();

	public XiaoxiAdapter(Context context, List<XiaoxiBean> items) {
		super();
		this.context = context;
		// The adapter reads the caller's list itself, so later changes to that list appear once
		// the list view is told the data changed.
		this.beans = items;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public XiaoxiBean getItem(int position) {
		return beans.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ListItemView { // 自定义控件集合
		public RelativeLayout item_right;
		public RelativeLayout left_rel;
		public TextView name_tv;
		public TextView date_tv;
		
	}

	/**
	 * position is final so that each click handler captures the row's index at bind time;
	 * rebinding a recycled row replaces the handler with one that holds the new index.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xiaoxi_item, null);
			MyApplication.screenHelper.loadView((ViewGroup) convertView);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			listItemView.left_rel = (RelativeLayout) convertView
					.findViewById(R.id.left_rel);
			listItemView.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			listItemView.date_tv = (TextView) convertView
					.findViewById(R.id.date_tv);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
	
		final XiaoxiBean bean = getItem(position);
		listItemView.name_tv.setText(bean.getTitle());
		listItemView.date_tv.setText(bean.getPosttime());
		
		listItemView.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, taps on the right area do nothing.
				if (null != mListener) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		
		listItemView.left_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WebViewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", bean.getTitle());
				// The web extra is the site prefix followed by the bean's url; for example, a url
				// of news/1.html yields the prefix immediately followed by news/1.html, with no
				// separator added.
				bundle.putString("web", "http://www.health-portal.example/" + bean.getUrl());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Read only when a tap happens, so a listener set after the rows are bound still receives
	 * taps.
	 */
	private onRightItemClickListener mListener = null;

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}


}
