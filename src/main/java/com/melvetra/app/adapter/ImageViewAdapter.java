/*
 * Adapter that shows one ImageView per ImageBean and loads each picture from the file system
 * through the Universal Image Loader singleton. The constructor builds the options once: the same
 * placeholder drawable while loading, for an empty URI and on failure, caching in memory and on
 * disk, and EXIF-based orientation. getView turns the bean's imgurl into a file URI and passes it
 * to displayImage with those options.
 */
package com.melvetra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.ImageBean;
import com.privito.taojiankang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends BaseAdapter {
    private List<ImageBean> beans = new ArrayList<ImageBean>();
    /**
     * displayImage requires this shared loader to have been initialised with a configuration
     * before the first row is bound.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    DisplayImageOptions options;

    public ImageViewAdapter(Context context,
                            List<ImageBean> beans) {
        this.context = context;
        // The caller's list is held by reference, so later changes to it need
        // notifyDataSetChanged.
        this.beans = beans;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zhengcheng_bg)
                // Resource or Drawable设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.zhengcheng_bg)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.zhengcheng_bg)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();// 构建完成
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.imgview_item,
                    null);
            MyApplication.screenHelper.loadView((ViewGroup) convertView);
            listItemView = new ListItemView();
            listItemView.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        final ImageBean bean = getItem(position);

        imageLoader.displayImage("file:///" + bean.getImgurl(),
                listItemView.img, options);
        return convertView;
    }

    static class ListItemView { // 自定义控件集合
        public ImageView img;
    }

}
