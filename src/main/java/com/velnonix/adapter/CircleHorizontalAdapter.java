/*
 * Supplies one view per Circle, each showing the circle's large image as a rounded, cached bitmap,
 * and reuses views through a holder stored in the tag. setData replaces the list and redraws.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnonix.entity.Circle;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class CircleHorizontalAdapter extends BaseAdapter
{
    private Context mContext;
    private List<Circle> circles;

    public CircleHorizontalAdapter(Context mContext, List<Circle> circles)
    {
        this.mContext = mContext;
        this.circles = circles;
    }

    public void setData(List<Circle> circles)
    {
        this.circles = circles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return circles.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns the position itself rather than the Circle, so callers get an Integer and must
        // index the list for the entry.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        CircleHorizontalViewHolder holder;
        if (view == null)
        {
            holder = new CircleHorizontalViewHolder();
            // Inflated with a null parent, so the parent's layout parameters are not applied to
            // the root at this point.
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_circle_horizontal_list, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_circle);
            holder.lineView = view.findViewById(R.id.line_circle);
            // The holder caches the view lookups, but the image is still loaded on every bind
            // because a reused view may show another circle.
            view.setTag(holder);
        } else
            holder = (CircleHorizontalViewHolder) view.getTag();
        // 加载图片到ImageView上
        ImageLoaderUtil.displayRoundedLargeCached(circles.get(i)
                .getBigImgUrl(), holder.icon, R.color.default_pic);
        return view;
    }

    private static class CircleHorizontalViewHolder
    {
        private ImageView icon;
        private View lineView;
    }
}
