/*
 * Fills forum-message rows with the poster's avatar, nickname, relative post time, the post title,
 * and a line naming the post's classes. getView reuses rows through a ViewHolder tagged on each
 * view, so only new rows inflate the invitation layout and look up its five child views. Every
 * bind rewrites all five views from the Forum at that position, which clears any stale content
 * from a recycled row. The info text comes from a string resource, which is why the adapter keeps
 * the Context after construction.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

/**
 * 功能描述：论坛消息 - 适配器
 */

public class MessageVoteAdapter extends BaseAdapter {
    private List<Forum> messages;
    private Context mContext;

    public MessageVoteAdapter(Context mContext, List<Forum> messages) {
        this.mContext = mContext;
        this.messages = messages;

    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout params from XML are not
            // applied, and the list view gives the row default params.
            convertView = View.inflate(mContext, R.layout.adapter_m_invitation_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.headImage = (ImageView) convertView.findViewById(R.id.tv_img_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Forum forum = messages.get(position);
        // The avatar goes through the cached image loader, which shows the default_pic color until
        // the image is ready.
        ImageLoaderUtil.displayImageCached(forum.getUserFace(), holder.headImage, R.color.default_pic);
        holder.title.setText(forum.getNickName());
        holder.time.setText(TimeFormatter.formatRelativeFromString(forum.getAddTime()));
        holder.content.setText(forum.getTitle());
        // The message_text resource is a format string, and the forum's class names fill its
        // argument to make the info line.
        holder.info.setText(mContext.getResources().getString(R.string.message_text, forum.getClassNames()));
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView info;
        ImageView headImage;

    }
}
