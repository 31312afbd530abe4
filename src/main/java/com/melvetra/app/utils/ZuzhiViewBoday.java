/*
 * A list row holding a title and two arrow images. The two-argument constructor inflates
 * zuzhi_child into this layout, scales it through the shared screen helper and binds the three
 * views, after which callers set the text and choose which arrow shows. The one-argument
 * constructor does no inflation or binding.
 */
package com.melvetra.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

//组织架构listview子布局

public class ZuzhiViewBoday extends RelativeLayout {
	
	private TextView zhicheng_tv;
	/**
	 * Each arrow is toggled on its own, so both, one or neither can be shown at once.
	 */
	private ImageView xiangxiajiantou_img,youcejiantou_img;
	
	public ZuzhiViewBoday(Context context) {
		super(context);
	}

	public ZuzhiViewBoday(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.zuzhi_child, this);
		MyApplication.screenHelper.loadView(root);
		zhicheng_tv = (TextView) findViewById(R.id.zhicheng_tv);
		youcejiantou_img = (ImageView) findViewById(R.id.youcejiantou_img);
		xiangxiajiantou_img = (ImageView) findViewById(R.id.xiangxiajiantou_img);
	}
	
	public void setTextViewText(String title) {
		zhicheng_tv.setText(title);
	}
	public void setTextSize(float size) {
		zhicheng_tv.setTextSize(size);
	}
	public void setTextColor(int color) {
		zhicheng_tv.setTextColor(color);
	}
	public void setImageViewArrowVisibility(boolean visible){
		if(visible){
			youcejiantou_img.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the hidden arrow also gives up its space in the row
			// layout.
			youcejiantou_img.setVisibility(View.GONE);
		}
	}
	public void setImageViewDownVisibility(boolean visible){
		if(visible){
			xiangxiajiantou_img.setVisibility(View.VISIBLE);
		}else{
			xiangxiajiantou_img.setVisibility(View.GONE);
		} 
	}
}
