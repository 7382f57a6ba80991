/*
 * Binds a list of FavoritsObject posts to list rows, each row keeping its child views in a
 * PostViewHolder. getView fills in the poster name, HTML content, avatar, counts, badges, label
 * strip and images. It also wires click handlers that open detail screens or follow and unfollow
 * the poster. A follow toggle runs getAddAttention or getCancleAttention, whose success callbacks
 * change the item's isAttention flag and call notifyDataSetChanged so the row is rebound from the
 * updated item. The list passed in is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.FavoritsObject;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddAttentionUserRequest;
import com.velnonix.request.CancelUserAttentionRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.HorizontalListView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.List;

public class MinePostAdapter extends BaseAdapter {

    private Context mContext;
    private List<FavoritsObject> forums;
    /**
     * Shared holder slot that every getView call overwrites, so it refers to whichever row was
     * bound last; callbacks that run after getView returns use the local rowHolder instead.
     */
    private PostViewHolder holder = null;
    /**
     * Most recent label adapter; each bind that has labels replaces it with a fresh one for that
     * row's strip.
     */
    private LablesTagAdapter horizontalAdapter;

    /**
     * Keeps the given list by reference; getCount and getView read it on every call, so it must
     * not be null.
     */
    public MinePostAdapter(Context pContext, List<FavoritsObject> pForums) {
        mContext = pContext;
        forums = pForums;
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    @Override
    public Object getItem(int position) {
        return forums.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
        // A null convertView means no recycled row, so the layout is inflated, each child is
        // looked up once and the holder is stored on the view's tag. Otherwise the holder comes
        // back from the tag, so every view below must be set again on each bind.
        if (null == convertView) {
            holder = new PostViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_mine_circle_item, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.usernameText = (TextView) convertView.findViewById(R.id.username);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_content_img);
            holder.goodTypeImage = (ImageView) convertView.findViewById(R.id.iv_good_type);
            holder.seenCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_seen);
            holder.replyCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_replyCount);
            holder.goodCountText = (TextView) convertView.findViewById(R.id.forumDetail_tv_goodCount);
            holder.lableListView = (HorizontalListView) convertView.findViewById(R.id.horizon_listview);
            holder.lableTagLayout = (LinearLayout) convertView.findViewById(R.id.ll_lable_tag);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.postGridView = (GridView) convertView.findViewById(R.id.gv_home_post);
            // The image grid is made inert so it takes no presses or clicks of its own.
            holder.postGridView.setClickable(false);
            holder.postGridView.setPressed(false);
            holder.postGridView.setEnabled(false);
            holder.posterTypeImage = (ImageView) convertView.findViewById(R.id.iv_poster_type);
            holder.followButton = (TextView) convertView.findViewById(R.id.follow);
            holder.eliteImage = (ImageView) convertView.findViewById(R.id.iv_elite);
            holder.circleTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_title);

            convertView.setTag(holder);
        } else {
            holder = (PostViewHolder) convertView.getTag();
        }
        // forum is final so the click listeners below keep this row's item, not the item bound to
        // the view later.
        final FavoritsObject forum = forums.get(position);
        // getLables() must not be null; an empty list hides the label strip with GONE, so it takes
        // no space.
        if (forum.getLables().size() > 0) {
            holder.lableTagLayout.setVisibility(View.VISIBLE);
            // A new LablesTagAdapter is built on each bind because a recycled strip may still hold
            // another item's labels.
            horizontalAdapter = new LablesTagAdapter(mContext, forum.getLables());
            holder.lableListView.setAdapter(horizontalAdapter);
            holder.lableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // A network type of TYPE_UNKNOWN means no network. The user gets a toast and no screen
                    // opens.
                    if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_network));
                    } else {
                        // arg2 is the clicked position in the strip, which is the label's index in
                        // forum.getLables() because the strip adapter was built from that list.
                        CircleLable lable = forum.getLables().get(arg2);
                        // The label type picks the detail screen: types 1, 2 and 4 pass only the
                        // id under their own key, and types 3, 5 and 6 also pass the label name as
                        // className. Any other type does nothing.
                        switch (lable.getLableType()) {
                            case 1:// 机构
                                Intent inst = new Intent(mContext, HospitalDetailActivity.class);
                                inst.putExtra("hospitalId", lable.getLableId());
                                mContext.startActivity(inst);
                                break;
                            case 2:// 医生
                                Intent docto = new Intent(mContext, DoctorDetailActivity.class);
                                docto.putExtra("doctorId", lable.getLableId());
                                mContext.startActivity(docto);
                                break;
                            case 3:// 普通圈子
                                Intent circle = new Intent(mContext, CircleDetailNewActivity.class);
                                circle.putExtra("circleId", lable.getLableId());
                                circle.putExtra("className", lable.getLableName());
                                mContext.startActivity(circle);
                                break;
                            case 4:// 整容广告
                                Intent ad = new Intent(mContext, AskPlasticDetailActivity.class);
                                ad.putExtra("adId", lable.getLableId());
                                mContext.startActivity(ad);
                                break;
                            case 5:// 超级圈子
                                Intent superCircle = new Intent(mContext, SuperCircleAcrivity.class);
                                superCircle.putExtra("LableId", lable.getLableId());
                                superCircle.putExtra("className", lable.getLableName());
                                mContext.startActivity(superCircle);
                                break;
                            case 6:
                                Intent seek = new Intent(mContext, SeekingSchemeActivity.class);
                                seek.putExtra("LableId", lable.getLableId());
                                seek.putExtra("className", lable.getLableName());
                                mContext.startActivity(seek);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            horizontalAdapter.notifyDataSetChanged();
        } else {
            holder.lableTagLayout.setVisibility(View.GONE);
        }
        holder.usernameText.setText(forum.getUserNickName());
        // Content is parsed as HTML, so markup in getDetailContent() shows as styled text rather
        // than raw tags.
        holder.contentText.setText(Html.fromHtml(forum.getDetailContent()));
        ImageLoaderUtil.displayImageCached(forum.getUserFace(), holder.avatarImage, R.color.default_pic);

        // Only the exact string "1" shows the recommended badge; null or any other value hides it.
        if (forum.getIsRecommend() != null && forum.getIsRecommend().equals("1")) {
            holder.eliteImage.setVisibility(View.VISIBLE);
            holder.eliteImage.setBackgroundResource(R.drawable.topic_essence_new);
        } else {
            holder.eliteImage.setVisibility(View.GONE);
        }

        // Poster type codes map to badges: "0" hides the badge, "1" is hospital, "2" doctor, "5"
        // super, "7" circle host and "9" official. Any other code hides the badge too.
        // getUserType() must not be null.
        if (forum.getUserType().equals("0")) {
            holder.posterTypeImage.setVisibility(View.GONE);
        } else if (forum.getUserType().equals("1")) {
            holder.posterTypeImage.setVisibility(View.VISIBLE);
            holder.posterTypeImage.setImageResource(R.drawable.type_hospital);
        } else if (forum.getUserType().equals("2")) {
            holder.posterTypeImage.setVisibility(View.VISIBLE);
            holder.posterTypeImage.setImageResource(R.drawable.type_doctor);
        } else if (forum.getUserType().equals("5")) {
            holder.posterTypeImage.setVisibility(View.VISIBLE);
            holder.posterTypeImage.setImageResource(R.drawable.type_super);
        } else if (forum.getUserType().equals("7")) {
            holder.posterTypeImage.setVisibility(View.VISIBLE);
            holder.posterTypeImage.setImageResource(R.drawable.type_circle_host);
        } else if (forum.getUserType().equals("9")) {
            holder.posterTypeImage.setVisibility(View.VISIBLE);
            holder.posterTypeImage.setImageResource(R.drawable.type_official);
        } else {
            holder.posterTypeImage.setVisibility(View.GONE);
        }
        // isAttention 1 shows the already-followed text in color_a4a4a4; any other value shows the
        // follow prompt in color_ff507f.
        if (forum.getIsAttention() == 1) {
            holder.followButton.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
            holder.followButton.setText("已关注");
        } else {
            holder.followButton.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
            holder.followButton.setText("+ 关注");
        }

        // Copies the shared holder field into a final local so the follow callbacks update this
        // row's views, even after later getView calls have reassigned holder.
        final PostViewHolder rowHolder = holder;
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The user id is read on each click, so a login made after binding is seen. An
                // empty id opens LoginSelectActivity with extra last=5 instead of sending a
                // request.
                String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                        "UserId", "");
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(mContext, LoginSelectActivity.class);
                    intent.putExtra("last", 5);
                    mContext.startActivity(intent);
                } else {
                    // The flag read at click time picks the request: 1 unfollows, anything else
                    // follows; both pass the current user's id and the poster's id.
                    if (forum.getIsAttention() == 1) {
                        getCancleAttention(userId, forum.getUserId(), forum, rowHolder);
                    } else {
                        getAddAttention(userId, forum.getUserId(), forum, rowHolder);
                    }
                }
            }
        });
        /**查看个人信息*/
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the network is checked here, so viewUserId can be the empty default when no
                // one is logged in; the poster's id goes in as userId.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_network));
                } else {
                    String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                            "UserId", "");
                    Intent i = new Intent(mContext, PersonalSpaceActivity.class);
                    i.putExtra("viewUserId", userId);
                    i.putExtra("userId", forum.getUserId());
                    mContext.startActivity(i);
                }
            }
        });

        // Each count is shown as given, with an empty string shown as "0"; these getters must not
        // return null.
        holder.replyCountText.setText(forum.getReplyCount().equals("") ? "0" : forum.getReplyCount());
        holder.goodCountText.setText(forum.getGoodCount().equals("") ? "0" : forum.getGoodCount());
        holder.seenCountText.setText(forum.getClickCount().equals("") ? "0" : forum.getClickCount());

        // getImgUrl() holds comma-separated image URLs and must not be null; an empty string hides
        // both the grid and the single image view.
        if (!forum.getImgUrl().equals("")) {
            List<String> imageList = StringUtils.splitToList(forums.get(position).getImgUrl(), ",");
            // Posters of type "9", "7" or "2" get only the first image in the single view, and
            // every other type gets all images in the grid. Each branch hides the other view so a
            // recycled row never shows both.
            if (!forum.getUserType().equals("9")
                    && !forum.getUserType().equals("7")
                    && !forum.getUserType().equals("2")) {
                holder.postGridView.setVisibility(View.VISIBLE);
                holder.contentImage.setVisibility(View.GONE);
                GvPostPicAdapter adapter = new GvPostPicAdapter(mContext, imageList);
                holder.postGridView.setAdapter(adapter);
            } else {
                holder.postGridView.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.VISIBLE);
                // Loads an image only when the split gave at least one URL.
                if (imageList.size() > 0) {
                    ImageLoaderUtil.displayImageNoFade(imageList.get(0), holder.contentImage, R.color.default_pic);
                }
            }
        } else {
            holder.postGridView.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views, found once when the row is inflated, so recycled rows skip
     * findViewById.
     */
    class PostViewHolder {
        /*** 发布者名称 */
        public TextView usernameText;
        /*** 帖子内容 */
        public TextView contentText;
        /*** 评论数 */
        public TextView replyCountText;
        /*** 点赞数 */
        public TextView goodCountText;
        /*** 浏览数 */
        public TextView seenCountText;
        /*** 发布者头像 */
        public ImageView avatarImage;
        /*** 帖子内容图片 */
        public ImageView contentImage;
        /*** 帖子内容的类型设置头像 例如置顶（未通过，未审核通过）图片 */
        public ImageView goodTypeImage;
        /*** 额外的操作图片 */
        public ImageView extraImage;
        public LinearLayout bottomLayout;
        /*** 一组帖图文帖显示多张布局 */
        public GridView postGridView;
        /*** 帖子的发布者属于哪些类型图片 */
        public ImageView posterTypeImage;
        /*** 关注按钮  */
        public TextView followButton;
        /*** 推荐帖图标  */
        public ImageView eliteImage;
        /*** 圈子标签显示布局  */
        public LinearLayout lableTagLayout;
        /*** 圈子标签显示列表  */
        public HorizontalListView lableListView;
        /*** 圈子标题显示布局  */
        public RelativeLayout circleTitleLayout;
    }

    /**
     * Sends a follow request from userId to otherUserId. Only errCode 0 counts as success: it
     * shows the server message, sets the button text at once, stores isAttention 1 on the item and
     * rebinds, which also sets the text color. Any other errCode shows nothing. On failure a
     * message is shown only when a result came back.
     */
    private void getAddAttention(final String userId, final String otherUserId, final FavoritsObject forum, final PostViewHolder holder) {
        AddAttentionUserRequest request = new AddAttentionUserRequest(mContext, userId, otherUserId);
        request.sendRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> result) {
                int errCode = result.getErrCode();
                if (errCode == 0) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                    holder.followButton.setText("已关注");
                    forum.setIsAttention(1);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRequFail(boolean netError, Exception error, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * Unfollow counterpart of getAddAttention: on errCode 0 it sets the follow prompt text and
     * stores isAttention 0 on the item before rebinding.
     */
    private void getCancleAttention(final String userId, final String otherUserId, final FavoritsObject forum, final PostViewHolder holder) {
        CancelUserAttentionRequest request = new CancelUserAttentionRequest(mContext, userId, otherUserId);
        request.sendRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> result) {
                int errCode = result.getErrCode();
                if (errCode == 0) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                    holder.followButton.setText("+ 关注");
                    forum.setIsAttention(0);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRequFail(boolean netError, Exception error, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }
}
