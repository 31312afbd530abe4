/*
 * An image that fades from transparent to opaque over 1.5 seconds each time startNow is called;
 * with no fill-after it shows at full opacity once the fade ends, and cancel stops it early.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.privito.taojiankang.R;

/**
 * 加载-加载中
 */
public class LoadLoadingView extends ImageView {
	private AlphaAnimation alphaAnimation;

	public LoadLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.load_loading);
		alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1500);
	}

	public void startNow() {
		setAnimation(alphaAnimation);
		alphaAnimation.startNow();
	}

	public void cancel() {
		alphaAnimation.cancel();
	}
}
