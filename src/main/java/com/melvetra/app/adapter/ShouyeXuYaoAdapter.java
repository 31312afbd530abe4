/*
 * Binds a list of ShouyeXuYaoBean records to rows of the shouye_xuyao_item layout, using each
 * row's position as both index and id. getView inflates a row only when no recycled view is
 * passed. It caches the row's child views in a ListItemView stored as the row's tag. It then fills
 * the texts, requests the picture through the shared MyApplication.UtilAsyncBitmap loader, and
 * attaches two click handlers: the phone area places a call to the bean's number, and the rest of
 * the row opens YiYuanXiangQingActivity with the bean's id.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.YiYuanXiangQingActivity;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class ShouyeXuYaoAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that list
	 * directly. The caller must pass a non-null list, because getCount calls size on it.
	 */
	private List<ShouyeXuYaoBean> beans = new ArrayList<ShouyeXuYaoBean>();
	private Context context;

	public ShouyeXuYaoAdapter(Context context,
			List<ShouyeXuYaoBean> items) {
		super();
		this.context = context;
		this.beans = items;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public ShouyeXuYaoBean getItem(int position) {
		return beans.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift when items are
		// inserted or removed.
		return position;
	}

	/**
	 * Holds a row's child views so that a recycled row is rebound without another round of
	 * findViewById lookups.
	 */
	static class ListItemView { // 自定义控件集合

		RelativeLayout my_rel;
		private ImageView img;
		private TextView title;
		private TextView kind;
		private TextView keywords;
		private TextView feature;
		private LinearLayout linear_phone;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shouye_xuyao_item, null);
			// Runs only on freshly inflated rows; recycled rows keep what was applied when they
			// were first built.
			MyApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.my_rel = (RelativeLayout) convertView.findViewById(R.id.my_rel);
			listItemView.img = (ImageView) convertView.findViewById(R.id.img);
			listItemView.title = (TextView) convertView.findViewById(com.fenrilio.umeng.R.id.title);
			listItemView.kind = (TextView) convertView.findViewById(R.id.kind);
			listItemView.keywords = (TextView) convertView.findViewById(R.id.keywords);
			listItemView.feature = (TextView) convertView.findViewById(R.id.feature);
			listItemView.linear_phone = (LinearLayout) convertView.findViewById(R.id.linear_phone);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final ShouyeXuYaoBean bean = getItem(position);

		listItemView.title.setText(bean.getTitle());
		listItemView.kind.setText(bean.getKind());
		listItemView.keywords.setText("特色科室:"+bean.getKeywords());
		listItemView.feature.setText(bean.getFeature());
		
		// 网络请求图片
		MyApplication.UtilAsyncBitmap.set(R.drawable.zhengcheng_bg);
		// The set call hands the shared loader the zhengcheng_bg drawable just before get requests
		// the image at the fixed site prefix plus the bean's picurl.
		MyApplication.UtilAsyncBitmap.get("http://www.health-portal.example/"+bean.getPicurl(), listItemView.img);
		// Both handlers are attached again on every bind so that a recycled row acts on its
		// current bean, not on the bean it was first built for.
		listItemView.linear_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				    // ACTION_CALL dials at once instead of opening the dialer, which Android
				    // permits only when the app holds the call-phone permission.
				    intent.setAction(Intent.ACTION_CALL);
				    
				    intent.setData(Uri.parse("tel:"+bean.getPhone()));
				    context.startActivity(intent);
			}
		});
		
		listItemView.my_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("id", bean.getId());
				intent.putExtras(bundle);
				intent.setClass(context, YiYuanXiangQingActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}


}
