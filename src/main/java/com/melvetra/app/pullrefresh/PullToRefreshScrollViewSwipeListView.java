package com.melvetra.app.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.melvetra.app.view.ScrollViewSwipeListView;

/**
 * Pull-down refresh around a ScrollView holding a ScrollViewSwipeListView, which shows all its
 * rows. getRefreshableView returns the list; a pull starts when the ScrollView is at its top.
 */
public class PullToRefreshScrollViewSwipeListView extends PullToRefreshBase<ScrollViewSwipeListView> {

	public PullToRefreshScrollViewSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollViewSwipeListView createRefreshableView(Context context) {
		ScrollViewSwipeListView list = new ScrollViewSwipeListView(context, null);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return list;
	}
}
