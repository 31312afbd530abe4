/*
 * Carousel that shows one page per item in a ViewPager, with an optional overlaid row of dots and
 * optional auto-advance. setItemList rebuilds items, pages and dots together, so they stay
 * index-aligned. The page-change listener relies on that alignment to highlight a dot and report
 * the selected item. The next runnable reposts itself every PLAY_DELAY, and it is posted only
 * while the view is attached to a window.
 */
package com.fenrilio.helper.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项轮播: 每项一页, 下方圆点
 */
public abstract class CarouselChild<T> extends Carousel<T> {
	private static final long PLAY_DELAY = 4000L;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final List<T> items = new ArrayList<T>();
	private final List<View> pages = new ArrayList<View>();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Advances one page and wraps from last to first: with 3 pages, index 2 goes to
			// (2+1)%3 = 0. With one page or none the pager stays put, but the runnable still
			// reschedules itself.
			if (pages.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			}
			postDelayed(this, PLAY_DELAY);
		}
	};

	public CarouselChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		View dotRow = indicatorLayout(dots);
		addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				itemSelected(position, items.get(position));
			}
		});
	}

	@Override
	public void setItemList(List<T> list) {
		// The pending advance is removed first, so a rebuild never leaves two postings of next
		// running.
		removeCallbacks(next);
		items.clear();
		items.addAll(list);
		pages.clear();
		dots.removeAllViews();
		for (final T item : items) {
			View page = getView(item);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick(item);
				}
			});
			pages.add(page);
			// A zero indicatorOn means no dots, so the dot row stays empty and showDot has nothing
			// to colour.
			if (indicatorOn() != 0) {
				dots.addView(indicator(new View(getContext())));
			}
		}
		// Pages are built once above and reused: instantiateItem only attaches the stored view,
		// and destroyItem only detaches it.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showDot(0);
		// Play starts here only when the view is already attached; otherwise onAttachedToWindow
		// starts it later.
		if (isPlay() && getWindowToken() != null) {
			postDelayed(next, PLAY_DELAY);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundResource(i == position ? indicatorOn() : indicatorOff());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any pending post is removed before a new one is added, so repeated attaches keep a
		// single timer.
		removeCallbacks(next);
		if (isPlay()) {
			postDelayed(next, PLAY_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps the self-reposting runnable from running while the view is off
		// screen.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	/** 一项的页面 */
	protected abstract View getView(T item);

	/** 是否自动翻页 */
	protected abstract boolean isPlay();

	/** 圆点行 */
	protected View indicatorLayout(LinearLayout layout) {
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		return layout;
	}

	/** 一个圆点 */
	protected View indicator(View dot) {
		return dot;
	}

	/** 当前页圆点图, 0为不显示圆点 */
	protected int indicatorOn() {
		return 0;
	}

	/** 其他页圆点图 */
	protected int indicatorOff() {
		return 0;
	}
}
