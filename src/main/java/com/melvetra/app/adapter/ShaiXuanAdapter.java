package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.ShaiXuanBean;
import com.privito.taojiankang.R;

import java.util.List;

/**
 * Cells of the price, level and service filter grids; the host reads getDatavalue on click.
 */
public class ShaiXuanAdapter extends TextItemAdapter<ShaiXuanBean> {

	public ShaiXuanAdapter(Context context, List<ShaiXuanBean> list) {
		super(context, list, R.layout.shaixuan_item);
	}

	@Override
	CharSequence getText(ShaiXuanBean bean) {
		return bean.getDataname();
	}
}
