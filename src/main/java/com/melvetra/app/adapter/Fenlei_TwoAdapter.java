package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.FenLeiBean;

import java.util.List;

/**
 * Categories of the second level (the GestureListView lv_fenlei2).
 */
public class Fenlei_TwoAdapter extends FenleiAdapter {

	public Fenlei_TwoAdapter(Context context, List<FenLeiBean> list) {
		super(context, list);
	}
}
