/*
 * Shows hot-search keywords as text cells, one for each HotSearchObject, using the name from
 * getK_Name. The inflater is created once in the constructor. refresh swaps in a new list and
 * calls notifyDataSetChanged, so the grid asks getCount and getView again.
 */
package com.velnonix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.HotSearchObject;
import com.velnonix.napp.R;

import java.util.List;

public class HomeHotSearchAdapter extends BaseAdapter {

    private Context context;

    private List<HotSearchObject> data = null;
    private LayoutInflater inflater;

    public HomeHotSearchAdapter(Context context, List<HotSearchObject> data) {

        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    class HotSearchHolder {
        TextView titleText;
    }

    /**
     * Stores the reference without copying it, so later changes to the passed list show up after
     * the next notify.
     */
    public void refresh(List<HotSearchObject> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Both branches give the list size, so an empty list returns 0 and a non-empty list
        // returns its size.
        return this.data.size() == 0 ? 0 : this.data.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null when the list reference is null, and otherwise the entry at position.
        return this.data == null ? null : this.data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSearchHolder holder;
        if (convertView == null) {
            holder = new HotSearchHolder();
            // Inflated without a parent, which is what the InflateParams suppression at the top of
            // the method covers.
            convertView = inflater.inflate(R.layout.search_gridview_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.search_title);
            convertView.setTag(holder);
        } else {
            holder = (HotSearchHolder) convertView.getTag();
        }
        holder.titleText.setText(data.get(position).getK_Name());
        return convertView;
    }

}
