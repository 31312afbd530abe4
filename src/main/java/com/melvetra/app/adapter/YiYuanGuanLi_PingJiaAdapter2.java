/*
 * Shows YiYuanXiangQing_PingjiaBean records as rows of the yiyuanpinglunguanlilistview_item
 * layout: avatar, display name, sex, age, content, an optional reply block and an optional block
 * of three rating bars. A new row is inflated only when no recycled view is passed; otherwise the
 * ListItemView stored in the tag supplies the cached child views. Every field and visibility is
 * therefore written on each bind. A tap on item_right is passed to the registered
 * onRightItemClickListener together with the row position.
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
import com.melvetra.app.view.RoundImageView;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class YiYuanGuanLi_PingJiaAdapter2 extends BaseAdapter {
	private Context context;
	private List<YiYuanXiangQing_PingjiaBean> beans = new ArrayList<YiYuanXiangQing_PingjiaBean>();

	public YiYuanGuanLi_PingJiaAdapter2(Context context, List<YiYuanXiangQing_PingjiaBean> items) {
		super();
		this.context = context;
		// The adapter reads the caller's list directly; the list must be non-null because getCount
		// calls size on it.
		this.beans = items;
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
		// The id is just the position, so it changes whenever items before it are added or
		// removed.
		return position;
	}

	/**
	 * Cached child views of a single row, filled once at inflation and reused on recycled rows.
	 */
	static class ListItemView { // 自定义控件集合
		public RelativeLayout item_right;
		public RelativeLayout left_rel;
		public RoundImageView img;
		public TextView name_tv;
		public TextView sex_tv;
		public TextView age_tv;
		public TextView content_tv;
		public LinearLayout huifu_linear;
		public TextView daifu_tv;
		public TextView daifuhuifu_content_tv;
		public LinearLayout pingjia_linear;
		public RatingBar fuwutaidu_ratingbar;
		public RatingBar wenzhenshijian_RatingBar;
		public RatingBar jiuyiliucheng_RatingBar;
		
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yiyuanpinglunguanlilistview_item, null);
			MyApplication.screenHelper.loadView((ViewGroup) convertView);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.img = (RoundImageView) convertView
					.findViewById(R.id.img);
			listItemView.name_tv = (TextView) convertView
					.findViewById(R.id.name_tv);
			listItemView.item_right = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			listItemView.left_rel = (RelativeLayout) convertView
					.findViewById(R.id.left_rel);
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
			
			listItemView.huifu_linear  = (LinearLayout) convertView
					.findViewById(R.id.huifu_linear);
			listItemView.pingjia_linear  = (LinearLayout) convertView
					.findViewById(R.id.pingjia_linear);
			listItemView.fuwutaidu_ratingbar  = (RatingBar) convertView
					.findViewById(R.id.fuwutaidu_ratingbar);
			listItemView.wenzhenshijian_RatingBar  = (RatingBar) convertView
					.findViewById(R.id.wenzhenshijian_RatingBar);
			listItemView.jiuyiliucheng_RatingBar  = (RatingBar) convertView
					.findViewById(R.id.jiuyiliucheng_RatingBar);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
	
		final YiYuanXiangQing_PingjiaBean bean =  getItem(position);
		
		// 网络请求图片
		 // The loader is shared with adapters that set other drawables, so this set call must stay
		 // right before get.
		 MyApplication.UtilAsyncBitmap.set(R.drawable.doctor);
		MyApplication.UtilAsyncBitmap.get("http://www.health-portal.example/"+bean.getAvatar(), listItemView.img);
		// When ishide equals "1" the name reads 匿名; for null, "", "0" or any other value the
		// bean's truename is shown.
		if(bean.getIshide()!=null&&(!"".equals(bean.getIshide()))&&bean.getIshide().equals("1")){
			listItemView.name_tv.setText("匿名");
		}else{
			listItemView.name_tv.setText(bean.getTruename());	
		}
		// daifu_tv shows the author; without one, the layout's 医生回复 (rows are recycled).
		if(bean.getAuthor()!=null&&(!"".equals(bean.getAuthor()))){
			listItemView.daifu_tv.setText(bean.getAuthor());	
		}else{
			listItemView.daifu_tv.setText("医生回复");
		}
		// Sex "0" maps to 男; every other value, including "1" and "", maps to 女.
		if(bean.getSex().equals("0")){
			listItemView.sex_tv.setText("男");	
		}else{
			listItemView.sex_tv.setText("女");	
		}
		// 岁 is appended to the age string, so an age of "60" is displayed as 60岁.
		listItemView.age_tv.setText(bean.getAge()+"岁");	
		listItemView.content_tv.setText(bean.getContent());	
		
		// The reply block is hidden only for an exactly empty reply. Both branches set visibility
		// because a recycled row may arrive with the block hidden.
		if("".equals(bean.getReply())){
			listItemView.huifu_linear.setVisibility(View.GONE);
		}else{
			listItemView.huifu_linear.setVisibility(View.VISIBLE);
			listItemView.daifuhuifu_content_tv.setText(bean.getReply());	
		}
		
		// A non-empty serve value both shows the rating block and triggers parsing of ontime and
		// flow; otherwise the block is hidden and nothing is parsed.
		if(bean.getServe()!=null && (!"".equals(bean.getServe()))){
			listItemView.pingjia_linear.setVisibility(View.VISIBLE);
			// The values are parsed in the order serve, ontime, flow; a value such as "4.5" sets
			// the bar to 4.5f. If, for example, flow is "x", the first two bars are updated, the
			// flow bar keeps the recycled row's rating, and the block remains visible.
			try {
				listItemView.fuwutaidu_ratingbar.setRating(Float.parseFloat(bean.getServe()));
				listItemView.wenzhenshijian_RatingBar.setRating(Float.parseFloat(bean.getOntime()));
				listItemView.jiuyiliucheng_RatingBar.setRating(Float.parseFloat(bean.getFlow()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else{
			listItemView.pingjia_linear.setVisibility(View.GONE);
		}
	

		// Attached anew on each bind so that the captured position belongs to the item now shown
		// in this row.
		listItemView.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		
		
		return convertView;
	}

	/**
	 * Checked at tap time rather than at bind time, so a listener set later still applies; a null
	 * value makes taps do nothing.
	 */
	private onRightItemClickListener mListener = null;

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}


}
