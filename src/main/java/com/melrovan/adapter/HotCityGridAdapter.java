/*
 * Supplies a grid or list with one text cell per ChengShiBean, showing each item's getName(). A
 * cell is inflated from city_hot_item_layout only when no view is offered for reuse; the new view
 * keeps a MyHolder in its tag, so a reused view only has its TextView text replaced.
 */
package com.melrovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrovan.model.ChengShiBean;
import com.privito.taojiankang.R;

import java.util.List;

public final class HotCityGridAdapter extends BaseAdapter
{

	private Context context;
	private List<ChengShiBean> list;
	   
    /**
     * The list is read again on every getCount and getView call, so it must stay non-null and must
     * still hold every position the view asks for.
     */
    public HotCityGridAdapter(Context context,List<ChengShiBean> list)
    {
        this.list = list;
        this.context = context;
    }

    @Override
    public final int getCount()
    {
        return list.size();
    }

    @Override
    public final ChengShiBean getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public final long getItemId(int position)
    {   
        // The id is just the position, so an id does not follow its item if the list is reordered.
        return position;
    }

    private final class MyHolder
    {
        TextView textView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MyHolder holder = null;

        if (convertView == null)
        {   
        	holder = new MyHolder();   
            LayoutInflater mInflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.city_hot_item_layout,null);
            convertView.setTag(holder);
            holder.textView = (TextView) convertView.findViewById(R.id.city_hot_text);
        } else
        {
            holder = (MyHolder) convertView.getTag();
        }
  
   
        holder.textView.setText(list.get(position).getName());


        return convertView;
    }

	
  
}
