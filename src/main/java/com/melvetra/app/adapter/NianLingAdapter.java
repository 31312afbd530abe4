package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.NianLingBean;
import com.privito.taojiankang.R;

import java.util.List;

/**
 * Rows of the seven picker screens (age, cost, province, city, district, hospital kind, level).
 */
public class NianLingAdapter extends TextItemAdapter<NianLingBean> {

	public NianLingAdapter(Context context, List<NianLingBean> list) {
		super(context, list, R.layout.nianling_item);
	}

	@Override
	CharSequence getText(NianLingBean bean) {
		return bean.getDataname();
	}
}
