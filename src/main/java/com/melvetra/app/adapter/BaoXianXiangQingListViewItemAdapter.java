/*
 * Adapter for collapsible caption/content rows, where each bean's isIsopen flag decides whether
 * the content text is visible and which arrow drawable the row shows. Tapping a row never changes
 * the bean itself. Instead it reports the opposite of the current flag to the Open callback given
 * at construction. The row only changes once it is bound again after that flag has been updated.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.BaoXianXiangQingListViewItemBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class BaoXianXiangQingListViewItemAdapter extends BaseAdapter {
    private List<BaoXianXiangQingListViewItemBean> beans = new ArrayList<BaoXianXiangQingListViewItemBean>();
    private Context context;
    /**
     * The Open callback; open.open below calls through this field.
     */
    private Open open;

    public BaoXianXiangQingListViewItemAdapter(Context context,
                                               List<BaoXianXiangQingListViewItemBean> beans, Open open) {
        this.context = context;
        this.beans = beans;
        this.open = open;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public BaoXianXiangQingListViewItemBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not follow a bean when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.baoxianxiangqing_item,
                    null);
            MyApplication.screenHelper.loadView((ViewGroup) convertView);
            listItemView = new ListItemView();
            listItemView.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            listItemView.content = (TextView) convertView.findViewById(R.id.content);
            listItemView.img = (ImageView) convertView.findViewById(R.id.img);
            listItemView.myrel = (RelativeLayout) convertView.findViewById(R.id.myrel);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        final BaoXianXiangQingListViewItemBean bean = getItem(position);
        listItemView.name_tv.setText(bean.getCaption());
        listItemView.content.setText(bean.getContent());
        // Both branches set visibility and the arrow explicitly, because a recycled row may still
        // carry the other state from its previous bean. Example: a closed bean hides the content
        // and shows youcejiantou, while an open one shows the content with xiangxiajiantou.
        if (!bean.isIsopen()) {
            listItemView.content.setVisibility(View.GONE);
            listItemView.img.setBackgroundResource(R.drawable.youcejiantou);
        } else {
            listItemView.img.setBackgroundResource(R.drawable.xiangxiajiantou);
            listItemView.content.setVisibility(View.VISIBLE);
        }
        // position and bean are captured as they are at bind time, and each rebind replaces the
        // listener. Example: tapping closed row 2 calls open(2, true); once the bean is open and
        // the row is rebound, tapping again calls open(2, false).
        listItemView.myrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isIsopen()) {
                    open.open(position, false);
                } else {
                    open.open(position, true);
                }
            }
        });
        return convertView;
    }

    /**
     * isOpen holds the requested new open state for the row at position.
     */
    public interface Open {
        void open(int position, boolean isOpen);
    }

    static class ListItemView { // 自定义控件集合
        public TextView content, name_tv;
        public ImageView img;
        public RelativeLayout myrel;
    }

}
