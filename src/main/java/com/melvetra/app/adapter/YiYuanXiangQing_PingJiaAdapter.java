/*
 * Binds a list of review beans to list rows, each showing an avatar, a name, sex, age, review
 * text, an optional reply block, an optional block of four rating bars and a grid of images.
 * getView inflates a row only when no recycled view is passed in and caches the row's child views
 * in a ListItemView stored as the view's tag. Every call then refills all of those children from
 * the bean at that position. The bean list is held by reference, so changes the caller makes to it
 * appear once the adapter is refreshed.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.view.MyGridView;
import com.melvetra.app.view.RoundImageView;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class YiYuanXiangQing_PingJiaAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, which is read directly.
	 * That list must not be null, because getCount calls size() on it.
	 */
	private List<YiYuanXiangQing_PingjiaBean> beans = new ArrayList<YiYuanXiangQing_PingjiaBean>();
	private Context context;

	public YiYuanXiangQing_PingJiaAdapter(Context context,
			List<YiYuanXiangQing_PingjiaBean> beans) {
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
		// The id is just the position, so an item's id changes whenever items are inserted or
		// removed before it.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			// Inflating with a null parent means the root's layout_ attributes are not applied.
			// This branch runs only for new rows, so the screenHelper pass below happens once per
			// row view, not on each reuse.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yiyuanpinglunlistview_item, null);
			MyApplication.screenHelper.loadView((ViewGroup) convertView);
			listItemView = new ListItemView();

			listItemView.img = (RoundImageView) convertView.findViewById(R.id.img);
			listItemView.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			listItemView.sex_tv = (TextView) convertView
					.findViewById(R.id.sex_tv);
			listItemView.age_tv = (TextView) convertView
					.findViewById(R.id.age_tv);
			listItemView.content_tv = (TextView) convertView
					.findViewById(R.id.content_tv);
			listItemView.daifu_tv = (TextView) convertView
					.findViewById(R.id.daifu_tv);
			listItemView.daifuhuifu_content_tv = (TextView) convertView
					.findViewById(R.id.daifuhuifu_content_tv);
			listItemView.huifu_linear = (LinearLayout) convertView
					.findViewById(R.id.huifu_linear);
			listItemView.pingjia_linear = (LinearLayout) convertView
					.findViewById(R.id.pingjia_linear);
			listItemView.fuwutaidu_ratingbar = (RatingBar) convertView
					.findViewById(R.id.fuwutaidu_ratingbar);
			listItemView.wenzhenshijian_RatingBar = (RatingBar) convertView
					.findViewById(R.id.wenzhenshijian_RatingBar);
			listItemView.jiuyiliucheng_RatingBar = (RatingBar) convertView
					.findViewById(R.id.jiuyiliucheng_RatingBar);
			listItemView.zonghepingjia_RatingBar = (RatingBar) convertView
					.findViewById(R.id.zonghepingjia_RatingBar);
			listItemView.mygridview = (MyGridView) convertView
					.findViewById(R.id.mygridview);
			// The else branch reads this holder back from the tag, so every recycled view must
			// have been built by this branch.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		YiYuanXiangQing_PingjiaBean bean = getItem(position);

		// A new grid adapter is built on every bind, so a recycled row never keeps the previous
		// item's images.
		listItemView.mygridview.setAdapter(new ImageViewAdapter2(context, bean.getUrls()));

		// set is called with the doctor drawable right before each get, so it is in effect for
		// this avatar load. The avatar address is a fixed base with the bean's avatar path
		// appended.
		MyApplication.UtilAsyncBitmap.set(R.drawable.doctor);
		MyApplication.UtilAsyncBitmap.get("http://www.app-host.example/" + bean.getAvatar(),
				listItemView.img);
		// Only the exact value "1" shows the anonymous label 匿名. Null, empty or any other value
		// shows the true name.
		if (bean.getIshide() != null && !"".equals(bean.getIshide()) && bean.getIshide().equals("1")) {
			listItemView.name_tv.setText("匿名");
		}else {
			listItemView.name_tv.setText(bean.getTruename());
		}

		// A null or empty author falls back to the label 医生回复.
		if (bean.getAuthor()!=null&&!"".equals(bean.getAuthor())) {
			listItemView.daifu_tv.setText(bean.getAuthor());
		} else {
			listItemView.daifu_tv.setText("医生回复");
		}
		// Only "0" maps to 男; every other value, including an empty one, maps to 女.
		if (bean.getSex().equals("0")) {
			listItemView.sex_tv.setText("男");
		} else {
			listItemView.sex_tv.setText("女");
		}
		// The age is shown with 岁 appended, so "35" becomes "35岁".
		listItemView.age_tv.setText(bean.getAge() + "岁");
		listItemView.content_tv.setText(bean.getContent());
		// Only an exactly empty reply hides the block. Each branch sets the visibility itself, so
		// a recycled row does not keep the state of the item it showed before.
		if ("".equals(bean.getReply())) {
			listItemView.huifu_linear.setVisibility(View.GONE);
		} else {
			listItemView.huifu_linear.setVisibility(View.VISIBLE);
			listItemView.daifuhuifu_content_tv.setText(bean.getReply());
		}
		// The serve value alone decides whether the four bars are shown. When it is present, each
		// of the four strings is parsed, so "4.5" gives 4.5 stars.
		if (bean.getServe()==null||"".equals(bean.getServe())) {
			listItemView.pingjia_linear.setVisibility(View.GONE);
		}else {
			listItemView.pingjia_linear.setVisibility(View.VISIBLE);
			// Parsing stops at the first value that fails. Bars not yet reached keep whatever
			// rating they held, which on a recycled row is the earlier item's.
			try {
				listItemView.fuwutaidu_ratingbar
						.setRating(Float.parseFloat(bean.getServe()));
				listItemView.wenzhenshijian_RatingBar
						.setRating(Float.parseFloat(bean.getOntime()));
				listItemView.jiuyiliucheng_RatingBar.setRating(Float
						.parseFloat(bean.getFlow()));
				listItemView.zonghepingjia_RatingBar.setRating(Float
						.parseFloat(bean.getStar()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		
		return convertView;
	}

	static class ListItemView {
		public RoundImageView img;
		public TextView name_tv;
		public TextView sex_tv;
		public TextView age_tv;
		public TextView content_tv;
		public TextView daifu_tv;
		public TextView daifuhuifu_content_tv;
		public LinearLayout huifu_linear;
		public LinearLayout pingjia_linear;
		public RatingBar fuwutaidu_ratingbar;
		public RatingBar wenzhenshijian_RatingBar;
		public RatingBar jiuyiliucheng_RatingBar;
		public RatingBar zonghepingjia_RatingBar;
		public RelativeLayout item_right, left_rel;
		public MyGridView mygridview;
	}
}
