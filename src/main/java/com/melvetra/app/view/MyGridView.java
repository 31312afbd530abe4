/*
 * Measures the grid with MyListView's expanding height spec instead of the parent's, so it takes
 * the height of all its rows rather than scrolling.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid as tall as all its cells, for grids in scroll content, popups and list rows.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MyListView.EXPAND_SPEC);
	}
}
