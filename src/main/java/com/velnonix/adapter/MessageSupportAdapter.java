/*
 * Shows like notices as list rows: each ForumShare gives an avatar, the liker's nickname, a
 * relative time and the liked post's title. Rows are recycled through a ViewHolder stored in the
 * row tag, so the layout is inflated and its views looked up only for new rows. On every bind the
 * avatar is loaded through ImageLoaderUtil's cache, and R.color.default_pic is passed in as the
 * placeholder resource. The shared list is the caller's own object, so its size at call time
 * decides the row count.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.ForumShare;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

/**
 * 功能描述：点赞 - 适配器
 */

public class MessageSupportAdapter extends BaseAdapter {
    private List<ForumShare> messages;
    /**
     * Context used to inflate rows and passed to no other call.
     */
    private Context mmContext;

    public MessageSupportAdapter(Context mContext, List<ForumShare> messages) {
        this.mmContext = mContext;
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
        // A null convertView means no row is free for reuse, so a new layout is inflated and its
        // holder is built and attached as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mmContext, R.layout.adapter_m_support_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.headImage = (ImageView) convertView.findViewById(R.id.tv_img_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ForumShare share = messages.get(position);
        // Each bind sets the avatar again, so a recycled row never keeps the previous user's
        // picture once the new load starts.
        ImageLoaderUtil.displayImageCached(share.getUserFace(), holder.headImage, R.color.default_pic);
        // The title view carries the user's nickname, not the post title. The post title goes into
        // the content view below.
        holder.title.setText(share.getUserNickName());
        holder.time.setText(TimeFormatter.formatRelativeFromString(share.getAddTime()));
        holder.content.setText(share.getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        ImageView headImage;
    }

}
