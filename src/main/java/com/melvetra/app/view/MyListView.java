/*
 * Makes a list measure at the summed height of all its rows, because onMeasure swaps the parent's
 * height spec for EXPAND_SPEC. That spec's size is Integer.MAX_VALUE shifted right by two, so it
 * still fits the 30 bits a MeasureSpec keeps for size above its two mode bits.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list as tall as all its rows, for lists that sit inside a ScrollView's content.
 */
public class MyListView extends ListView {
	/**
	 * Height spec that lets a list or grid measure every row: AT_MOST with a huge size.
	 */
	static final int EXPAND_SPEC = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, EXPAND_SPEC);
	}
}
