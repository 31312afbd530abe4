package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.FenLeiBean;

import java.util.List;

/**
 * Categories of the first level (the plain list lv_fenlei1).
 */
public class Fenlei_OneAdapter extends FenleiAdapter {

	public Fenlei_OneAdapter(Context context, List<FenLeiBean> list) {
		super(context, list);
	}
}
