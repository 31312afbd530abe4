package com.melvetra.app.adapter;

import android.content.Context;

import com.melvetra.app.bean.YiJianFankuiTypeBean;
import com.privito.taojiankang.R;

import java.util.List;

/**
 * Rows of the feedback-type popup.
 */
public class YiJianFanKuiTypeListViewAdapter extends TextItemAdapter<YiJianFankuiTypeBean> {

	public YiJianFanKuiTypeListViewAdapter(Context context, List<YiJianFankuiTypeBean> list) {
		super(context, list, R.layout.yijianfankui_type_item);
	}

	@Override
	CharSequence getText(YiJianFankuiTypeBean bean) {
		return bean.getDataname();
	}
}
