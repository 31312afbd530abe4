package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.FenLeiBean;

import java.util.List;

/**
 * Categories of the third level (the GestureListView lv_fenlei3).
 */
public class Fenlei_ThreeAdapter extends FenleiAdapter {

	public Fenlei_ThreeAdapter(Context context, List<FenLeiBean> list) {
		super(context, list);
	}
}
