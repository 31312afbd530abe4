/*
 * Binds review beans to simple rows that show only the avatar, the name and the review text. A row
 * is inflated, and its children cached in the view tag, only when no recycled view is supplied;
 * every bind then refills those children from the bean at that position. No anonymity, reply or
 * rating logic is applied, so the true name is always shown.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.view.RoundImageView;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class YiYuanXiangQing_PingJiaAdapter2 extends BaseAdapter{

	/**
	 * The constructor overwrites this with the caller's list, which is read directly and must not
	 * be null.
	 */
	private List<YiYuanXiangQing_PingjiaBean> beans = new ArrayList<YiYuanXiangQing_PingjiaBean>();
	private Context context;
	public YiYuanXiangQing_PingJiaAdapter2(Context context,List<YiYuanXiangQing_PingjiaBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public YiYuanXiangQing_PingjiaBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it shifts when items are added or removed earlier in
		// the list.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yiyuanxiangqing_pingjia_item, null);
			// Runs only for freshly inflated rows, so the screenHelper pass happens once per row
			// view.
			MyApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();

			listItemView.img = (RoundImageView) convertView.findViewById(R.id.img);
			listItemView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			listItemView.riqi_tv = (TextView) convertView.findViewById(R.id.riqi_tv);
			listItemView.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		YiYuanXiangQing_PingjiaBean bean = getItem(position);

		// The doctor drawable is set just before each avatar load. The avatar address is a fixed
		// base plus the bean's avatar path.
		MyApplication.UtilAsyncBitmap.set(R.drawable.doctor);
		MyApplication.UtilAsyncBitmap.get(
				"http://www.app-host.example/" + bean.getAvatar(), listItemView.img);
		listItemView.name_tv.setText(bean.getTruename());
		listItemView.content_tv.setText(bean.getContent());

		return convertView;
	}

	static class ListItemView {
		public RoundImageView img;
		public TextView name_tv;
		public TextView riqi_tv;
		public TextView content_tv;
		public RelativeLayout item_right, left_rel;
	}
}
