/*
 * Read-only list adapter that shows each KeshiBean's caption and content in two TextViews. It
 * inflates keshixiangqing_listview_item only when no recycled row is offered, and otherwise reuses
 * the ListItemView holder saved as the row's tag.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.KeshiBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class Keshi_XiangQing_ListViewAdapter extends BaseAdapter {
    private List<KeshiBean> beans = new ArrayList<KeshiBean>();
    private Context context;

    public Keshi_XiangQing_ListViewAdapter(Context context,
                                           List<KeshiBean> beans) {
        this.context = context;
        // The caller's list is held by reference, so after changing it the caller needs
        // notifyDataSetChanged for the rows to update.
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public KeshiBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it is not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.keshixiangqing_listview_item,
                    null);
            MyApplication.screenHelper.loadView((ViewGroup) convertView);
            listItemView = new ListItemView();
            listItemView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            listItemView.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(listItemView);
        } else {
            // A recycled row already has its holder, so the findViewById lookups are skipped and
            // only the text is rebound below.
            listItemView = (ListItemView) convertView.getTag();
        }

        final KeshiBean bean = getItem(position);
        listItemView.name_tv.setText(bean.getCaption());
        listItemView.content.setText(bean.getContent());
        return convertView;
    }

    static class ListItemView { // 自定义控件集合
        public TextView content, name_tv;
    }

}
