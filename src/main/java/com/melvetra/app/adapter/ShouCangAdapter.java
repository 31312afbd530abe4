/*
 * Adapter for ShouyeXuYaoBean rows, each split into touch areas. The left area opens
 * YiYuanXiangQingActivity with the bean's hid as the "id" extra, the phone area dials the bean's
 * phone number, and the right area forwards its position to an optional onRightItemClickListener.
 * Title, kind, keywords and feature are plain text, and the picture is fetched asynchronously from
 * a fixed host prefix plus picurl. Rows reuse a ListItemView holder stored as the view tag.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.YiYuanXiangQingActivity;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

public class ShouCangAdapter extends BaseAdapter {
    private List<ShouyeXuYaoBean> beans = new ArrayList<ShouyeXuYaoBean>();
    private Context context;
    /**
     * Stays null until setOnRightItemClickListener is called, and taps on the right area are
     * ignored until then.
     */
    private onRightItemClickListener mListener = null;

    public ShouCangAdapter(Context context,
                           List<ShouyeXuYaoBean> beans) {
        this.context = context;
        // The caller's list is held by reference, not copied.
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public ShouyeXuYaoBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id, so ids do not follow a bean across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shoucang_item,
                    null);
            MyApplication.screenHelper.loadView((ViewGroup) convertView);
            listItemView = new ListItemView();
            listItemView.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            listItemView.left_rel = (RelativeLayout) convertView.findViewById(R.id.left_rel);
            listItemView.img = (ImageView) convertView.findViewById(R.id.img);
            listItemView.phone_img = (ImageView) convertView.findViewById(R.id.phone_img);
            listItemView.title = (TextView) convertView
                    .findViewById(com.fenrilio.umeng.R.id.title);
            listItemView.kind = (TextView) convertView
                    .findViewById(R.id.kind);
            listItemView.keywords = (TextView) convertView
                    .findViewById(R.id.keywords);
            listItemView.feature = (TextView) convertView
                    .findViewById(R.id.feature);
            listItemView.linear_phone = (LinearLayout) convertView.findViewById(R.id.linear_phone);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // The listener field is read when the tap happens, not at bind time, so setting it after
        // rows are shown still takes effect. Example: tapping the right area of row 3 calls
        // onRightItemClick(v, 3).
        listItemView.item_right
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onRightItemClick(v, position);
                    }
                });
        final ShouyeXuYaoBean bean = getItem(position);
        listItemView.title.setText(bean.getTitle());
        listItemView.kind.setText(bean.getKind());
        listItemView.keywords.setText(bean.getKeywords());
        listItemView.feature.setText(bean.getFeature());
        // Every listener is reattached on each bind, because a recycled row must act on the bean
        // it now shows. ACTION_CALL dials at once and needs the CALL_PHONE permission.
        listItemView.linear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + bean.getPhone()));
                context.startActivity(intent);
            }
        });
        MyApplication.UtilAsyncBitmap.get("http://www.imagehost.example/" +
                bean.getPicurl(), listItemView.img);
        listItemView.left_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Only the bean's hid is passed, under the key "id".
                bundle.putString("id", bean.getHid());
                intent.putExtras(bundle);
                intent.setClass(context, YiYuanXiangQingActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    /**
     * Replaces any earlier listener, and passing null turns right-area taps off again.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;

    }

    /**
     * getView can still reach the private fields because the holder is nested inside the adapter
     * class.
     */
    static class ListItemView { // 自定义控件集合
        private ImageView img,
                phone_img;
        private TextView title,
                kind, keywords,
                feature;
        public RelativeLayout item_right, left_rel;
        private LinearLayout linear_phone;
    }

}
