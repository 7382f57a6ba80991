/*
 * Binds a list of forum comments to rows of a post-detail list, and turns taps on those rows into
 * network calls and screen launches. When the list is empty it shows one placeholder row.
 * Otherwise each row shows the author, the text, up to nine images, a praise or accept control,
 * and up to three inline sub-replies, with the rest in a collapsible section. getView builds each
 * row, and the listener classes attach comment, position and holder to each tap. Post-level state
 * (author, accepted flag, question flag) reaches the row logic only through adapterDestroy, and
 * the comment list is edited in place by callbacks, after which notifyDataSetChanged redraws it.
 */
package com.velnonix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnonix.app.MyApplication;
import com.velnonix.entity.Comment;
import com.velnonix.entity.Forum;
import com.velnonix.entity.SubReplies;
import com.velnonix.event.CountEvent;
import com.velnonix.event.LoginEvent;
import com.velnonix.forum.ForumCommentActivity;
import com.velnonix.forum.PictureShowActivity;
import com.velnonix.forum.ReplyCommentNewActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddPostAcceptRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CircleImageView;
import com.velnonix.view.DelDialogView;
import com.pelsaria.velnonix.netapi.CommentApi;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.MyGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情Adapter
 */
public class ForumDetailAdapter extends BaseAdapter {
    /**
     * The caller's own list, held by reference rather than copied; delete callbacks,
     * updateItemData and DelDialogView change it directly.
     */
    private List<Comment> comments;
    private Context context;
    /**
     * Maps an image count n below 9 to the number shown, picLength[n - 1]: 5 images show 4, and 7
     * or 8 show 6, so the three-column grid has no half-empty rows.
     */
    private int[] picLength = {1, 2, 3, 4, 4, 6, 6, 6, 9};//图片个数与实际显示个数的对应表
    private ListView mListView;
    UserInfoPrefs sharePre;
    private MyApplication app;
    private String postType;
    public static final String SECOND_COMMENT_KEY = "Second_Comment_key";
    PopupWindow pop;
    PopupWindow popReply;
    private String PostId;
    private String tableInfoId;
    TextView tvPraise;
    TextView tvReply;
    TextView tvDelete;
    private TextView tvDeleteSecond;
    private TextView tvReplySecond;
    private View lineDeleteSecond;
    private View lineDelete;
    /**
     * One flag for the whole adapter: each support-state callback overwrites it, so it holds
     * whatever the most recent callback for any row decided.
     */
    private boolean isPraise;
    private int screenWidth;
    private int gridviewWidth;
    private String userId;
    private String relpyUid;
    private String replyId;
    /**
     * Post author id, accepted state and question flag; only adapterDestroy sets them, and the
     * accept branches in getView read postUser only when postIsQFA is 1, which only that same call
     * can set.
     */
    private String postUser;
    private int postIsAccept;
    private String isConsult;
    private int postIsQFA;

    /**
     * The user id read here is only a starting value; getView and every click read it again from
     * UserInfoPrefs, so a login or logout after construction is picked up.
     */
    public ForumDetailAdapter(Context context, List<Comment> comments, String postType, String postId, String tableInfoId) {
        this.context = context;
        this.comments = comments;
        this.postType = postType;
        this.tableInfoId = tableInfoId;
        this.PostId = postId;
        sharePre = new UserInfoPrefs(context);
        userId = sharePre.getUserId();
        // The image grid width is the screen width less a fixed 60 dp; on a 1080 px screen at
        // density 3 that is 1080 - 180 = 900 px, shared by the grid and its item adapter.
        screenWidth = DisplayUtil.getScreenSize(context).x;
        //固定间距
        gridviewWidth = screenWidth - DisplayUtil.dipToPx(context, 60.0F);
    }

