/*
 * Pairs a view with a Rebound spring, so that moving the spring animates the view's scale.
 */
package com.fenrilio.helper.rebound.simple;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * 弹动的view: 弹簧值1为起始位置(缩小), 0为静止位置
 */
public class Rebound {
	public View view;
	public Spring spring;

	public Rebound(View view) {
		this.view = view;
		this.spring = SpringSystem.create().createSpring();
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// Spring value 0 gives scale 1 and value 1 gives 0.5, so an end value of 1 shrinks
				// the view to half size and 0 restores it.
				float scale = 1f - (float) spring.getCurrentValue() * 0.5f;
				Rebound.this.view.setScaleX(scale);
				Rebound.this.view.setScaleY(scale);
			}
		});
	}

	public void setEndValue(double value) {
		spring.setEndValue(value);
	}
}
