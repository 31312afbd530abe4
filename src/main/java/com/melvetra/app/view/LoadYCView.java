/*
 * An image that, on startNow, grows from 90 to 100 percent while fading from half to full opacity,
 * both over the same 1.5 seconds.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.privito.taojiankang.R;

/**
 * 加载-YC图层
 */
public class LoadYCView extends ImageView {
	private AnimationSet onAnimation;

	public LoadYCView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.load_yc);
		onAnimation = new AnimationSet(true);
		// The pivot 50, 50 is in pixels from the top-left; setDuration on the set below applies to
		// both child animations.
		onAnimation.addAnimation(new ScaleAnimation(0.9f, 1, 0.9f, 1, 50, 50));
		onAnimation.addAnimation(new AlphaAnimation(0.5f, 1));
		onAnimation.setDuration(1500);
	}

	public void startNow() {
		setAnimation(onAnimation);
		onAnimation.startNow();
	}

	public void cancel() {
		onAnimation.cancel();
	}
}
