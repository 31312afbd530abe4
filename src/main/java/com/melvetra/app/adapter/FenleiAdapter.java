package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.FenLeiBean;
import com.privito.taojiankang.R;

import java.util.List;

/**
 * One column of the category browser: each row shows the category name.
 */
class FenleiAdapter extends TextItemAdapter<FenLeiBean> {

	FenleiAdapter(Context context, List<FenLeiBean> list) {
		super(context, list, R.layout.fenlei_item);
	}

	@Override
	CharSequence getText(FenLeiBean bean) {
		return bean.getClassname();
	}
}
