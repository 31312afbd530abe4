/*
 * A non-playing carousel of person cards: the CarouselGroup base supplies a GridView per page, set
 * here to three centred columns, and asks getView for one card per bean, filled with an
 * asynchronously loaded photo plus name and grade text.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.KeShiCarouseBean;
import com.privito.taojiankang.R;
import com.fenrilio.helper.pager.CarouselGroup;

/**
 * 科室个人轮播
 */
public class KeShiCarouse extends CarouselGroup<KeShiCarouseBean> {
	private Context context;

	public KeShiCarouse(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int getNum() {
		// Returns 3, the same count as the grid's columns set in getPager.
		return 3;
	}

	@Override
	protected GridView getPager(GridView gridView) {
		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	@Override
	protected View getView(int position, KeShiCarouseBean bean) {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.keshixiangqing_zhimingyisheng_item, null);
		MyApplication.screenHelper.loadView((ViewGroup) convertView);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
		// The shared MyApplication.UtilAsyncBitmap gets this carousel's placeholder right before
		// the request, since other views set their own; the image URL is the fixed server prefix
		// followed by the bean's picture path.
		MyApplication.UtilAsyncBitmap.set(R.drawable.zhengcheng_bg);
		MyApplication.UtilAsyncBitmap.get("http://www.imgserver.example/" + bean.getPicurl(), img);
		name_tv.setText(bean.getTruename());
		grade_tv.setText(bean.getGrade());
		return convertView;
	}

	@Override
	protected boolean isPlay() {
		return false;
	}
}
