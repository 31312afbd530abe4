/*
 * A non-playing carousel whose pages are three-column grids of text cells: each bean fills one
 * zhibanbiao_item with the strings from getYue and getRi, with no images loaded.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YishengZhiBanBean;
import com.privito.taojiankang.R;
import com.fenrilio.helper.pager.CarouselGroup;

/**
 * 医生值班表轮播
 */
public class YiShengZhiBeanCarouse extends CarouselGroup<YishengZhiBanBean> {
	/**
	 * Stored at construction, though getView inflates through getContext().
	 */
	private Context context;

	public YiShengZhiBeanCarouse(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int getNum() {
		// Matches the three columns the grid is given in getPager.
		return 3;
	}

	@Override
	protected GridView getPager(GridView gridView) {
		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	@Override
	protected View getView(int position, YishengZhiBanBean bean) {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.zhibanbiao_item, null);
		// A new cell is inflated and scaled on every call; nothing is reused between beans.
		MyApplication.screenHelper.loadView((ViewGroup) convertView);
		TextView yue_tv = (TextView) convertView.findViewById(R.id.yue_tv);
		yue_tv.setText(bean.getYue());
		TextView ri_tv = (TextView) convertView.findViewById(R.id.ri_tv);
		ri_tv.setText(bean.getRi());
		return convertView;
	}

	@Override
	protected boolean isPlay() {
		return false;
	}
}
