/*
 * A background image that, once startNow is called, shrinks to 90 percent over 1.5 seconds and
 * holds that size until cancelled.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.privito.taojiankang.R;

/**
 * 加载-底层
 */
public class LoadBackgoundView extends ImageView {
	private ScaleAnimation scaleAnimation;

	public LoadBackgoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.load_background);
		// The last two arguments are an absolute pivot 50 by 50 pixels from the view's top-left,
		// not fractions of its size.
		scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, 50, 50);
		scaleAnimation.setDuration(1500);
		scaleAnimation.setFillAfter(true);
	}

	public void startNow() {
		setAnimation(scaleAnimation);
		scaleAnimation.startNow();
	}

	public void cancel() {
		scaleAnimation.cancel();
	}
}
