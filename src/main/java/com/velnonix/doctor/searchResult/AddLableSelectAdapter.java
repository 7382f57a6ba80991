/*
 * Displays the chosen CircleLable items, one row per label with its name and a cancel icon.
 * Tapping the icon passes the row position to the ILableDeleteOnClick set through
 * setOnClickLableDelete, which must be registered before any tap. refresh deduplicates the given
 * list by label id in place, keeps that same list as its data, and redraws.
 */
package com.velnonix.doctor.searchResult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.CircleLable;
import com.velnonix.napp.R;

import java.util.List;

/**
 * 添加动态标签, 已选中的标签显示适配器
 *
 * @ClassName: AddLableSelectAdapter
 */
public class AddLableSelectAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;
    private List<CircleLable> data = null;
    private ILableDeleteOnClick lableDeleteOnClick;

    public AddLableSelectAdapter(Context context, List<CircleLable> data) {
        this.mContext = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickLableDelete(ILableDeleteOnClick clickDelete) {
        lableDeleteOnClick = clickDelete;
    }

    public interface ILableDeleteOnClick {
        void onClickLableDelete(int position);
    }

    // 刷新数据(去除重复)
    public void refresh(List<CircleLable> datas) {
        // removeDuplicate edits the caller's list and returns it, so the adapter and the caller
        // share one deduplicated list.
        this.data = removeDuplicate(datas);
        notifyDataSetChanged();
    }

    /**
     * 去除重复元素
     */
    public static List<CircleLable> removeDuplicate(List<CircleLable> list) {
        // Keeps the first label for each id: for each index i it scans backward from the end and
        // drops later entries with an equal id, and scanning backward keeps the unvisited indexes
        // valid after a removal. Example: ids [a,b,a,c,b] become [a,b,c,b] at i=0, then [a,b,c] at
        // i=1.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getLableId().equals(list.get(i).getLableId())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Recycled rows reuse the holder stored in their tag instead of looking the child views up
        // again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lable_gv_select_item_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.search_title);
            holder.cancelIcon = (ImageView) convertView.findViewById(R.id.iv_lable_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(data.get(position).getLableName());
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it first showed.
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lableDeleteOnClick.onClickLableDelete(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        ImageView cancelIcon;
    }
}
