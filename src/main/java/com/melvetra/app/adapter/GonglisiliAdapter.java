package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.GongLisiliBean;
import com.privito.taojiankang.R;

import java.util.List;

/**
 * Cells of the public/private filter grid; the host reads getDatavalue on click.
 */
public class GonglisiliAdapter extends TextItemAdapter<GongLisiliBean> {

	public GonglisiliAdapter(Context context, List<GongLisiliBean> list) {
		super(context, list, R.layout.shaixuan_item);
	}

	@Override
	CharSequence getText(GongLisiliBean bean) {
		return bean.getDataname();
	}
}