    /**
     * Changes the post id put into reply and accept requests built after this call; rows that are
     * already drawn need no redraw, because listeners read the field when they run.
     */
    public void setPostId(String postId) {
        this.PostId = postId;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, so the placeholder layout can be drawn.
        if (comments.size() > 0) {
            return comments.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the whole list is empty, not on position: every row is type
        // 1 when there are comments, and the single row is type 0 when there are none.
        if (comments.size() > 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The placeholder (type 0) gets an empty holder with no views and no tag, so a recycled
        // placeholder view yields a null holder; the type-0 bind case never touches it.
        ViewHolder viewHolder = null;
        int listViewType = getItemViewType(position);
        if (convertView == null) {
            switch (listViewType) {
                case 0:
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.adapter_forum_detail_empty, null);
                    break;
                case 1:
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.adapter_forum_detail, null);
                    viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.forumDetail_circleImg_head);
                    viewHolder.nickname = (TextView) convertView.findViewById(R.id.forumDetail_tv_nickname);
                    viewHolder.hospital = (TextView) convertView.findViewById(R.id.forumDetail_tv_hospital);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.forumDetail_tv_content);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.forumDetail_tv_time);
                    viewHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.forumDetail_linear_replyComment);
                    viewHolder.replyLayoutElse = (LinearLayout) convertView.findViewById(R.id.forumDetail_linear_replyComment_else);
                    viewHolder.goodCount = (TextView) convertView.findViewById(R.id.forumDetail_tv_goodCount);
                    viewHolder.reply = (TextView) convertView.findViewById(R.id.forumDetail_tv_reply);
                    viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.forumDetail_gridView);
                    viewHolder.replyLinear = (LinearLayout) convertView.findViewById(R.id.ll_reply);
                    viewHolder.delete = (TextView) convertView.findViewById(R.id.commentHandle_tv_delete);
                    viewHolder.acceptImage = (ImageView) convertView.findViewById(R.id.tv_to_accept);
                    viewHolder.goodLayout = (LinearLayout) convertView.findViewById(R.id.ll_good_comment);
                    viewHolder.goodImage = (ImageView) convertView.findViewById(R.id.iv_comment_good);
                    viewHolder.moreImage = (ImageView) convertView.findViewById(R.id.comments_btn_more);
                    viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_btn_more);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding always runs for recycled and fresh rows alike, so every view that a row changes
        // must be reset here, or it keeps the state of the comment it showed before.
        switch (listViewType) {
            case 0:
                break;
            case 1:
                final Comment comment = comments.get(position);
                relpyUid = comment.getUserId();
                replyId = comment.getID();
                ImageLoaderUtil.displayImageCached(comment.getUserFace(), viewHolder.headImage, R.color.default_pic);
                changeTypeUI(viewHolder, comment.getUserType());
                viewHolder.nickname.setText(comment.getUserNickName());
                viewHolder.content.setText(Html.fromHtml(comment.getCommentContent()));
                viewHolder.time.setText(TimeFormatter.formatRelativeFromString(comment.getAddTime()));
                viewHolder.goodCount.setText(comment.getGoodCount());
                //用户头像点击事件
                viewHolder.headImage.setOnClickListener(new CommentClickListener(comment, position));
                //点击评论布局实现回复功能
                viewHolder.replyLinear.setOnClickListener(new CommentClickListener(comment, position));
                //查看回复
                viewHolder.reply.setOnClickListener(new CommentClickListener(comment, position));
                // A final copy of the holder is needed for the async callback. The icon starts as
                // "not agreed", and the callback changes it only if the row still shows this comment.
                final ViewHolder itemHolder = viewHolder;
                itemHolder.goodImage.setImageResource(R.drawable.agree_un);
                itemHolder.goodImage.setTag(comment);
                // Each bind asks the server for this user's praise state; the icon is reset to
                // not-agreed just above, so a recycled row never shows the old comment's state
                // while the reply is pending.
                CommentApi.getInstance(context).getCommentSupportState(postType, comment.getID(), userId, new CommentApi.ForumCallBack() {
                    @Override
                    public void forumCallBack(String str) {
                        if (itemHolder.goodImage.getTag() != comment) {
                            return;
                        }
                        if (str.equals(CommentApi.STATE_NOT_SUPPORTED)) {
                            isPraise = false;
                        } else {
                            isPraise = true;
                            itemHolder.goodImage.setImageResource(R.drawable.agreed);
                        }

                    }
                });
                // This listener is built with the holder, because the praise callbacks change the
                // holder's icon.
                viewHolder.goodLayout.setOnClickListener(new CommentClickListener(viewHolder, comment, position));

                //采纳
                if (comment.getIsAccept() == 0 && postIsQFA == 1) {
                    viewHolder.goodLayout.setVisibility(View.GONE);
                    viewHolder.acceptImage.setVisibility(View.GONE);
                    if (postIsAccept != 1) {
                        //为发帖人自己
                        if (postUser.equals(sharePre.getUserId().trim())) {
                            viewHolder.acceptImage.setVisibility(View.VISIBLE);
                            viewHolder.acceptImage.setBackgroundResource(R.drawable.un_accept_icon);
                            viewHolder.acceptImage.setOnClickListener(new AcceptClickListener(position));
                        }
                    }
                } else if (comment.getIsAccept() == 1 && postIsQFA == 1) {
                    viewHolder.acceptImage.setVisibility(View.VISIBLE);
                    viewHolder.acceptImage.setBackgroundResource(R.drawable.accept_icon);
                    viewHolder.goodLayout.setVisibility(View.GONE);
                } else if (postType.equals("1") && postIsQFA == 1) {
                    viewHolder.goodLayout.setVisibility(View.GONE);
                    if (postIsAccept != 1) {
                        //为发帖人自己
                        if (postUser.equals(sharePre.getUserId().trim())) {
                            viewHolder.acceptImage.setVisibility(View.VISIBLE);
                            viewHolder.acceptImage.setBackgroundResource(R.drawable.un_accept_icon);
                            viewHolder.acceptImage.setOnClickListener(new AcceptClickListener(position));
                        }
                    }
                } else {
                    // Any post that is not a question post shows the praise control.
                    viewHolder.goodLayout.setVisibility(View.VISIBLE);
                }

                // Hidden by default, and shown only when the hospital name is non-null and the
                // name and job title are not both empty after spaces are removed.
                viewHolder.hospital.setVisibility(View.GONE);
                if (comment.getHospitalName() != null) {
                    if (comment.getHospitalName().replace(" ", "").trim().equals("") && comment.getJobTitle().replace(" ", "").trim().equals("")) {
                    } else {
                        viewHolder.hospital.setVisibility(View.VISIBLE);
                        viewHolder.hospital.setText(comment.getJobTitle() + " " + comment.getHospitalName());
                    }
                } else {
                    viewHolder.hospital.setVisibility(View.GONE);
                }
                // Read again on each bind, so listeners created below see the current login.
                userId = sharePre.getUserId();
                viewHolder.content.setOnClickListener(new CommentClickListener(comment, position));
                String[] imgUrls = {};
                int length = 0;
                //当Urls为空时则当做数组长度为0
                if (!comment.getImgUrls().trim().equals("")) {
                    // An empty or blank URL string skips this and leaves length at 0. For example,
                    // 7 comma-separated URLs give length 7; picLength[6] is 6, so only the first 6
                    // are kept, while 12 URLs are cut to the first 9.
                    imgUrls = comment.getImgUrls().trim().split(",");
                    length = imgUrls.length;
                    if (length < 9) {
                        imgUrls = Arrays.copyOfRange(imgUrls, 0, picLength[length - 1]);
                    } else {
                        imgUrls = Arrays.copyOfRange(imgUrls, 0, 9);
                    }
                    viewHolder.gridView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.gridView.setVisibility(View.GONE);
                }
                // length is the raw URL count, not the trimmed one; counts 1 to 9 set the fixed
                // grid width and three columns, and larger counts fall to default and keep the
                // grid's previous layout params.
                switch (length) {

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        viewHolder.gridView.setLayoutParams(lp);
                        viewHolder.gridView.setNumColumns(3);
                        break;

                    default:
                        break;
                }
                //图片展示
                if (length > 0) {
                    // A new grid adapter is made on every bind, so a recycled row never reuses
                    // another comment's image list.
                    ForumDetailGridViewAdapter adapter = new ForumDetailGridViewAdapter(context, imgUrls, gridviewWidth);
                    viewHolder.gridView.setAdapter(adapter);
                    viewHolder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去除GridView item 的点击效果
                    // Captured so the click handler shows the same trimmed list that the grid
                    // displays, and the tapped index matches an entry in it.
                    final String[] shownUrls = imgUrls;
                    viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int giredViewSelectPosition, long id) {
                            // The activity extra needs an ArrayList, so the array is copied entry
                            // by entry.
                            ArrayList<String> delValue = new ArrayList<String>();
                            for (int i = 0; i < shownUrls.length; i++) {
                                delValue.add(shownUrls[i]);
                            }
                            Intent intent = new Intent(context, PictureShowActivity.class);
                            intent.putExtra("currentIndex", giredViewSelectPosition);
                            intent.putStringArrayListExtra("imageUrls", delValue);
                            context.startActivity(intent);
                        }
                    });
                }
                // Both reply containers are cleared first, since recycled rows would otherwise add
                // new reply views after the old ones.
                viewHolder.replyLayout.removeAllViews();
                viewHolder.replyLayoutElse.removeAllViews();
                int xiaoyu2;
                // The first min(3, size) sub-replies go into the always-visible layout; with 5
                // sub-replies, indices 0 to 2 show inline, and 3 to 4 go into the hidden layout
                // behind the more button.
                if ((comment.getSubReplies().size() >= 3)) {
                    xiaoyu2 = 3;
                } else {
                    xiaoyu2 = comment.getSubReplies().size();
                }
                //默认直接置隐
                viewHolder.moreLayout.setVisibility(View.GONE);
                // Each bind starts with the overflow section collapsed and the arrow pointing
                // down, whatever state the recycled row had before.
                addSecondReplyItem(comment, 0, xiaoyu2, viewHolder.replyLayout, position);
                viewHolder.replyLayoutElse.setVisibility(View.GONE);
                viewHolder.moreImage.setBackgroundResource(R.drawable.icon_select_normal_arrow);
                if (comment.getSubReplies().size() > 3) {
                    viewHolder.moreLayout.setVisibility(View.VISIBLE);
                    viewHolder.moreLayout.setOnClickListener(new CommentClickListener(viewHolder, comment, position));
                    // Overflow replies are inflated now, while the section is hidden, so the more
                    // button only has to toggle visibility.
                    addSecondReplyItem(comment, 3, comment.getSubReplies().size(), viewHolder.replyLayoutElse, position);
                } else {
                    viewHolder.moreLayout.setVisibility(View.GONE);
                }
                if (comment.getSubReplies().size() > 0) {
                    viewHolder.replyLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.replyLayout.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Sets a badge drawable on the right of the nickname for user type codes 0, 1, 2, 5, 7 and 9;
     * any other code gives a null drawable, which removes a badge left by a recycled row.
     */
    void changeTypeUI(ViewHolder viewHolder, String userType) {
        Drawable drawable = null;
        if (userType.equals("0")) {
            drawable = context.getResources().getDrawable(R.color.bg_white);
        } else if (userType.equals("1")) {
            drawable = context.getResources().getDrawable(R.drawable.type_hospital);
        } else if (userType.equals("2")) {
            drawable = context.getResources().getDrawable(R.drawable.type_doctor);
        } else if (userType.equals("5")) {
            drawable = context.getResources().getDrawable(R.drawable.type_super);
        } else if (userType.equals("7")) {
            drawable = context.getResources().getDrawable(R.drawable.type_circle_host);
        } else if (userType.equals("9")) {
            drawable = context.getResources().getDrawable(R.drawable.type_official);
        }
        // setCompoundDrawables draws a drawable at its bounds, so they are set to its minimum size
        // first; without this the badge would have empty bounds.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        viewHolder.nickname.setCompoundDrawables(null, null, drawable, null);
        viewHolder.nickname.setCompoundDrawablePadding(10);
    }

    /**
     * Inflates one reply view for each sub-reply index in [star, xiaoyu) and appends it to
     * replyLayout. Each view's tag holds its index in comment.getSubReplies(), which the
     * comments_linear click uses to find the tapped reply.
     */
    private void addSecondReplyItem(final Comment comment, int star, int xiaoyu, LinearLayout replyLayout, final int position) {
        for (int i = star; i < xiaoyu; i++) {
            final SubReplies subReplies = comment.getSubReplies().get(i);
            View view = View.inflate(context, R.layout.item_comments, null);
            final LinearLayout linear = (LinearLayout) view.findViewById(R.id.comments_linear);
            linear.setTag(i);
            linear.setOnClickListener(new CommentClickListener(comment, position));
            TextView content = (TextView) view.findViewById(R.id.comments_tv_content);
            TextView time = (TextView) view.findViewById(R.id.comments_tv_time);
            View lineView = view.findViewById(R.id.comments_view_line);
            // The text has the form "nick 回复 atNick ： content", and the spans below colour it by
            // character offset, so any change to the joining literals must change those offsets
            // too.
            String str = subReplies.getUserNickName() + " 回复 " + subReplies.getAtUserNickName() + " ： " + subReplies.getReplyContent();
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            //设置文字
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff507f")), 0, subReplies.getUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With nick "Ann" (3 chars) and atNick "Bo" (2): the first span covers [0,3) "Ann",
            // this one covers [4,7) "回复 ", and the next covers [7,11) "Bo ：", using " 回复
            // ".length() of 4 and the extra 2 for " ：".
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#4e4e4e")), subReplies.getUserNickName().length() + 1, subReplies.getUserNickName().length() + " 回复 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff507f")), subReplies.getUserNickName().length() + " 回复 ".length(), subReplies.getUserNickName().length() + " 回复 ".length() + 2 + subReplies.getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(style);

            time.setText(subReplies.getAddTime());
            replyLayout.addView(view);
        }
    }

    /**
     * Builds a new popup each time and stores it and its views in adapter fields, replacing any
     * earlier popup. The delete item and its divider show only when isDelete is true.
     */
    private void popReplyGood(View parent, int popupWidth, boolean isDelete) {

        View view = LayoutInflater.from(context).inflate(R.layout.post_comment_handler, null);
        pop = new PopupWindow(view,
                DisplayUtil.dipToPx(context, popupWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Android PopupWindow needs a background drawable before outside touches can dismiss it;
        // the empty bitmap gives it one without drawing anything.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        tvPraise = (TextView) view.findViewById(R.id.commentHandle_tv_praise);
        tvReply = (TextView) view.findViewById(R.id.commentHandle_tv_reply);
        tvDelete = (TextView) view.findViewById(R.id.commentHandle_tv_delete);
        lineDelete = view.findViewById(R.id.commentHandle_line_delete);
        if (isDelete) {
            tvDelete.setVisibility(View.VISIBLE);
            lineDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
            lineDelete.setVisibility(View.GONE);
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Places the popup just left of parent and centres a 30 dp-tall popup on it vertically:
        // with parent at (500,1000), height 90 px, density 2 and width 120 dp, x is 500 - 240 =
        // 260 and y is 1000 + (90 - 60) / 2 = 1015.
        pop.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
                - DisplayUtil.dipToPx(context, popupWidth), location[1] + (parent.getHeight() - DisplayUtil.dipToPx(context, 30.0F)) / 2);
    }

    /**
     * Prepares the second-level popup with only the reply action visible; it must run before
     * locationReply, which shows popReply and sets listeners on tvReplySecond and tvDeleteSecond.
     */
    private void popReply(int popupWidth) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_comment_handler, null);
        popReply = new PopupWindow(view,
                DisplayUtil.dipToPx(context, popupWidth),
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popReply.setBackgroundDrawable(new BitmapDrawable());
        popReply.setOutsideTouchable(true);
        tvReplySecond = (TextView) view.findViewById(R.id.commentHandle_tv_reply);
        View praise = view.findViewById(R.id.commentHandle_relative_praise);
        praise.setVisibility(View.GONE);
        tvDeleteSecond = (TextView) view.findViewById(R.id.commentHandle_tv_delete);
        tvDeleteSecond.setVisibility(View.GONE);
        lineDeleteSecond = view.findViewById(R.id.commentHandle_line_delete);
        lineDeleteSecond.setVisibility(View.GONE);
        View praiseLine = view.findViewById(R.id.commentHandle_line_praise);
        praiseLine.setVisibility(View.GONE);
    }

    private void locationReply(View parent, final SubReplies item, int popupWidth, final Comment comment, final int i, final int position) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Centres the popup horizontally on the screen, offset from parent's left edge, at
        // parent's top.
        popReply.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
                + (screenWidth - DisplayUtil.dipToPx(context, popupWidth)) / 2, location[1]);
        // The CountEvent with this row's position is posted right after the reply screen is
        // launched.
        tvReplySecond.setOnClickListener(new View.OnClickListener() {//回复点击事件

            @Override
            public void onClick(View v) {
                popReply.dismiss();
                Intent intent = new Intent(context, ReplyCommentNewActivity.class);
                intent.putExtra("isCommentReply", true);
                intent.putExtra("PostType", postType);
                intent.putExtra("PostId", PostId);
                intent.putExtra("TableInfoId", tableInfoId);
                intent.putExtra("commentId", item.getCommentId());
                intent.putExtra("atUserId", item.getUserId());
                context.startActivity(intent);
                CountEvent event = new CountEvent();
                event.count = position;
                EventBus.getDefault().post(event);
            }
        });

        tvDeleteSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popReply.dismiss();
                CommentApi.getInstance(context).deleteReply(postType, item.getID(), userId, new CommentApi.ForumCallBack() {

                    @Override
                    public void forumCallBack(String s) {
                        // The size check keeps the removal from going out of range when the list
                        // shrank before the server answered; it removes by index i, so it assumes
                        // the earlier entries did not shift.
                        if (comment.getSubReplies().size() > i) {
                            comment.getSubReplies().remove(i);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }

    /**
     * Holds the views of one type-1 row, so recycling skips findViewById; a type-0 placeholder
     * gets an empty holder.
     */
    private class ViewHolder {
        public CircleImageView headImage;
        private TextView nickname;
        private TextView hospital;
        private TextView content;
        private TextView time;
        private TextView goodCount;
        private TextView reply;
        private MyGridView gridView;
        private LinearLayout replyLayout;
        private LinearLayout replyLayoutElse;
        private LinearLayout replyLinear;
        private TextView delete;
        private ImageView acceptImage;
        private ImageView goodImage;
        private LinearLayout goodLayout;
        private LinearLayout moreLayout;
        private ImageView moreImage;

    }

    /**
     * One listener class serves every tappable view in a row and picks its action by view id in
     * onClick. The comment and position are fixed when the row is bound.
     */
    private class CommentClickListener implements View.OnClickListener {

        private Comment comment;
        private int position;
        /**
         * Set only by the three-argument constructor; the praise and more-button branches use it,
         * so those views must be given that constructor.
         */
        ViewHolder viewHolder;
        int praiseAction;


        public CommentClickListener(Comment comment, int position) {
            this.comment = comment;
            this.position = position;
        }

        public CommentClickListener(ViewHolder viewHolder, Comment comment2, int position2) {
            this.comment = comment2;
            this.position = position2;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {

            // Read again on every tap; an empty id means no one is logged in, and the branches
            // below send the user to LoginSelectActivity.
            userId = sharePre.getUserId();
            switch (v.getId()) {
                case R.id.forumDetail_circleImg_head:
                    // TYPE_UNKNOWN is treated as no connection, so a toast is shown instead of opening the
                    // profile.
                    if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                        Intent intent = new Intent(context, PersonalSpaceActivity.class);
                        intent.putExtra("viewUserId", userId);
                        intent.putExtra("userId", comment.getUserId());
                        context.startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(context, context.getString(R.string.no_network));
                    }
                    break;
                case R.id.ll_good_comment:
                case R.id.commentHandle_tv_praise:
                    // Any logged-out tap that needs an account opens the login chooser with "last"
                    // set to 5, as in the other branches below.
                    if (userId.equals("")) {
                        Intent intent = new Intent(context, LoginSelectActivity.class);
                        intent.putExtra("last", 5);
                        context.startActivity(intent);
                    } else {
                        // The praise state is fetched again on click instead of trusting isPraise.
                        // STATE_NOT_SUPPORTED means not yet praised, so the action is ACTION_SUPPORT; any other value
                        // means already praised, so the action is ACTION_CANCEL.
                        CommentApi.getInstance(context).getCommentSupportState(postType, comment.getID(), userId, new CommentApi.ForumCallBack() {
                            @Override
                            public void forumCallBack(String str) {
                                // State and action are decided from this fresh result: not
                                // supported gives ACTION_SUPPORT, any other value gives
                                // ACTION_CANCEL, and isPraise records which it was.
                                if (str.equals(CommentApi.STATE_NOT_SUPPORTED)) {
                                    isPraise = false;
                                    praiseAction = CommentApi.ACTION_SUPPORT;
                                } else {
                                    isPraise = true;
                                    praiseAction = CommentApi.ACTION_CANCEL;
                                    viewHolder.goodImage.setImageResource(R.drawable.agreed);
                                }
                                // isPraise true means the request cancels praise, so on reply the
                                // icon becomes not-agreed; the else branch supports and sets the
                                // agreed icon. Both flip isPraise afterwards.
                                if (isPraise) {
                                    CommentApi.getInstance(context).increaseSupport(postType, praiseAction, comment.getID(), userId, new CommentApi.ForumCallBack() {
                                        @Override
                                        public void forumCallBack(String str) {
                                            viewHolder.goodImage.setImageResource(R.drawable.agree_un);
                                            isPraise = !isPraise;

                                            JSONObject jsonObject;
                                            try {
                                                jsonObject = new JSONObject(str);
                                                // The response's GoodCount replaces the stored
                                                // count; a reply of {"GoodCount":7} makes the
                                                // comment show "7" after the redraw. If the reply
                                                // cannot be parsed, the icon has already changed but
                                                // the count stays as it was.
                                                comment.setGoodCount(jsonObject.getInt("GoodCount") + "");
                                                DebugLog.debug("========", jsonObject.getInt("GoodCount") + "");
                                                notifyDataSetChanged();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    CommentApi.getInstance(context).increaseSupport(postType, praiseAction, comment.getID(), userId, new CommentApi.ForumCallBack() {
                                        @Override
                                        public void forumCallBack(String str) {
                                            viewHolder.goodImage.setImageResource(R.drawable.agreed);
                                            isPraise = !isPraise;
                                            JSONObject jsonObject;
                                            try {
                                                jsonObject = new JSONObject(str);
                                                comment.setGoodCount(jsonObject.getInt("GoodCount") + "");
                                                DebugLog.debug("========", jsonObject.getInt("GoodCount") + "");
                                                notifyDataSetChanged();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }

                            }
                        });
                    }
                    break;
                case R.id.commentHandle_tv_delete:
                    // The row is removed only in the server callback, after the delete request
                    // returns.
                    CommentApi.getInstance(context).deleteComment(postType, comment.getID(), userId, new CommentApi.ForumCallBack() {

                        @Override
                        public void forumCallBack(String s) {
                            // The row's own comment is removed, whatever its position by then.
                            comments.remove(comment);
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case R.id.forumDetail_tv_content:
                case R.id.ll_reply:
                    // Tapping one's own comment opens the delete dialog for a first-level comment;
                    // this check runs before the login check, so the two cases never overlap for a
                    // logged-in author.
                    if (userId.equals(comment.getUserId())) {
                        new DelDialogView(context, postType, comment, userId, comments, position, "delFirst").show();
                    } else {
                        if (userId.equals("")) {
                            Intent intent = new Intent(context, LoginSelectActivity.class);
                            intent.putExtra("last", 5);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ReplyCommentNewActivity.class);
                            intent.putExtra("isCommentReply", true);
                            intent.putExtra("PostType", postType);
                            intent.putExtra("PostId", PostId);
                            intent.putExtra("TableInfoId", tableInfoId);
                            intent.putExtra("commentId", comment.getID());
                            intent.putExtra("atUserId", comment.getUserId());
                            intent.putExtra("atUserNickName", comment.getUserNickName());
                            // The CountEvent carrying this row's position is posted before the
                            // reply screen starts, unlike the sub-reply branch, which posts after
                            // starting.
                            CountEvent event = new CountEvent();
                            event.count = position;
                            EventBus.getDefault().post(event);
                            context.startActivity(intent);
                        }
                    }
                    break;
                case R.id.comments_linear:
                    if (userId.equals("")) {
                        Intent intent2 = new Intent(context, LoginSelectActivity.class);
                        intent2.putExtra("last", 5);
                        context.startActivity(intent2);
                    } else {
                        // The tag is the sub-reply index set in addSecondReplyItem, so it points
                        // into this same comment's sub-reply list.
                        Integer j = (Integer) v.getTag();
                        final SubReplies item = comment.getSubReplies().get(j);
                        // Any open second-level popup is closed first, so it does not stay on
                        // screen over the dialog or the new screen.
                        if (popReply != null && popReply.isShowing() == true) {
                            popReply.dismiss();
                        }
                        // One's own sub-reply opens the second-level delete dialog; another user's
                        // opens a reply addressed to that sub-reply's author.
                        if (item.getUserId().equals(userId)) {
                            new DelDialogView(context, postType, comment, userId, j, "delSecond").show();
                        } else {
                            Intent intent3 = new Intent(context, ReplyCommentNewActivity.class);
                            intent3.putExtra("isCommentReply", true);
                            intent3.putExtra("PostType", postType);
                            intent3.putExtra("PostId", PostId);
                            intent3.putExtra("TableInfoId", tableInfoId);
                            intent3.putExtra("commentId", item.getCommentId());
                            intent3.putExtra("atUserId", item.getUserId());
                            intent3.putExtra("atUserNickName", comment.getSubReplies().get(j).getUserNickName());
                            context.startActivity(intent3);
                            CountEvent event = new CountEvent();
                            event.count = position;
                            EventBus.getDefault().post(event);
                        }
                    }
                    break;
                case R.id.commentHandle_tv_reply:
                    if (userId.equals("")) {
                        Intent intent = new Intent(context, LoginSelectActivity.class);
                        intent.putExtra("last", 5);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ReplyCommentNewActivity.class);
                        intent.putExtra("isCommentReply", true);
                        intent.putExtra("PostType", postType);
                        intent.putExtra("PostId", PostId);
                        intent.putExtra("TableInfoId", tableInfoId);
                        intent.putExtra("commentId", comment.getID());
                        intent.putExtra("atUserId", comment.getUserId());
                        intent.putExtra("atUserNickName", comment.getSubReplies().get(position).getAtUserNickName());
                        CountEvent event = new CountEvent();
                        event.count = position;
                        EventBus.getDefault().post(event);
                        context.startActivity(intent);
                    }
                    break;
                case R.id.forumDetail_tv_reply:
                    // Hands the whole Comment to the comment screen under SECOND_COMMENT_KEY,
                    // together with the post type and table info id.
                    context.startActivity(new Intent(context, ForumCommentActivity.class).putExtra(SECOND_COMMENT_KEY, comment)
                            .putExtra("PostType", postType).putExtra("TableInfoId", tableInfoId));
                    break;
                case R.id.ll_btn_more:
                    // Toggles only the overflow reply section and its arrow icon; the replies were
                    // already inflated during binding.
                    if (viewHolder.replyLayoutElse.getVisibility() == View.VISIBLE) {
                        viewHolder.replyLayoutElse.setVisibility(View.GONE);
                        viewHolder.moreImage.setBackgroundResource(R.drawable.icon_select_normal_arrow);
                    } else {
                        viewHolder.replyLayoutElse.setVisibility(View.VISIBLE);
                        viewHolder.moreImage.setBackgroundResource(R.drawable.icon_down_up);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Stores the post author id, its accepted state and its question flag for the accept logic in
     * getView. The values take effect on the next bind, since this method does not call
     * notifyDataSetChanged.
     */
    public void adapterDestroy(String userId, int isAccept, int isQFA) {
        this.postUser = userId;
        this.postIsAccept = isAccept;
        this.postIsQFA = isQFA;
    }

    /**
     * Sends an accept for the comment at the row's position when the post author taps the accept
     * icon.
     */
    private class AcceptClickListener implements View.OnClickListener {

        private int position;

        public AcceptClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the comment by position when tapped, not when bound, so it uses whatever entry
            // sits at that index at tap time.
            AddPostAcceptRequest request = new AddPostAcceptRequest(context, userId, PostId, tableInfoId, postType, comments.get(position).getID(), comments.get(position).getUserId());
            request.sendRequst(new JRequestListener<Forum>() {

                @Override
                public void onRequSuccess(ReturnData<Forum> returnData) {
                    // On success it only shows the message and posts a LoginEvent; this adapter's
                    // accept flags change only when adapterDestroy is called again.
                    if (returnData.getErrCode() == 0) {
                        ToastUtils.showShortToast(context, returnData.getMsg());
                        EventBus.getDefault().post(new LoginEvent());
                    }
                }

                @Override
                public void onRequFail(boolean isNetWorkConnected,
                                       Exception e, ReturnData<Forum> returnData) {
                    // A failure without returned data shows nothing.
                    if (returnData != null) {
                        ToastUtils.showShortToast(context, returnData.getMsg());
                    }
                }
            });
        }

    }

    /**
     * Replaces one entry in the shared list but does not redraw; the caller must call
     * notifyDataSetChanged or rebind the row, and a position outside the list throws, as List.set
     * does.
     */
    public void updateItemData(Comment comment, int position) {
        comments.set(position, comment);
        DebugLog.debug("局部刷新handle item:", comment.toString() + "::ids:" + position);
    }
}
