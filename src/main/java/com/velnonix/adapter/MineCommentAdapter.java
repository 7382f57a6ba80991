/*
 * Lists the current user's replies to forum posts. Each row shows the post title, an HTML line
 * built from the author's nickname and reply text, the user's own comment if there is one, a
 * relative time, and the post and author images. getView binds each row and attaches two click
 * paths. The handler area opens ReplyCommentActivity with the comment's identifiers. The avatar
 * opens PersonalSpaceActivity unless no network is known. Screen width and user id are read once
 * in the constructor. popReplyGood and popReply each build a comment-handler PopupWindow and store
 * its views in shared fields, so each call replaces the views from the one before.
 */
package com.velnonix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnonix.app.MyApplication;
import com.velnonix.entity.MineComment;
import com.velnonix.forum.ReplyCommentActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CircleImageView;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.util.List;

/**
 * Description:我的回复Adapter
 */

@SuppressWarnings("deprecation")
public class MineCommentAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference, with one row per element.
     */
    private List<MineComment> comments;

    private Context context;

    private MyApplication app;
    private String userId;
    /**
     * Screen width in pixels, taken once at construction, so a later rotation does not update it.
     */
    private int screenWidth;
    /**
     * Screen width less 60 dp. For example, if 60 dp is 180 px on a 1080 px wide screen, this is
     * 900 px.
     */
    private int gridviewWidth;

    /**
     * Views of the most recently built popup, overwritten each time popReplyGood or popReply
     * inflates a new handler layout.
     */
    private View lineDelete,
            lineDeleteSecond;
    private TextView
            tvDeleteSecond;
    private boolean isPraise;

    public MineCommentAdapter(Context context, List<MineComment> data) {
        super();
        this.context = context;
        this.comments = data;
        sharePre = new UserInfoPrefs(context);
        // The logged-in user id is read once here and later sent as viewUserId. A login change
        // after construction is not picked up by this adapter.
        userId = sharePre.getUserId();
        screenWidth = DisplayUtil.getScreenSize(context).x;
        gridviewWidth = screenWidth - DisplayUtil.dipToPx(context, 60);

    }

    @Override
    public int getCount() {

        return comments.size() > 0 ? comments.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns type 1 while the list has items. Type 0 can only come from an empty
        // list, when no rows are requested, so all rows share one recycle pool.
        return comments.size() > 0 ? 1 : 0;

    }

    @Override
    public int getViewTypeCount() {
        // Two types are declared so that both values from getItemViewType stay within the range
        // the list view accepts, which is 0 up to this count minus one.
        return 2;
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    private TextView tvReply;

    PopupWindow pop;
    PopupWindow popReply;
    TextView tvPraise;

    TextView tvDelete;

    private TextView tvReplySecond;

    UserInfoPrefs sharePre;

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int index, View view, ViewGroup arg2) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            // The row is inflated once and its views are cached in the holder. Among them,
            // hospital, reply, goodCount, handler and replyLayout are looked up but not written in
            // getView.
            view = View.inflate(context, R.layout.adapter_mine_comment_detail,
                    null);
            holder.avatar = (com.velnonix.view.CircleImageView) view
                    .findViewById(R.id.forumDetail_circleImg_head);

            holder.nickname = (TextView) view
                    .findViewById(R.id.forumDetail_tv_nickname);

            holder.hospital = (TextView) view
                    .findViewById(R.id.forumDetail_tv_hospital);

            holder.title = (TextView) view
                    .findViewById(R.id.content_text);
            holder.replyContent = (TextView) view.findViewById(R.id.forumDetail_tv_replycontent);
            holder.time = (TextView) view.findViewById(R.id.forumDetail_tv_time);
            holder.replyLayout = (LinearLayout) view.findViewById(R.id.forumDetail_linear_replyComment);

            holder.goodCount = (TextView) view
                    .findViewById(R.id.forumDetail_tv_goodCount);
            holder.reply = (TextView) view.findViewById(R.id.forumDetail_tv_reply);
            holder.handler = (TextView) view.findViewById(R.id.forumDetail_tv_handler);

            holder.circleImage = (ImageView) view.findViewById(R.id.forumDetail_iv_cirle);
            holder.handlerLayout = (LinearLayout) view.findViewById(R.id.forumDetail_ll_handler);


            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }


        final MineComment comment = comments.get(index);
        holder.title.setText(comment.getTitle());
        // The nickname view shows the mine_comment format filled with the author's nickname and
        // reply text, then parsed as HTML so the resource's markup takes effect.
        holder.nickname.setText(Html.fromHtml(context.getString(R.string.mine_comment, comment.getNickName(), comment.getReplyContent())));
        // A null or empty own comment hides its line. The VISIBLE branch is needed because a
        // recycled row may arrive with the line hidden.
        if (TextUtils.isEmpty(comment.getContent())) {
            holder.replyContent.setVisibility(View.GONE);
        } else {
            holder.replyContent.setVisibility(View.VISIBLE);
            holder.replyContent.setText(Html.fromHtml(context.getString(R.string.my_comment, comment.getContent())));
        }
        holder.time.setText(TimeFormatter.formatRelativeFromString(comment.getUpdateTime()));
        ImageLoaderUtil.displayImageCached(comment
                .getCircleImgUrl(), holder.circleImage, R.color.default_pic);
        ImageLoaderUtil.displayImageCached(comment
                .getUserFace(), holder.avatar, R.color.default_pic);
        // A value of 1 in isQFA hides the reply handler area, and any other value shows it. Both
        // branches are set so recycled rows do not keep the last row's state.
        if(comment.getIsQFA()==1){
            holder.handlerLayout.setVisibility(View.GONE);
        }else {
            holder.handlerLayout.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind and replaces the one on the recycled view. It
        // captures the final comment for this position, so the click acts on the row as currently
        // shown.
        holder.handlerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ReplyCommentActivity.class);
                // The extras flag this as a reply to a comment and pass the post type, post id,
                // table info id and comment id. The comment author's id goes in as atUserId.
                intent.putExtra("isCommentReply",true);
                intent.putExtra("PostType",comment.getPostType());
                intent.putExtra("PostId",comment.getPostId());
                intent.putExtra("TableInfoId",comment.getTableInfoId());
                intent.putExtra("commentId",comment.getCommentId());
                intent.putExtra("atUserId",comment.getUserId());
                context.startActivity(intent);
            }
        });


        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A network type of TYPE_UNKNOWN shows a toast and returns before any activity starts.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(context, context.getString(R.string.no_network));
                    return;
                }
                Intent intent = new Intent(context, PersonalSpaceActivity.class);
                // viewUserId is the logged-in user read at construction, and userId is the comment
                // author whose space is opened.
                intent.putExtra("viewUserId", userId);
                intent.putExtra("userId", comment.getUserId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Builds a focusable handler popup that has praise, reply and delete items. Delete and its
     * divider show only when isDelete is true. The popup is shown right away beside the anchor,
     * and its views are stored in the shared fields.
     */
    private void popReplyGood(View anchor, int width, boolean isDelete) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_comment_handler, null);
        // Width is given in dp and converted to pixels, and height wraps the content. The popup is
        // created non-focusable and made focusable below so it takes key and outside-touch events.
        pop = new PopupWindow(view, DisplayUtil.dipToPx(context, width), LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that outside touches dismiss the popup on older platform
        // versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        tvPraise = (TextView) view
                .findViewById(R.id.commentHandle_tv_praise);
        tvReply = (TextView) view
                .findViewById(R.id.commentHandle_tv_reply);
        tvDelete = (TextView) view
                .findViewById(R.id.commentHandle_tv_delete);
        lineDelete = view
                .findViewById(R.id.commentHandle_line_delete);
        if (isDelete) {
            tvDelete.setVisibility(View.VISIBLE);
            lineDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
            lineDelete.setVisibility(View.GONE);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's left edge sits one popup width left of the anchor, and its top sits half of
        // (anchor height minus 30 dp) below the anchor's top. For example, with anchor at (500,
        // 800), height 120 px, width 300 px and 30 dp equal to 60 px, it shows at (200, 830).
        pop.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - DisplayUtil.dipToPx(context, width),
                location[1] + (anchor.getHeight() - DisplayUtil.dipToPx(context, 30)) / 2);
    }

    /**
     * Builds a reply-only handler popup by hiding the praise block, the delete item and both
     * dividers. It stores the popup and its reply view in fields but does not show it, so a caller
     * must show it.
     */
    private void popReply(int width) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_comment_handler, null);
        popReply = new PopupWindow(view, DisplayUtil.dipToPx(context, width), LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popReply.setBackgroundDrawable(new BitmapDrawable());
        popReply.setOutsideTouchable(true);
        tvReplySecond = (TextView) view
                .findViewById(R.id.commentHandle_tv_reply);
        view.findViewById(R.id.commentHandle_relative_praise).setVisibility(View.GONE);
        tvDeleteSecond = (TextView) view.findViewById(R.id.commentHandle_tv_delete);
        tvDeleteSecond.setVisibility(View.GONE);
        lineDeleteSecond = view.findViewById(R.id.commentHandle_line_delete);
        lineDeleteSecond.setVisibility(View.GONE);
        view.findViewById(R.id.commentHandle_line_praise).setVisibility(View.GONE);
    }

    private class ViewHolder {
        public com.velnonix.view.CircleImageView avatar;
        private TextView nickname;
        private TextView hospital;
        private TextView reply;
        private TextView time;
        private TextView goodCount;
        private TextView replyContent;
        private TextView title;
        private TextView handler;
        private LinearLayout replyLayout;
        private ImageView circleImage;
        private LinearLayout handlerLayout;
    }

    public static final String SECOND_COMMENT_KEY = "Second_Comment_key";

}
