/*
 * Carousel that splits the item list into consecutive groups of getNum() items and shows each
 * group as one GridView page in a ViewPager. setItemList rebuilds the groups and installs a new
 * adapter, which builds a page's grid on demand from its group. Cell clicks and page changes are
 * reported through the base listener; a page change reports the page index and the first item of
 * that group.
 */
package com.fenrilio.helper.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组轮播: 每页一个GridView, 每页getNum()项
 */
public abstract class CarouselGroup<T> extends Carousel<T> {
	private final ViewPager pager;
	private final List<List<T>> groups = new ArrayList<List<T>>();

	public CarouselGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every group holds at least one item, so get(0) always exists.
				itemSelected(position, groups.get(position).get(0));
			}
		});
	}

	@Override
	public void setItemList(List<T> list) {
		groups.clear();
		// Clamps the page size to at least 1, so a zero or negative getNum cannot make the loop
		// step by zero.
		int num = Math.max(1, getNum());
		// Chunks with a short final group: 7 items with num 3 give items 0-2, 3-5 and 6. Each
		// group is copied into its own list, so later changes to the caller's list do not reach
		// the pages. An empty list gives no pages.
		for (int i = 0; i < list.size(); i += num) {
			groups.add(new ArrayList<T>(list.subList(i, Math.min(list.size(), i + num))));
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return groups.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GridView grid = page(groups.get(position));
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private GridView page(final List<T> group) {
		GridView grid = getPager(new GridView(getContext()));
		grid.setVerticalScrollBarEnabled(false);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return group.size();
			}

			@Override
			public Object getItem(int position) {
				return group.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Builds a fresh cell per call without reusing convertView; position here counts
				// within the group, not the whole list.
				return CarouselGroup.this.getView(position, group.get(position));
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClick(group.get(position));
			}
		});
		return grid;
	}

	/** 每页项数 */
	protected abstract int getNum();

	/** 设置一页的GridView */
	protected abstract GridView getPager(GridView grid);

	/** 一项的view */
	protected abstract View getView(int position, T item);

	/** 是否自动翻页 */
	protected abstract boolean isPlay();
}
