/*
 * Renders each Comment as its time plus one colored reply line in the form "nickname 回复atNickname
 * : content". Both nicknames are tinted with the same color through spans whose offsets come from
 * the nickname lengths.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.Comment;
import com.velnonix.napp.R;
import com.velnonix.view.CircleImageView;

import java.util.List;

public class ForumCommentAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> comments;

    public ForumCommentAdapter(Context context, List<Comment> data) {
        this.context = context;
        this.comments = data;
    }

    @Override
    public int getCount() {
        // One row for each comment in the list passed to the constructor.
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CommentHolder holder;
        if (convertView==null){
            holder=new CommentHolder();
            convertView=View.inflate(context,R.layout.adapter_comment_item,null);
            holder.content=(TextView)convertView.findViewById(R.id.forumComment_tv_content);
            holder.time=(TextView)convertView.findViewById(R.id.forumComment_tv_time);
            convertView.setTag(holder);
        }else{
            holder=(CommentHolder)convertView.getTag();
        }
        Comment comment = comments.get(i);
        holder.time.setText(comment.getAddTime());

        // For example, nickname "Ann", at-nickname "Bo" and content "hi" give "Ann 回复Bo : hi".
        String wholeString=comment.getUserNickName()+" 回复"+comment.getAtUserNickName()+" : "+comment.getReplyContent();
        SpannableStringBuilder builder = new SpannableStringBuilder(wholeString);
        ForegroundColorSpan commentUserSpan = new ForegroundColorSpan(Color.parseColor("#f94777"));
        // Colors characters 0 to the nickname's length, which is 0 to 3 in the "Ann" example.
        builder.setSpan(commentUserSpan, 0, comment.getUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan atUserSpan = new ForegroundColorSpan(Color.parseColor("#f94777"));
        // The +3 skips the space and the two characters of "回复"; in the example the span starts at
        // 3+3=6 and ends at 6+2=8, covering exactly "Bo".
        builder.setSpan(atUserSpan, comment.getUserNickName().length() + 3, comment.getUserNickName().length() + 3 + comment.getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content.setText(builder);

        return convertView;
    }
    /**
     * Holds the row's views; getView only fills content and time.
     */
    private class CommentHolder{
        public CircleImageView avatar;
        public TextView content,time;
    }

}
