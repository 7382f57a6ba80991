/*
 * Binds a list of service notices to list rows, each showing a notice's time, title and
 * HTML-rendered body. The adapter keeps the caller's list object rather than a copy, and getCount
 * reads its size on every call. getView inflates the row layout only when no recycled row is
 * offered, stores the three text views in a ViewHolder tagged on the row, and then fills them from
 * the message at that position.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.MinePromptMessage;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

/**
 * 功能描述：服务通知 - 适配器
 */

public class MessageServiceTipAdapter extends BaseAdapter {
    private List<MinePromptMessage> messages;
    private Context mContext;

    public MessageServiceTipAdapter(Context mContext, List<MinePromptMessage> messages) {
        this.mContext = mContext;
        this.messages = messages;

    }

    @Override
    public int getCount() {
        // Both branches give the list size, and an empty list yields 0 rows.
        return messages.size() > 0 ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated. A recycled row brings back its holder through the tag set
        // below, so the findViewById lookups run once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_m_service_tip_layout, null);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MinePromptMessage message = messages.get(position);
        // The body is parsed as HTML, so markup in the content shows as formatting instead of
        // literal tags.
        holder.content.setText(Html.fromHtml(message.getMsg_Content()));
        holder.title.setText(message.getTitle());
        // The add time arrives as a string, and TimeFormatter turns it into a relative label
        // before it is shown.
        holder.time.setText(TimeFormatter.formatRelativeFromString(message.getAddTime()));
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView title;
        TextView content;

    }
}
