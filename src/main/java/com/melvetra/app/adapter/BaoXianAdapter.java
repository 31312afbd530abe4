/*
 * List adapter that renders BaoXianBean rows from the caller's list and reuses rows through a
 * ListItemView holder stored as the row's tag. Each bind sets the title and keywords, starts an
 * asynchronous image load from a fixed host prefix plus the bean's picurl, and attaches a phone
 * button that dials the bean's mobile number.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.BaoXianBean;
import com.melvetra.app.view.RoundImageView;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class BaoXianAdapter extends BaseAdapter {
    private List<BaoXianBean> beans = new ArrayList<BaoXianBean>();
    private Context context;

    public BaoXianAdapter(Context context,
                          List<BaoXianBean> beans) {
        this.context = context;
        // The caller's list is kept by reference, so the initial empty ArrayList is discarded, and
        // edits to the list show up after notifyDataSetChanged.
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public BaoXianBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay attached to a bean if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.baoxian_item,
                    null);
            // Runs once per newly inflated row; recycled rows skip it.
            MyApplication.screenHelper.loadView((ViewGroup) convertView);
            listItemView = new ListItemView();
            listItemView.img = (RoundImageView) convertView.findViewById(R.id.img);
            // title resolves through the com.fenrilio.umeng R class, so the layout id must match that
            // one.
            listItemView.title = (TextView) convertView
                    .findViewById(com.fenrilio.umeng.R.id.title);
            listItemView.keywords = (TextView) convertView
                    .findViewById(R.id.keywords);
            listItemView.phone_img = (ImageView) convertView.findViewById(R.id.phone_img);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        final BaoXianBean bean = getItem(position);

        listItemView.title.setText(bean.getTitle());
        listItemView.keywords.setText(bean.getKeywords());
        // A new image request is issued on every bind, including for recycled rows.
        MyApplication.UtilAsyncBitmap.get("http://www.imagehost.example/" +
                bean.getPicurl(), listItemView.img);
        // The listener is replaced on every bind, so a recycled row dials the bean it now shows
        // rather than the one it showed before. ACTION_CALL dials without a confirmation screen
        // and needs the CALL_PHONE permission.
        listItemView.phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + bean.getMobile()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ListItemView { // 自定义控件集合
        public RoundImageView img;
        public TextView title, keywords;
        public ImageView phone_img;
    }

}
