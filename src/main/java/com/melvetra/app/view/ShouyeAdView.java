/*
 * A single-item carousel child that does not autoplay: for each ad bean it inflates shouyead_item,
 * scales it through the screen helper and loads the bean's picture into its image asynchronously.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.ShouyeAdBean;
import com.privito.taojiankang.R;
import com.fenrilio.helper.pager.CarouselChild;

/**
 * 首页广告轮播
 */
public class ShouyeAdView extends CarouselChild<ShouyeAdBean> {
	private LayoutInflater layoutInflater;

	public ShouyeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getView(ShouyeAdBean bean) {

		View view = layoutInflater.inflate(R.layout.shouyead_item, null);
		MyApplication.screenHelper.loadView((ViewGroup) view);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// banner_bg is set on the shared loader immediately before the request, whose path is
		// appended to the fixed server prefix.
		MyApplication.UtilAsyncBitmap.set(R.drawable.banner_bg);
		MyApplication.UtilAsyncBitmap.get("http://www.imgserver.example/" + bean.getPicurl(), img);
		return view;
	}

	@Override
	protected boolean isPlay() {
		return false;
	}

}
