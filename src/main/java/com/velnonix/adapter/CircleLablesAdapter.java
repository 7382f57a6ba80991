/*
 * Shows circle labels as rows whose text color and background swap between selected and unselected
 * drawables for the one position held in clickTemp. The selection is set either directly by index
 * or by queryItemEquals, which looks up a label id in a given list. Neither of these triggers a
 * redraw, so callers must call notifyDataSetChanged or setData afterwards for the highlight to
 * appear.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.entity.CircleLable;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;

import java.util.List;

public class CircleLablesAdapter extends BaseAdapter
{
    private Context mContext;
    private List<CircleLable> circles;
    /**
     * -1 means no label is selected.
     */
    private int clickTemp = -1;
    private IListViewPos listViewPos;

    public CircleLablesAdapter(Context mContext, List<CircleLable> circles)
    {
        this.mContext = mContext;
        this.circles = circles;
    }

    public void setData(List<CircleLable> circles)
    {
        this.circles = circles;
        notifyDataSetChanged();
    }

    public void setOnSetSelection(IListViewPos listViewPos)
    {
        this.listViewPos = listViewPos;
    }

    /**
     * 选中标签
     *
     * @param clickTemp
     */
    public void setSeclection(int clickTemp)
    {
        this.clickTemp = clickTemp;
    }

    /**
     * Scans the passed list, not the adapter's own, and selects each matching index in turn, so
     * the last match wins; with no match the previous selection stays. For ids A, B, A and lableId
     * A, clickTemp ends as 2.
     */
    public void queryItemEquals(List<CircleLable> circles, String lableId)
    {
        for (int i = 0; i < circles.size(); i++)
        {
            if (circles.get(i).getLableId().equals(lableId))
                setSeclection(i);
        }
    }

    @Override
    public int getCount()
    {
        return circles.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns the position, not the CircleLable.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        CircleLablesViewHolder holder;
        if (view == null)
        {
            holder = new CircleLablesViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.circle_lables_item_layout, null);
            holder.label = (TextView) view.findViewById(R.id.tv_lable);
            holder.container = (LinearLayout) view.findViewById(R.id.ll_lable);
            view.setTag(holder);
        } else
            holder = (CircleLablesViewHolder) view.getTag();
        CircleLable lable = circles.get(i);
        // Each branch resets both the color and the background so a recycled view does not keep
        // another row's selected look.
        if (clickTemp == i)
        {
            holder.label.setTextColor(mContext.getResources().getColor(R.color.text_white));
            holder.container.setBackgroundResource(R.drawable.icon_sub_circle_select);
            DebugLog.debug("========", circles.toString());
        } else
        {
            holder.label.setTextColor(mContext.getResources().getColor(R.color.color_4e4e4e));
            holder.container.setBackgroundResource(R.drawable.icon_sub_circle_unselect);
        }
        holder.label.setText(lable.getLableName());
        return view;
    }

    /**
     * Callback taking a list position, stored through setOnSetSelection.
     */
    public interface IListViewPos
    {
        void onSetSelection(int position);
    }

    private static class CircleLablesViewHolder
    {
        private TextView label;
        private LinearLayout container;
    }
}
