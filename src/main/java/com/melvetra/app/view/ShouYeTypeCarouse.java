/*
 * A non-playing carousel of category tiles: each page's grid gets four centred columns, and each
 * tile shows the bean's class name with an asynchronously loaded icon.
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
import com.melvetra.app.bean.ShouyeFenLeiBean;
import com.privito.taojiankang.R;
import com.fenrilio.helper.pager.CarouselGroup;

/**
 * 首页分类轮播
 */
public class ShouYeTypeCarouse extends CarouselGroup<ShouyeFenLeiBean> {
	private Context context;

	public ShouYeTypeCarouse(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int getNum() {
		// Eight items over the four columns set in getPager fill two rows of four.
		return 8;
	}

	@Override
	protected GridView getPager(GridView gridView) {
		gridView.setNumColumns(4);
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	@Override
	protected View getView(int position, ShouyeFenLeiBean bean) {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.shouyefenleiitem, null);
		MyApplication.screenHelper.loadView((ViewGroup) convertView);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		name_tv.setText(bean.getClassname());
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// The quan placeholder goes on the shared loader just before the request because other
		// carousels set different ones; the URL is the fixed server prefix plus the bean's picture
		// path.
		MyApplication.UtilAsyncBitmap.set(R.drawable.quan);
		MyApplication.UtilAsyncBitmap.get("http://www.imgserver.example/" + bean.getPicurl(), img);
		return convertView;
	}

	@Override
	protected boolean isPlay() {
		return false;
	}
}
