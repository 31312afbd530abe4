/*
 * A header row for a list: the two-argument constructor inflates the zuzhi_header layout into this
 * RelativeLayout, scales it through the shared screen helper and keeps its title TextView, which
 * the three setters then style.
 */
package com.melvetra.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

//第一个条目布局

public class ZuzhiView extends RelativeLayout {
	
	/**
	 * Bound only in the two-argument constructor; every setter below writes through this field.
	 */
	private TextView zhicheng_tv;
	
	public ZuzhiView(Context context) {
		super(context);
	}

	public ZuzhiView(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.zuzhi_header, this);
		MyApplication.screenHelper.loadView(root);
		
		zhicheng_tv = (TextView) findViewById(R.id.zhicheng_tv);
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
}
