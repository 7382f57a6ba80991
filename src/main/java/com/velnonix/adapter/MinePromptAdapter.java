/*
 * Shows prompt messages in a list, each row with a cover image, a title and a relative time built
 * from the message's add time, reusing rows through PromptViewHolder.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.MinePromptMessage;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;

import java.util.List;

public class MinePromptAdapter extends BaseAdapter {

    public static final String SECOND_COMMENT_KEY = "Second_Comment_key";

    private Context context;
    private List<MinePromptMessage> messages;

    /**
     * Keeps the list by reference; getCount and getView read it live, so it must not be null.
     */
    public MinePromptAdapter(Context context, List<MinePromptMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // Works out to messages.size(), so an empty list gives no rows.
        return messages.size() > 0 ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.size() > 0 ? 1 : 0;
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
        PromptViewHolder holder;
        // Child views are looked up once when a row is inflated and kept on its tag; a recycled
        // row only gets the new message's image, title and time.
        if (null == convertView) {
            holder = new PromptViewHolder();
            convertView = View.inflate(context, R.layout.adapter_mine_prompt_detail, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.imageView);

            convertView.setTag(holder);
        } else {
            holder = (PromptViewHolder) convertView.getTag();
        }
        MinePromptMessage message = messages.get(position);
        ImageLoaderUtil.displayImageCached(message.getImgUrl(), holder.coverImage, R.color.default_pic);

        holder.titleText.setText(message.getTitle());
        // getAddTime() is a string, which TimeFormatter turns into relative text for display.
        holder.timeText.setText(TimeFormatter.formatRelativeFromString(message.getAddTime()));
        return convertView;
    }

    class PromptViewHolder {
        TextView titleText;
        TextView timeText;
        ImageView coverImage;
    }

}
