/*
 * A share menu built on PopupWindow: the constructor inflates fenxiang_layout, scales it, routes
 * the four option rows to one listener supplied by the caller, and lets the cancel text or a tap
 * above the menu panel close the window. All four rows share that listener, so the caller tells
 * the options apart inside it.
 */
package com.melvetra.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

public class FenXiangPopupWindow extends PopupWindow {

	private View mMenuView;
	private RelativeLayout qq_rel,weixin_rel,xinlangweibo_rel,pengyouquan_rel;
	private TextView cancle_tv;

	public FenXiangPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the popup itself becomes the host through
		// setContentView below.
		mMenuView = inflater.inflate(R.layout.fenxiang_layout, null);
		MyApplication.screenHelper.loadView((ViewGroup) mMenuView);
		qq_rel = (RelativeLayout) mMenuView.findViewById(R.id.qq_rel);
		weixin_rel = (RelativeLayout) mMenuView.findViewById(R.id.weixin_rel);
		xinlangweibo_rel = (RelativeLayout) mMenuView.findViewById(R.id.xinlangweibo_rel);
		pengyouquan_rel = (RelativeLayout) mMenuView.findViewById(R.id.pengyouquan_rel);
		cancle_tv = (TextView) mMenuView.findViewById(R.id.cancle_tv);
		// Cancel is handled here and is the only row that never reaches the caller's listener.
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		qq_rel.setOnClickListener(itemsOnClick);
		weixin_rel.setOnClickListener(itemsOnClick);
		xinlangweibo_rel.setOnClickListener(itemsOnClick);
		pengyouquan_rel.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top is read on each event rather than cached; with the panel top at
				// 600, a release at y 200 dismisses, while one at y 700 leaves the window open.
				int popTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < popTop) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
