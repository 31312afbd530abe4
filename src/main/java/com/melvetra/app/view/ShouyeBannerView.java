/*
 * A banner carousel child that, unlike the ad view, autoplays and restyles its page indicators:
 * each bean becomes one asynchronously loaded image, and the base class's indicator row and dots
 * pass through the overrides below before use.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.ShouyeBannerBean;
import com.privito.taojiankang.R;
import com.fenrilio.helper.pager.CarouselChild;

/**
 * 首页广告轮播
 */
public class ShouyeBannerView extends
		CarouselChild<ShouyeBannerBean> {
	private LayoutInflater layoutInflater;

	public ShouyeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getView(ShouyeBannerBean bean) {

		View view = layoutInflater.inflate(
				R.layout.shouye_banner, null);
		MyApplication.screenHelper.loadView((ViewGroup) view);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		MyApplication.UtilAsyncBitmap.set(R.drawable.banner_bg);
		MyApplication.UtilAsyncBitmap.get("http://www.imgserver.example/" + bean.getPicurl(), img);
		return view;
	}

	@Override
	protected boolean isPlay() {
		return true;
	}

	@Override
	protected View indicatorLayout(LinearLayout indicatorLayout) {
		// Dots sit centred along the bottom edge, lifted by 8 pixels of bottom padding.
		indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		indicatorLayout.setPadding(0, 0, 0, 8);
		return indicatorLayout;
	}

	@Override
	protected View indicator(View indicator) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A margin of 4 on each side puts 8 pixels between neighbouring dots.
		params.rightMargin=4;
		params.leftMargin=4;
		indicator.setLayoutParams(params);
		// The dot is sized 18 by 18 through the screen helper, and the view it returns is what the
		// base class gets.
		return MyApplication.screenHelper.loadViewWidthHeight(indicator, 18, 18);
	}

	@Override
	protected int indicatorOn() {
		// icon5 is the drawable for the current page, icon4 for the rest.
		return R.drawable.icon5;
	}

	@Override
	protected int indicatorOff() {
		return R.drawable.icon4;
	}
}
