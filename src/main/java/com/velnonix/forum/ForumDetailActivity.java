/*
 * Shows one forum post with its comments, and lets the viewer like, favorite, follow, share,
 * comment on, edit or delete it. Loading runs in two steps: gainHeadData fetches the post into
 * forumShare and renders the header, then calls gainForumDetail for the first comment page, and
 * pull-up paging fetches later pages. Share journals (postType "2" with IsOfficial "0") use
 * MainAdapter over journal_comment_views, a list of typed rows: 0 for journal entries, 1 for the
 * post, 2 for comments and 4 for an ad. Other posts use ForumDetailAdapter over comments. EventBus
 * events and a delete broadcast keep the screen in step with reply screens; both are registered in
 * initData and released in onDestroy.
 */
package com.velnonix.forum;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.ForumBeforePicAdapter;
import com.velnonix.adapter.ForumDetailAdapter;
import com.velnonix.adapter.MainAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.AppConfig;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CancelUserAttentionRequest;
import com.velnonix.request.CancelFavoriteRequest;
import com.velnonix.request.PostCommentRequest;
import com.velnonix.request.PostInfoRequest;
import com.velnonix.request.AddAttentionUserRequest;
import com.velnonix.request.FavoriteRequest;
import com.velnonix.request.PostAdsRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.ShareCreateNewJournalActivity;
import com.velnonix.circle.ShareWriteJournalActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.circle.seekSchemeCircle.InviteActivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Comment;
import com.velnonix.entity.ForumShare;
import com.velnonix.entity.ListItemModel;
import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.PostAds;
import com.velnonix.entity.SubLog;
import com.velnonix.entity.SubReplies;
import com.velnonix.event.BaseEvent;
import com.velnonix.event.RefreshEvent;
import com.velnonix.event.LoginEvent;
import com.velnonix.event.CountEvent;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.JournalInfoManager;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.CircleImageView;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.view.Tag.FlowLayout;
import com.velnonix.view.Tag.TagAdapter;
import com.velnonix.view.Tag.TagFlowLayout;
import com.velnonix.view.htmltextview.HtmlTextView;
import com.velnonix.webview.WebNewActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelsaria.velnonix.netapi.CommentApi;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帖子详情
 */

public class ForumDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = ForumDetailActivity.class.getName();
    /**
     * Post type codes, always compared to postType as strings; "6" is also matched as a literal in
     * gainHeadData's switch.
     */
    public static final String POST_TYPE_CONSULT = "1";
    public static final String POST_TYPE_SHARE = "2";
    public static final String POST_TYPE_CUSTOM = "3";
    public static final String POST_TYPE_CASE = "4";
    public static final String POST_TYPE_RANDOM = "6";
    /**
     * Broadcast action sent after a delete succeeds. mBroadcastReceiver listens for it, so every
     * instance of this screen that has registered the receiver finishes, the sending one included.
     */
    public static final String Action_DeletePost = "delete.post";
    /**
     * Request code for the journal editor. When the editor returns RESULT_OK, onActivityResult
     * reloads the whole header.
     */
    public static final int REQUEST_CODE_EDIT = 5;
    private CircleImageView ivHead;
    private TextView tvNickname;
    private TextView tvTime;
    private ImageView tvInfo;
    private TextView tvTitle;
    private TextView follow;
    private TextView tvGoodCount;
    private TextView tvClickCount;
    private ImageView ivPraise;
    private TextView btnDelete;
    private TextView commonTitle;
    private ImageView common_submit;
    private ImageView common_right;
    private ListView share_list;
    private ImageView back;
    private LinearLayout forumDetail_itemBottom;
    private LinearLayout linearType;
    private UserInfoPrefs sharePre;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private ImageView adsImageView;
    private ImageView btnAddPost;
    private PullToRefreshListView pullToRefreshListView;
    private ListView refresh_list;
    private ForumDetailAdapter detailAdapter;

    private ShareHelper umengShare;
    /**
     * Post returned by gainHeadData. It is null before the first response and is set to null again
     * at the start of each refresh, so handlers that read it depend on a completed load.
     */
    private ForumShare forumShare;
    private Context mContext;
    private View main_content;
    private View headView;
    private String tableInfoId;
    /**
     * Current like state. The post renderers set it from GoodState ("0" means not liked), and the
     * like callbacks flip it after the server answers.
     */
    private boolean isPraise;
    /**
     * Logged-in user id, read in initView and again in onRestart. The click handlers treat an
     * empty string as not logged in.
     */
    private String userId;
    private String postId;
    private String postType;
    private String postUserId;
    private String type;
    /**
     * Poster's user id, copied from forumShare on each load and opened by the avatar and nickname
     * clicks.
     */
    private String atUserId;
    /**
     * ID of the loaded post, forwarded to the journal write and edit screens.
     */
    private String shareId;
    /**
     * Built in gainHeadData as "PostLables:" + lableIds + ":" + lableNames and passed to the
     * journal write screen.
     */
    private String lableEvent;
    private String now_user_nick_name;
    private RelativeLayout ll_lable_tag;
    /**
     * Number of ad rows added from the last ad response, used to find the first comment row.
     */
    private int ADsize;
    /**
     * URLs from the post's ImgUrl3 list. Each before-picture grid click opens the picture viewer
     * at its position in this list.
     */
    private ArrayList<String> listClick;

    private LinearLayout imageLayout;
    /**
     * IsAccept of the post. When it is 1, a new comment is inserted at index 1 instead of 0, so
     * the row at index 0 keeps its place.
     */
    private int hasAcceptAnswer;

    private LayoutInflater mInflater;
    private TextView tv_other_answer;
    private TextView tv_to_invite;
    private RelativeLayout ll_to_answer;
    private TagFlowLayout horizon_listview;
    private TagAdapter<CircleLable> horizontalAdapter;
    private TextView tv_comment_hint;
    private MainAdapter mainAdapter;
    /**
     * Comments loaded so far, in response order. The ID of the last one is the key for the next
     * page, and ForumDetailAdapter shows this list directly.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    /**
     * Rows for MainAdapter. A refresh rebuilds it as the journal entries first, then the post row,
     * then an optional ad row and the comment rows.
     */
    ArrayList<ListItemModel> journal_comment_views = new ArrayList<ListItemModel>();
    private int screenWidth;
    JournalInfoManager journalInfo;
    private View line;
    /**
     * URLs of the inline images built by postTypeConsult. Each ImageView's tag is its index here,
     * which ThumbnailClickListener passes to the picture viewer.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private String title_text = "";
    /**
     * Image URLs found inside the post's HTML body, sent to the picture viewer when the body text
     * is tapped.
     */
    private ArrayList<String> imgUrl = new ArrayList<>();
    /**
     * Extra passed on to PostInfoRequest and InviteActivity. It is never null after initView.
     */
    private String typeJump = "";
    /**
     * Passed as isRefresh: REFRESH clears the lists before new data is added, and UPDATA appends a
     * page.
     */
    private  final boolean REFRESH = true;
    private final boolean UPDATA = false;

    /**
     * Comma-joined label ids and names of the post, sent to the editor. Both are "0" when the post
     * has no labels.
     */
    private String lableIds = "";
    private String lableNames = "";
    private TextView tv_post_sort;
    /**
     * Journal order toggle read by the sort button. It starts false, which matches the reversed
     * order that gainHeadData builds.
     */
    private boolean isOldest = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_detail_listview;
    }

    @Override
    protected void initView() {
        setTitleVisible(true);
        mContext = this;
        journalInfo = JournalInfoManager.getInstance();

        mInflater = LayoutInflater.from(mContext);
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);

        CircleFragment.isFreshCircles = false;
        umengShare = new ShareHelper(this, this);
        screenWidth = DisplayUtil.getScreenSize(mContext).x;//获取屏幕分辨率

        Intent intent = getIntent();
        tableInfoId = intent.getStringExtra("TableInfoId");
        type = intent.getStringExtra("PostType");
        postId = intent.getStringExtra("PostId");
        typeJump = intent.getStringExtra("typeJump");
        // A missing or empty typeJump extra becomes "", so requests and intents built from it
        // never get null.
        if (TextUtils.isEmpty(typeJump) || typeJump == null) {
            typeJump = "";
        }
        type.toCharArray();
        // Every branch compares postType with equals, so the PostType extra must be present.
        postType = type;
        sharePre = new UserInfoPrefs(mContext);
        userId = sharePre.getUserId();

        DebugLog.info(TAG, "postId:" + postId + "tableInfoId:" + tableInfoId
                + " postType:" + postType + " typeJump:" + typeJump);

        initTitle();
        findViewById(R.id.forumDetail_ll_comment).setOnClickListener(this);
        findViewById(R.id.forumDetail_ll_praise).setOnClickListener(this);

        btnAddPost = (ImageView) findViewById(R.id.forumDetail_btn_addPost);
        btnAddPost.setOnClickListener(this);
        ivPraise = (ImageView) findViewById(R.id.forumDetail_iv_praise);
        ivPraise.setOnClickListener(this);
        tv_comment_hint = (TextView) findViewById(R.id.tv_comment_hint);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.forumDetail_refresh_list);
        refresh_list = pullToRefreshListView.getRefreshableView();//得到原生listView
        // getHeaderView assigns headView, so this check adds at most one header. The header is
        // passed as not selectable.
        if (headView == null) refresh_list.addHeaderView(getHeaderView(), null, false);

        // BOTH lets a pull down reload the post and its first comment page, and a pull up append
        // the next comment page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // At this point only postType decides the adapter. Once the post arrives, gainHeadData
        // sets a new adapter that also takes IsOfficial into account.
        if (postType.equals(POST_TYPE_SHARE)) {
            mainAdapter = new MainAdapter(this, journal_comment_views, String.valueOf(postType), postId, tableInfoId);
            // -1 marks that no row menu starts expanded.
            mainAdapter.mExpandedMenuPos = -1;
            refresh_list.setAdapter(mainAdapter);
            mainAdapter.setSelectedListener(new MainAdapter.SelectedListener() {
                @Override
                public void onSelected(int selectedPos) {
                    // -1 keeps the list at its current first visible row. Any other value scrolls
                    // to that row and redraws the adapter.
                    if (selectedPos == -1) {
                        refresh_list.setSelection(refresh_list.getFirstVisiblePosition());
                    } else {
                        refresh_list.setSelection(selectedPos);
                        mainAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            detailAdapter = new ForumDetailAdapter(this, comments, String.valueOf(postType), postId, tableInfoId);
            refresh_list.setAdapter(detailAdapter);
        }
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * onRestart runs before onResume. It re-reads userId so a login done in another screen applies
     * to the like, comment and invite checks when the user comes back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        userId = sharePre.getUserId();
        // onResume, which follows, sets this static flag to true again, so it stays false only
        // between the two callbacks.
        if (ReplyCommentActivity.isChange) {
            //返回本页时把标记还原
            ReplyCommentActivity.isChange = false;
        }
    }

    @Override
    protected void initData() {
        // Registration must happen before any request so CountEvent, SubReplies, LoginEvent and
        // RefreshEvent reach onEvent. onDestroy undoes both registrations.
        EventBus.getDefault().register(this);
        registerBoradcastReceiver();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                gainHeadData(REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                // hasMore starts false and becomes true only after a comment page with 10 or more
                // items, so before that a pull up just shows the no-more-data toast.
                if (hasMore) {
                    if (comments.size() > 0) {
                        if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")) {
                            // The next page is keyed by the ID of the last loaded comment.
                            Comment comment = comments.get(comments.size() - 1);
                            gainForumDetail(comment.getID(), UPDATA);
                        } else {
                            gainForumDetail(comments.get(comments.size() - 1).getID(), UPDATA);
                        }
                    } else {
                        // Pages are keyed by the last loaded comment, so with no comments there is
                        // nothing to continue from and the pull is only ended.
                        stopRefresh();
                    }
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_more_data);
                    stopRefresh();
                }
            }
        });

        // Loading starts only when a network type is known. When currentNetworkType is TYPE_UNKNOWN, only
        // the loading layout's state is set.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            gainHeadData(REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }

        // Retry tap on the loading layout. It reloads only when a network type is known; otherwise
        // it shows a toast and keeps the error state.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    gainHeadData(REFRESH);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Sets up the title bar before any data arrives. The favorite and share buttons are shown at
     * once but do nothing until forumShare has been loaded.
     */
    private void initTitle() {
        back = (ImageView) findViewById(R.id.common_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        commonTitle = (TextView) findViewById(R.id.common_title);
        if (postType.equals(POST_TYPE_SHARE)) {
            commonTitle.setText("分享日记");
        } else {
            commonTitle.setText("详情");
        }
        common_submit = (ImageView) findViewById(R.id.common_submit);
        common_submit.setVisibility(View.VISIBLE);
        common_submit.setImageResource(R.drawable.icon_cllect1);
        common_submit.setOnClickListener(this);
        common_right = (ImageView) findViewById(R.id.common_right);
        common_right.setVisibility(View.VISIBLE);
        common_right.setOnClickListener(this);
    }

    /**
     * Handles clicks for the title bar, the bottom bar, the header views and the body-part rows.
     * Actions that need a login open LoginSelectActivity with "last" set to 5.
     */
    @Override
    public void onClick(View v) {

            switch (v.getId()) {
                case R.id.common_back: //返回
                    finish();
                    break;
                case R.id.common_submit: //收藏
                    // The favorite check reads UserId from preferences rather than the userId
                    // field. An empty value sends the user to login.
                    String UserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
                    if (TextUtils.isEmpty(UserId)) {
                        Intent OpenLoginAct = new Intent(mContext, LoginSelectActivity.class);
                        OpenLoginAct.putExtra("last", 5);
                        startActivity(OpenLoginAct);
                    } else {
                        if (forumShare != null) {
                            // The post's favorite flag picks add or cancel. Both callbacks update
                            // the flag, so repeated taps alternate.
                            if (!forumShare.isFavorite()) {
                                getAddFavorits(forumShare.getPostId());
                            } else {
                                getCancleFavorits(forumShare.getPostId());
                            }
                        }
                    }

                    break;
                // For share posts, the first sub log supplies the text and the first URL of its
                // comma-separated images. When findFirstUrl returns "",
                // ShareHelper.defaultImageKey is used. Nothing is shared when the post has no sub
                // logs.
                case R.id.common_right: //分享
                    if (forumShare != null) {
                        if (postType.equals(POST_TYPE_SHARE)) {
                            if (forumShare.getSubLogs().size() > 0) {
                                SubLog subLog = forumShare.getSubLogs().get(0);
                                String images = StringUtils.findFirstUrl(subLog.getImgUrls(), ",");
                                if (images.equals("")) {
                                    images = ShareHelper.defaultImageKey;
                                }
                                umengShare.shareToBoard(forumShare.getTitle(), subLog.getContent(), AppConfig.sharePostUrl(tableInfoId, postType), images);
                                DebugLog.debug(TAG, "POST_TYPE_SHARE" + forumShare.getTitle() + subLog.getContent() + AppConfig.sharePostUrl(tableInfoId, postType) + images);
                            }
                        } else {
                            String images = StringUtils.findFirstUrl(forumShare.getImgUrl(), ",");
                            if (images.equals("")) {
                                images = ShareHelper.defaultImageKey;
                            }
                            umengShare.shareToBoard(forumShare.getTitle(), forumShare.getDetailContent(), AppConfig.sharePostUrl(tableInfoId, postType), images);
                            DebugLog.debug(TAG, "other");
                        }
                    }
                    break;
                case R.id.forumDetail_ll_praise: //点赞
                case R.id.forumDetail_iv_praise: //点赞
                    // An empty userId means no login, so the login screen opens and no like
                    // request is sent.
                    if (userId.equals("")) {
                        Intent intent = new Intent(mContext, LoginSelectActivity.class);
                        intent.putExtra("last", 5);
                        startActivity(intent);
                    } else {
                        // isPraise true sends ACTION_CANCEL to withdraw the like, false sends ACTION_SUPPORT to add it.
                        // The icon and flag flip only in the server callback. If the JSON has no
                        // GoodCount, the icon and flag still change but the count text does not.
                        if (isPraise) {
                            CommentApi.getInstance(mContext).submitSupport(String.valueOf(postType), tableInfoId, CommentApi.ACTION_CANCEL,
                                    userId, new CommentApi.ForumCallBack() {

                                        @Override
                                        public void forumCallBack(String result) {
                                            ivPraise.setImageResource(R.drawable.post_praise);
                                            isPraise = !isPraise;
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                // For example, a response {"GoodCount":12} sets the
                                                // post's count and the header text to "12". A
                                                // missing or non-integer field throws inside the
                                                // try, so the count text is left as it was.
                                                String goodCount = json.getInt("GoodCount") + "";
                                                forumShare.setGoodCount(goodCount);
                                                tvGoodCount.setText(goodCount);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            CommentApi.getInstance(mContext).submitSupport(String.valueOf(postType), tableInfoId, CommentApi.ACTION_SUPPORT,
                                    userId, new CommentApi.ForumCallBack() {
                                        @Override
                                        public void forumCallBack(String result) {
                                            ivPraise.setImageResource(R.drawable.post_praise_cancel);
                                            isPraise = !isPraise;
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                String goodCount = json.getInt("GoodCount") + "";
                                                forumShare.setGoodCount(goodCount);
                                                tvGoodCount.setText(goodCount);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    }
                    break;
                // Opens the reply screen with request code 1. When it returns RESULT_OK with a
                // "result" extra, onActivityResult inserts the new comment without reloading.
                case R.id.forumDetail_ll_comment: //评论
                    if (userId.equals("")) {
                        Intent intent = new Intent(mContext, LoginSelectActivity.class);
                        intent.putExtra("last", 5);
                        startActivity(intent);
                    } else if (forumShare != null) {
                        Intent intent = new Intent(mContext, ReplyCommentNewActivity.class);
                        intent.putExtra("PostType", String.valueOf(postType));
                        intent.putExtra("PostId", postId);
                        intent.putExtra("TableInfoId", tableInfoId);
                        intent.putExtra("isQFA", forumShare.getIsQFA()+"");
                        startActivityForResult(intent, 1);
                    }
                    break;
                // The write screen gets the label event and share id of this journal, and this
                // screen finishes instead of staying on the back stack.
                case R.id.forumDetail_btn_addPost: //发日记
                    Intent intent = new Intent(this, ShareWriteJournalActivity.class);
                    intent.putExtra("lableEvent", lableEvent);
                    intent.putExtra("shareId", shareId);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.forumDetail_tv_nickname:
                // Opens the poster's space: "userId" is the poster (atUserId) and "viewUserId" is
                // the current viewer.
                case R.id.forumDetail_iv_head: //用户头像
                    if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    } else {
                        Intent intent2 = new Intent(this, PersonalSpaceActivity.class);
                        intent2.putExtra("viewUserId", userId);
                        intent2.putExtra("userId", atUserId);
                        startActivity(intent2);
                    }
                    break;
                case R.id.forumDetail_btn_delete:
                    alertDelete();
                    break;
                case R.id.tv_to_invite:

                    if (userId.equals("")) {
                        Intent InviteAct = new Intent(mContext, LoginSelectActivity.class);
                        InviteAct.putExtra("last", 5);
                        startActivity(InviteAct);
                    } else {
                        Intent intent3 = new Intent(mContext, InviteActivity.class);
                        intent3.putExtra("PostType", type);
                        intent3.putExtra("TableInfoId", tableInfoId);
                        intent3.putExtra("PostId", postId);
                        intent3.putExtra("typeJump", typeJump);
                        startActivity(intent3);
                    }

                    break;
                // postDescribeAll sets this listener only when the hospital id is not blank, so
                // forumShare is already loaded when the click arrives.
                case R.id.bodyPart_rl_hospital:
                    Intent intent3 = new Intent(mContext, HospitalDetailActivity.class);
                    intent3.putExtra("hospitalId", forumShare.getHospitalId());
                    startActivity(intent3);
                    break;
                case R.id.bodyPart_rl_doctor:
                    Intent intent4 = new Intent(mContext, DoctorDetailActivity.class);
                    intent4.putExtra("doctorId", forumShare.getDoctorId());
                    startActivity(intent4);
                    break;
                // A ProductId that is blank once spaces are removed falls back to the ID of the
                // first product object. If neither exists, the coupon screen starts without an ID.
                case R.id.bodyPart_ll_product:
                    Intent intent5 = new Intent(mContext, CouponDetailActivity.class);
                    if (forumShare.getProductId() == null || forumShare.getProductId().replace(" ", "").trim().equals("")) {
                        if (forumShare.getProduct() != null && forumShare.getProduct().size() != 0) {
                            MallItemObject item = forumShare.getProduct().get(0);
                            intent5.putExtra("ID", item.getID());
                        }
                    } else {
                        intent5.putExtra("ID", forumShare.getProductId());
                    }
                    startActivity(intent5);
                    break;
                case R.id.forumDetail_tv_poster: // 关注或编辑
                    if(TextUtils.isEmpty(userId)){
                        Intent InviteAct = new Intent(mContext, LoginSelectActivity.class);
                        InviteAct.putExtra("last", 5);
                        mContext.startActivity(InviteAct);
                    }else{
                        // The label decides the action. postTypeShare sets the edit label only
                        // when the viewer is the poster, and that path opens the editor with
                        // REQUEST_CODE_EDIT. Any other label toggles following based on
                        // IsAttention "1".
                        if (follow.getText().toString().equals("编辑")) {
                            Intent i = new Intent(mContext, ShareCreateNewJournalActivity.class);
                            i.putExtra("from", "日记详情");
                            i.putExtra("TableInfoId", forumShare.getTableInfoId());
                            i.putExtra("shareId", shareId);
                            i.putExtra("LableIds", lableIds);
                            i.putExtra("LableNames", lableNames);
                            i.putExtra("showLables", "share");
                            Bundle b = new Bundle();
                            b.putSerializable("editObj", forumShare);
                            i.putExtras(b);
                            startActivityForResult(i, REQUEST_CODE_EDIT);
                        } else {
                            if (forumShare.getIsAttention().trim().equals("1")) {
                                getCancleAttention(userId, forumShare.getUserId());
                            } else {
                                getAddAttention(userId, forumShare.getUserId());
                            }
                        }
                    }
                    break;
                case R.id.tv_post_sort://切换日记排序
                    // Going back to the default order reloads the header, which rebuilds the rows
                    // in reverse. The other branch overwrites rows 0 to n-1, which are the journal
                    // entries, with the sub logs in list order. For example, sub logs [A,B,C] are
                    // shown as C,B,A and become A,B,C after the toggle.
                    if (isOldest) {
                        tv_post_sort.setText("倒序查看");
                        mainAdapter.journalSize(forumShare.getSubLogs().size(), true);
                        gainHeadData(REFRESH);
                    } else {
                        mainAdapter.journalSize(forumShare.getSubLogs().size(), false);
                        tv_post_sort.setText("正序查看");
                        for (int i = 0; i < forumShare.getSubLogs().size(); i++) {
                            ListItemModel itemModel = journal_comment_views.get(i);
                            itemModel.setType(0);
                            itemModel.setObject(forumShare.getSubLogs().get(i));
                            journal_comment_views.set(i, itemModel);
                        }
                    }
                    // The flag flips after the branch runs, so each tap alternates, and the
                    // adapter is redrawn on both paths.
                    isOldest = !isOldest;
                    mainAdapter.notifyDataSetChanged();
                    break;
            }
    }

    /**
     * Asks for confirmation before removing the post. After the remove callback, a 500 ms delay
     * passes before the delete broadcast with tableInfoId is sent and the screen finishes; the
     * cancel button only closes the dialog.
     */
    private void alertDelete() {
        AlertDialog.Builder confirmDia = new AlertDialog.Builder(this);
        confirmDia.setTitle(R.string.delete);
        confirmDia.setMessage(R.string.confirm_delete);
        confirmDia.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        CommentApi.getInstance(mContext).removePost(String.valueOf(postType), tableInfoId, userId,
                                new CommentApi.ForumCallBack() {
                                    @Override
                                    public void forumCallBack(String result) {
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent();
                                                intent.setAction(Action_DeletePost);
                                                intent.putExtra("tableInfoId", tableInfoId);
                                                sendBroadcast(intent);
                                                finish();
                                            }
                                        }, 500);

                                    }
                                });
                    }
                });
        confirmDia.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int arg1) {
                    }
                });
        AlertDialog confirm = confirmDia.create();
        confirm.show();
    }

    /**
     * Inflates the list header and binds every header view field. The post renderers and callbacks
     * write into these fields, so this must run before any data arrives; initView calls it once.
     */
    private View getHeaderView() {
        headView = View.inflate(this, R.layout.forum_detail_head, null);
        tvTitle = (TextView) headView.findViewById(R.id.forumDetail_tv_title);
        ivHead = (CircleImageView) headView.findViewById(R.id.forumDetail_iv_head);
        tvNickname = (TextView) headView.findViewById(R.id.forumDetail_tv_nickname);
        tvTime = (TextView) headView.findViewById(R.id.forumDetail_tv_time);
        tvGoodCount = (TextView) headView.findViewById(R.id.forumDetail_tv_goodCount);
        tvClickCount = (TextView) headView.findViewById(R.id.forumDetail_tv_seen);
        tvInfo = (ImageView) headView.findViewById(R.id.forumDetail_tv_info);
        follow = (TextView) headView.findViewById(R.id.forumDetail_tv_poster);
        linearType = (LinearLayout) headView.findViewById(R.id.forumDetail_linear_type);
        forumDetail_itemBottom = (LinearLayout) headView.findViewById(R.id.forumDetail_itemBottom);
        line = headView.findViewById(R.id.forumDetail_view_line);
        btnDelete = (TextView) headView.findViewById(R.id.forumDetail_btn_delete);
        adsImageView = (ImageView) headView.findViewById(R.id.adsimage);
        imageLayout = (LinearLayout) headView.findViewById(R.id.imageLayout);
        horizon_listview = (TagFlowLayout) headView.findViewById(R.id.horizon_listview);
        ll_lable_tag = (RelativeLayout) headView.findViewById(R.id.ll_lable_tag);
        tv_other_answer = (TextView) headView.findViewById(R.id.tv_other_answer);
        tv_to_invite = (TextView) headView.findViewById(R.id.tv_to_invite);
        ll_to_answer = (RelativeLayout) headView.findViewById(R.id.ll_to_answer);

        follow.setOnClickListener(this);
        tv_to_invite.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        btnDelete.setOnClickListener(this);


        return headView;
    }
    /**
     * The ad request is built from circleId, the tableInfoId field and postType; the postId
     * argument appears only in the log line.
     */
    private void getAds(String circleId, String postId, String postType) {
        DebugLog.debug(TAG, "ads>clrceId:" + circleId + ">id:" + postId + ">type:" + postType);
        new PostAdsRequest(mContext, circleId, tableInfoId, postType).postRequst(new JRequestListener<PostAds>() {
            @Override
            public void onRequSuccess(ReturnData<PostAds> rdata) {
                // Only the first ad is shown. ADsize counts the ad rows added to the list and feeds
                // the comment offset in onActivityResult. The image URL must be non-null, because
                // equals is called on it.
                ADsize = 0;
                if (rdata == null || rdata.getData().size() == 0) return;
                final String imgurl = rdata.getSingleData().getImgUrl();
                final String title = rdata.getSingleData().getTitle();
                final String url = rdata.getSingleData().getLinkUrl();
                // On share posts, a non-empty ad image becomes a type-4 row appended to
                // journal_comment_views. Otherwise the ad goes into the header image, and a click
                // appends "&UserId=" plus the user id and AppConfig.commonParams to the link URL
                // before opening it in WebNewActivity.
                if (!imgurl.equals("") && ForumDetailActivity.this.postType.equals(POST_TYPE_SHARE)) {
                    PostAds postAds = rdata.getSingleData();

                    ListItemModel itemModel = new ListItemModel();
                    itemModel.setType(4);
                    itemModel.setObject(postAds);
                    journal_comment_views.add(itemModel);
                    ADsize = 1;
                } else {
                    adsImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, WebNewActivity.class);
                            String clickurl = url + "&UserId=" + sharePre.getUserId() + AppConfig.commonParams;
                            intent.putExtra("url", clickurl);
                            intent.putExtra("title", title);
                            intent.putExtra("imgurl", imgurl);
                            mContext.startActivity(intent);
                        }
                    });
                    if (!imgurl.equals("")) {
                        imageLayout.setVisibility(View.VISIBLE);
                        adsImageView.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImage(imgurl, adsImageView, R.color.bg_light_gray);
                    } else {
                        imageLayout.setVisibility(View.GONE);
                        adsImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception e, ReturnData<PostAds> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });


    }

    /**
     * 帖子的评论列表
     */
    private boolean hasMore;

    /**
     * Fetches one comment page, with timestamp set to the ID of the last loaded comment ("" for
     * the first page). isRefresh clears only comments. Share journal rows are rebuilt by
     * gainHeadData, which clears journal_comment_views itself.
     */
    private void gainForumDetail(String timestamp, final boolean isRefresh) {
        new PostCommentRequest(mContext, postType + "", tableInfoId, timestamp, userId, postUserId).postRequst(new JRequestListener<Comment>() {
            @Override
            public void onRequSuccess(ReturnData<Comment> rdata) {
                if (isRefresh) {
                    comments.clear();
                }
                // An empty page adds nothing and leaves hasMore as it was. The pull is still ended
                // below.
                if (rdata == null || rdata.getData().size() == 0) {
                } else {
                    // Fewer than 10 items marks the last page. For example, 7 items sets hasMore
                    // to false, so the next pull up only shows the no-more-data toast.
                    if (rdata.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    comments.addAll(rdata.getData());
                    // Share journals also get each new comment appended to journal_comment_views
                    // as a type-2 row, because MainAdapter reads only that list.
                    if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")) {

                        for (int i = 0; i < rdata.getData().size(); i++) {
                            ListItemModel itemModel = new ListItemModel();
                            itemModel.setType(2);
                            itemModel.setObject(rdata.getData().get(i));
                            journal_comment_views.add(itemModel);
                        }
                        mainAdapter.notifyDataSetChanged();
                        tv_other_answer.setVisibility(View.GONE);
                    } else {
                        tv_other_answer.setVisibility(View.VISIBLE);
                        detailAdapter.notifyDataSetChanged();
                        // Question-and-answer consult posts get the reply-count text; every other
                        // post gets the comment-count text.
                        if (postType.equals(POST_TYPE_CONSULT) && forumShare.getIsQFA()==1) {
                            tv_other_answer.setText(Html.fromHtml(getString(R.string.reply_count, forumShare.getReplyCount())));
                        }else{
                            tv_other_answer.setText(Html.fromHtml(getString(R.string.comment_count, forumShare.getReplyCount())));
                        }
                    }
                    DebugLog.debug(TAG, "comments:" + comments.toString());
                }
                stopRefresh();
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception e, ReturnData<Comment> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
                stopRefresh();
            }
        });
    }

    private void stopRefresh() {
        pullToRefreshListView.onRefreshComplete(false, true);
    }

    /**
     * Fetches the post, rebuilds the header and adapters, renders the body for the post type, asks
     * for ads, and then starts the first comment page. It is used for the first load, pull down,
     * retry, login events and the return from the editor.
     */
    private void gainHeadData(final boolean isRefresh) {
        new PostInfoRequest(mContext, postType + "", tableInfoId, sharePre.getUserId(), typeJump).postRequst(new JRequestListener<ForumShare>() {
            @Override
            public void onRequSuccess(ReturnData<ForumShare> rdata) {
                // Setting forumShare to null means an empty response on a refresh leaves it null,
                // and the end of this method then shows the no-data layout.
                if (isRefresh) {
                    journal_comment_views.clear();
                    forumShare = null;
                }
                if (rdata == null || rdata.getData().size() == 0) {
                } else {
                    // Each renderer appends its body view to linearType, and postTypeConsult adds
                    // to imgList, so both are emptied before rendering.
                    linearType.removeAllViews();
                    imgList.clear();

                    forumShare = rdata.getSingleData();
                    if(postType.equals(POST_TYPE_CONSULT) && forumShare.getIsQFA() == 1){
                        tv_comment_hint.setText("我来回答");
                    }else{
                        tv_comment_hint.setText("我要评论");
                    }

                    if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")) {

                        // A new MainAdapter is set on every load over the same row list. The
                        // selection listener is attached again because the adapter object is new.
                        mainAdapter = new MainAdapter(mContext, journal_comment_views, String.valueOf(postType), postId, tableInfoId);
                        mainAdapter.mExpandedMenuPos = -1;
                        refresh_list.setAdapter(mainAdapter);
                        tv_other_answer.setVisibility(View.GONE);
                        //分享日志隐藏点赞评论分享区
                        forumDetail_itemBottom.setVisibility(View.GONE);
                        tvTime.setVisibility(View.GONE);

                        mainAdapter.setSelectedListener(new MainAdapter.SelectedListener() {
                            @Override
                            public void onSelected(int selectedPos) {
                                if (selectedPos == -1) {
                                    refresh_list.setSelection(refresh_list.getFirstVisiblePosition());
                                } else {
                                    refresh_list.setSelection(selectedPos);
                                    mainAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        // An empty ReplyCount leaves tv_other_answer as it was.
                        if (!forumShare.getReplyCount().equals("")) {
                            tv_other_answer.setVisibility(View.VISIBLE);
                            if(postType.equals(POST_TYPE_CONSULT) && forumShare.getIsQFA() == 1){
                                tv_other_answer.setText(Html.fromHtml(getString(R.string.reply_count, forumShare.getReplyCount())));
                            }else{
                                tv_other_answer.setText(Html.fromHtml(getString(R.string.comment_count, forumShare.getReplyCount())));
                            }
                        }
                        detailAdapter = new ForumDetailAdapter(mContext, comments, String.valueOf(postType), postId, tableInfoId);
                        refresh_list.setAdapter(detailAdapter);
                        forumDetail_itemBottom.setVisibility(View.VISIBLE);
                        tvTime.setVisibility(View.VISIBLE);
                    }
                    // Sub logs are added from the last index down, so the first rows appear in
                    // reverse list order. The type-1 post row follows them at index n, where n is
                    // the number of sub logs.
                    if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")) {
                        mainAdapter.journalSize(forumShare.getSubLogs().size(),true);
                        for (int i = forumShare.getSubLogs().size() - 1; i >= 0; i--) {
                            ListItemModel itemModel = new ListItemModel();
                            itemModel.setType(0);
                            itemModel.setObject(forumShare.getSubLogs().get(i));
                            journal_comment_views.add(itemModel);
                        }
                    }

                    atUserId = forumShare.getUserId();
                    shareId = forumShare.getID();
                    // Joins labels in order. For example, labels (3,"A") and (7,"B") give lableIds
                    // "3,7", lableNames "A,B" and lableEvent "PostLables:3,7:A,B". With no labels,
                    // the event is "PostLables:0:0".
                    if (forumShare.getLables().size() > 0) {
                        for (int i = 0; i < forumShare.getLables().size(); i++) {
                            if (i == 0){
                                lableIds = forumShare.getLables().get(0).getLableId();
                                lableNames = forumShare.getLables().get(0).getLableName();
                            }else {
                                lableIds = lableIds + "," +forumShare.getLables().get(i).getLableId();
                                lableNames = lableNames + "," +forumShare.getLables().get(i).getLableName();
                            }

                        }
                    }else {
                        lableIds = "0";
                        lableNames = "0";
                    }
                    lableEvent = "PostLables:"+lableIds+":"+lableNames;

                    final ListItemModel itemModel = new ListItemModel();
                    itemModel.setType(1);
                    itemModel.setObject(forumShare);
                    journal_comment_views.add(itemModel);

                    int size = journal_comment_views.size();

                    // Ads are requested only when the post has a circle id. Their rows or header
                    // image arrive in a separate callback.
                    if (!TextUtils.isEmpty(forumShare.getCircleId())) {
                        getAds(forumShare.getCircleId(), forumShare.getID(), forumShare.getPostType());
                    }

                    if (forumShare.isFavorite()) {
                        common_submit.setImageResource(R.drawable.icon_cllect1_check);
                    } else {
                        common_submit.setImageResource(R.drawable.icon_cllect1);
                    }
                    // Spaces are removed before the code is matched in changeUserTypeUI.
                    String type = forumShare.getUserType().replace(" ", "").trim();

                    changeUserTypeUI(type);


                    if (!forumShare.getReplyCount().equals("")&& !postType.equals(POST_TYPE_SHARE)) {
                        tv_other_answer.setVisibility(View.VISIBLE);

                        if(postType.equals(POST_TYPE_CONSULT) && forumShare.getIsQFA() == 1){
                            tv_other_answer.setText(Html.fromHtml(getString(R.string.reply_count, forumShare.getReplyCount())));
                        }else{
                            tv_other_answer.setText(Html.fromHtml(getString(R.string.comment_count, forumShare.getReplyCount())));
                        }
                    }

                    // Each label tag routes by its lable type: 1 hospital, 2 doctor, 3 circle, 4
                    // AskPlasticDetailActivity, 5 SuperCircleAcrivity, 6 SeekingSchemeActivity.
                    // Other types do nothing. The click is always reported as handled by returning
                    // true.
                    if (forumShare.getLables().size() > 0) {
                        ll_lable_tag.setVisibility(View.VISIBLE);
                        horizontalAdapter = new TagAdapter<CircleLable>(forumShare.getLables()) {
                            @Override
                            public View getView(FlowLayout parent, int position, final CircleLable circleLable) {
                                TextView tv = (TextView) mInflater.inflate(R.layout.tag_forum,
                                        horizon_listview, false);
                                tv.setText(circleLable.getLableName());
                                return tv;
                            }
                        };
                        horizon_listview.setAdapter(horizontalAdapter);
                        horizon_listview.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                                } else {
                                    final CircleLable item = forumShare.getLables().get(position);
                                    switch (item.getLableType()) {
                                        case 1:
                                            Intent intent5 = new Intent(mContext, HospitalDetailActivity.class);
                                            intent5.putExtra("hospitalId", item.getLableId());
                                            startActivity(intent5);
                                            break;
                                        case 2:
                                            Intent intent1 = new Intent(mContext, DoctorDetailActivity.class);
                                            intent1.putExtra("doctorId", item.getLableId());
                                            startActivity(intent1);
                                            break;
                                        case 3:
                                            Intent intent2 = new Intent(mContext, CircleDetailNewActivity.class);
                                            intent2.putExtra("circleId", item.getLableId());
                                            intent2.putExtra("className", item.getLableName());
                                            startActivity(intent2);
                                            break;
                                        case 4:
                                            Intent intent3 = new Intent(mContext, AskPlasticDetailActivity.class);
                                            intent3.putExtra("adId", item.getLableId());
                                            startActivity(intent3);
                                            break;
                                        case 5:
                                            Intent intent4 = new Intent(mContext, SuperCircleAcrivity.class);
                                            intent4.putExtra("LableId", item.getLableId());
                                            intent4.putExtra("className", item.getLableName());
                                            startActivity(intent4);
                                            break;
                                        case 6:
                                            Intent intent6 = new Intent(mContext, SeekingSchemeActivity.class);
                                            intent6.putExtra("LableId", item.getLableId());
                                            intent6.putExtra("className", item.getLableName());
                                            startActivity(intent6);
                                            break;
                                    }
                                }
                                return true;
                            }
                        });

                        horizontalAdapter.notifyDataChanged();
                    } else {
                        ll_lable_tag.setVisibility(View.GONE);

                    }

                    // Types 1, 3, 4 and 6 all use the consult layout. Type 2 uses the old share
                    // layout when IsOfficial is "1" and the journal layout otherwise. Any other
                    // type renders no body.
                    switch (postType) {

                        case POST_TYPE_CONSULT://"1"
                            if (forumShare != null) {
                                //"1",咨询帖
                                hasAcceptAnswer = forumShare.getIsAccept();
                                postTypeConsult(forumShare);
                            }
                            break;

                        case POST_TYPE_SHARE://"2"
                            if (forumShare != null) {
                                //"2"分享帖
                                if(forumShare.getIsOfficial().equals("1")){
                                    postTypeShareOld(forumShare);
                                }else {
                                    postTypeShare(forumShare);
                                }
                            }
                            break;

                        case POST_TYPE_CUSTOM://"3"
                            if (forumShare != null) {
                                postTypeConsult(forumShare);
                            }
                            break;

                        case POST_TYPE_CASE://"4"
                            if (forumShare != null) {
                                postTypeConsult(forumShare);
                            }
                            break;
                        case "6":
                            if (forumShare != null) {
                                postTypeConsult(forumShare);
                            }
                            break;
                    }
                    DebugLog.debug(TAG, "detail:" + forumShare.toString());
                    if (postType.equals(POST_TYPE_SHARE)) {
                        mainAdapter.notifyDataSetChanged();
                    } else {
                        detailAdapter.notifyDataSetChanged();
                    }
                    hasAcceptAnswer = forumShare.getIsAccept();
                    // The invite bar shows only for share posts with QFA 1 and no accepted answer.
                    // Its text and background depend on whether the viewer is the poster.
                    if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsAccept() != 1 &&forumShare.getIsQFA()==1){
                        ll_to_answer.setVisibility(View.VISIBLE);
                        if (forumShare.getUserId().trim().equals(sharePre.getUserId().trim())) {
                            tv_to_invite.setText("邀请回答");
                            ll_to_answer.setBackgroundResource(R.drawable.bg_to_answer_my);
                        } else {
                            tv_to_invite.setText("帮TA邀请");
                            ll_to_answer.setBackgroundResource(R.drawable.bg_to_answer_other);
                        }
                    }else{
                        ll_to_answer.setVisibility(View.GONE);
                    }

                    // Loads the first comment page with an empty key. It runs on every successful
                    // non-empty response, so a pull down refreshes comments too.
                    gainForumDetail("", REFRESH);
                    if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")) {
                        // Passes the poster id and the accept and QFA flags to whichever adapter
                        // is active for this post.
                        mainAdapter.adapterDestroy(forumShare.getUserId(), forumShare.getIsAccept(),forumShare.getIsQFA());
                    } else {
                        detailAdapter.adapterDestroy(forumShare.getUserId(), forumShare.getIsAccept(),forumShare.getIsQFA());
                    }
                }

                // forumShare is non-null here only if this or an earlier response set it, which
                // decides between the no-data layout and the content.
                if (forumShare == null) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception e, ReturnData<ForumShare> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
                // Any failure, a pull down included, switches to the error layout, whose tap runs
                // the retry listener from initData.
                stopRefresh();
                mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
            }
        });
    }

    /**
     * Renders types 1, 3, 4 and 6. It fills the header from the post, shows delete for the
     * viewer's own post, sets the HTML body, and adds one full-width ImageView for each URL in the
     * comma-separated ImgUrl.
     */
    private void postTypeConsult(final ForumShare forumShare) {
        // Only the liked state changes the icon here; a "0" state sets the flag alone.
        if (forumShare.getGoodState().equals("0")) {
            isPraise = false;
        } else {
            isPraise = true;
            ivPraise.setImageResource(R.drawable.post_praise_cancel);
        }

        if (forumShare.getIsAttention().trim().equals("1")) {
            follow.setText("已关注");
            follow.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
        } else {
            follow.setText("+关注");
            follow.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
        }

        tvTitle.setText(forumShare.getTitle());

        tv_other_answer.setText(Html.fromHtml(getString(R.string.reply_count, forumShare.getReplyCount())));
        tvGoodCount.setText(forumShare.getGoodCount());
        tvClickCount.setText(forumShare.getClickCount());
        tvNickname.setText(forumShare.getUserNickName());
        tvTime.setText("发布于:" +
                TimeFormatter.formatRelativeFromString(forumShare.getAddTime()));

        ImageLoaderUtil.displayImageCached(forumShare.getUserFace(), ivHead, R.drawable.icon_logo);

        // On the viewer's own post, delete is shown and the add-journal button is hidden.
        if (!userId.equals("")) {
            if (forumShare.getUserId().equals(userId)) {
                btnDelete.setVisibility(View.VISIBLE);

                btnAddPost.setVisibility(View.GONE);
            }
        }

        View view = View.inflate(mContext, R.layout.post_type_question, null);
        LinearLayout postQuestion_imageView = (LinearLayout) view
                .findViewById(R.id.postQuestion_linear_img);
        HtmlTextView tv_detailContent = (HtmlTextView) view.findViewById(R.id.postQuestion_tv_detailContent);
        // The body text is filtered before it is shown, but image URLs are extracted from the
        // unfiltered content, so tapping the body opens the viewer at index 0 of those URLs.
        tv_detailContent.setHtmlFromString(StringUtils.filterHtml(forumShare.getDetailContent()), false);

        imgUrl.clear();
        imgUrl = StringUtils.extractImageUrls(forumShare.getDetailContent());
        if (imgUrl.size() > 0) {
            tv_detailContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PictureShowActivity.class);
                    int currentIndex = 0;
                    intent.putExtra("currentIndex", currentIndex);
                    intent.putStringArrayListExtra("imageUrls", imgUrl);
                    mContext.startActivity(intent);
                }
            });
        }

        postQuestion_imageView.removeAllViews();
        // Each image is as wide as the screen, with 8 dp margins and a maximum height of five
        // times that width; a 1080 px screen gives at most 5400 px. The tag i matches the image's
        // position in imgList, because imgList is cleared before rendering and filled in the same
        // order.
        List<String> imageList = StringUtils.splitToList(forumShare.getImgUrl(), ",");
        int margin = DisplayUtil.dipToPx(mContext, 8);
        int width = screenWidth;
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(params);
            // simpleImageLoading resizes the view once the bitmap is known.
            ImageLoaderUtil.displayImageWithListener(imageList.get(i), imageView, R.color.default_pic,simpleImageLoading);
            imageView.setTag(i);
            imageView.setMaxWidth(width);
            imageView.setMaxHeight(width*5);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgList.add(imageList.get(i));
            imageView.setOnClickListener(new ThumbnailClickListener());

            postQuestion_imageView.addView(imageView);
        }
        linearType.addView(view);
    }

    /**
     * Renders a non-official share journal. The poster sees an edit label and the add-journal
     * button; others see the follow state. The body-part rows come from postDescribeAll.
     */
    private void postTypeShare(ForumShare forumShare) {

        if (forumShare.getGoodState().equals("0")) {
            isPraise = false;
        } else {
            isPraise = true;
            ivPraise.setImageResource(R.drawable.post_praise_cancel);
        }

        tvTitle.setText(forumShare.getTitle());
        tvNickname.setText(forumShare.getUserNickName());
        ImageLoaderUtil.displayImageCached(forumShare.getUserFace(), ivHead, R.drawable.icon_logo);


        if (!userId.equals("") && forumShare.getUserId().equals(userId)) {
            follow.setText("编辑");
            btnAddPost.setVisibility(View.VISIBLE);
        } else if (forumShare.getIsAttention().trim().equals("1")) {
            follow.setText("已关注");
            follow.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
        } else {
            follow.setText("+关注");
            follow.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
        }
        postDescribeAll(forumShare);

    }

    /**
     * Renders share posts with IsOfficial "1" as unfiltered HTML. On the viewer's own post, both
     * delete and add-journal are shown.
     */
    private void postTypeShareOld(ForumShare forumShare) {

        if (forumShare.getGoodState().equals("0")) {
            isPraise = false;
        } else {
            isPraise = true;
            ivPraise.setImageResource(R.drawable.post_praise_cancel);
        }

        tvTitle.setText(forumShare.getTitle());
        tvGoodCount.setText(forumShare.getGoodCount());
        tvClickCount.setText(forumShare.getClickCount());
        tvNickname.setText(forumShare.getUserNickName());
        tvTime.setText("发布于:" +
                TimeFormatter.formatRelativeFromString(forumShare.getAddTime()));
        ImageLoaderUtil.displayImageCached(forumShare.getUserFace(), ivHead, R.drawable.icon_logo);


        if (!userId.equals("")) {
            if (forumShare.getUserId().equals(userId)) {
                btnDelete.setVisibility(View.VISIBLE);

                btnAddPost.setVisibility(View.VISIBLE);
            }
        }

        View view = View.inflate(mContext, R.layout.post_type_share_old, null);
        HtmlTextView tv_content = (HtmlTextView) view.findViewById(R.id.postShare_tv_content);
        tv_content.setHtmlFromString(forumShare.getDetailContent(), false);

        linearType.addView(view);
    }

    /**
     * Puts a string resource before the content and colors only the content. For example, an intro
     * of 7 characters and a content of "300" give a span from 7 to 10.
     */
    private void postDescribe(int tv_intro, String content_intro, LinearLayout linearLayout) {
        TextView content_intro_tv = new TextView(mContext);
        String intro = "";
        String ct = "";
        intro = mContext.getResources().getString(tv_intro);
        String text = intro + content_intro;
        ct = text;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff759a")), intro.length(), ct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content_intro_tv.setText(style);
        linearLayout.addView(content_intro_tv);
    }

    /**
     * Builds the journal's body-part block: hospital and doctor rows, price, product card and
     * before-pictures grid. It also binds tv_post_sort, so the sort button works only after a
     * journal has been rendered this way.
     */
    private void postDescribeAll(final ForumShare forumShare) {

        View view = View.inflate(mContext, R.layout.post_body_part, null);
        RelativeLayout hospitalLayout = (RelativeLayout) view.findViewById(R.id.bodyPart_rl_hospital);
        RelativeLayout doctorLayout = (RelativeLayout) view.findViewById(R.id.bodyPart_rl_doctor);
        RelativeLayout priceLayout = (RelativeLayout) view.findViewById(R.id.bodyPart_rl_price);
        LinearLayout productLayout = (LinearLayout) view.findViewById(R.id.bodyPart_ll_product);
        TextView tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        TextView tv_doctor = (TextView) view.findViewById(R.id.tv_doctor);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_post_sort = (TextView) view.findViewById(R.id.tv_post_sort);
        ImageView have_hospital = (ImageView) view.findViewById(R.id.have_hospital);
        ImageView have_doctor = (ImageView) view.findViewById(R.id.have_doctor);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_hospitalname = (TextView) view.findViewById(R.id.tv_hospitalname);
        TextView tv_preferPrice = (TextView) view.findViewById(R.id.tv_preferPrice);
        TextView tv_marketPrice = (TextView) view.findViewById(R.id.tv_marketPrice);
        TextView tv_reservation = (TextView) view.findViewById(R.id.tv_reservation);
        GridView picture_gridview = (GridView) view.findViewById(R.id.forumDetail_gridview);


        tv_post_sort.setOnClickListener(this);
        // The hospital row appears only with a name and becomes clickable only when the hospital
        // id is not blank once spaces are removed.
        if (forumShare.getHospitalName() != null && !forumShare.getHospitalName().equals("")) {
            hospitalLayout.setVisibility(View.VISIBLE);
            tv_hospital.setText(forumShare.getHospitalName());
            if (forumShare.getHospitalId().replace(" ", "").trim().equals("")) {
                have_hospital.setVisibility(View.GONE);
            } else {
                have_hospital.setVisibility(View.VISIBLE);

                hospitalLayout.setOnClickListener(this);
            }
        }
        if (forumShare.getDoctorName() != null && !forumShare.getDoctorName().equals("")) {
            doctorLayout.setVisibility(View.VISIBLE);
            tv_doctor.setText(forumShare.getDoctorName());
            if (forumShare.getDoctorId().replace(" ", "").trim().equals("")) {
                have_doctor.setVisibility(View.GONE);
            } else {
                have_doctor.setVisibility(View.VISIBLE);
                doctorLayout.setOnClickListener(this);
            }
        } else {
            doctorLayout.setVisibility(View.GONE);
        }

        /*报价显示顺序：商品市场价>报价>隐藏*/
        if (forumShare.getProduct().size() != 0 && forumShare.getProduct().get(0).getMarketPrice() != null &&
                !forumShare.getProduct().get(0).getMarketPrice().replace(" ", "").trim().equals("0") &&
                !forumShare.getProduct().get(0).getMarketPrice().replace(" ", "").trim().equals("")) {
            priceLayout.setVisibility(View.VISIBLE);
            tv_price.setText(forumShare.getProduct().get(0).getMarketPrice());
        } else {
            if (forumShare.getPrice() != null && !forumShare.getPrice().replace(" ", "").trim().equals("")
                    && !forumShare.getPrice().replace(" ", "").trim().equals("0")) {
                priceLayout.setVisibility(View.VISIBLE);
                forumShare.setPrice(forumShare.getPrice());
                tv_price.setText(forumShare.getPrice());
            } else {
                priceLayout.setVisibility(View.GONE);
            }
        }


        // The product card uses the first product only. Its market price is struck through across
        // the whole formatted string.
        if (forumShare.getProduct() != null && forumShare.getProduct().size() != 0) {
            final MallItemObject product = forumShare.getProduct().get(0);
            productLayout.setVisibility(View.VISIBLE);
            productLayout.setOnClickListener(this);
            tv_title.setText(product.getTitle());
            tv_content.setText(product.getHonSay());
            tv_reservation.setText(Html.fromHtml(mContext.getString(R.string.mall_order_count, product.getTotalOrderCount())));
            tv_preferPrice.setText(String.format(mContext.getResources().getString(R.string.RMB), product.getPreferPrice()));
            String temp = String.format(mContext.getResources().getString(R.string.RMB), product.getMarketPrice());
            SpannableString spannableString = new SpannableString(temp);
            StrikethroughSpan sp = new StrikethroughSpan();
            spannableString.setSpan(sp, 0, temp.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_marketPrice.setText(spannableString);
            ImageLoaderUtil.displayImageCached(product.getImgUrl(), iv_img, R.color.default_pic);
            tv_hospitalname.setText(forumShare.getHospitalName());

        } else {
            productLayout.setVisibility(View.GONE);
        }


        // listClick is rebuilt from the comma-separated ImgUrl3 list and is the list that grid
        // clicks send to the picture viewer.
        if (forumShare.getImgUrl3() != null) {
            List<String> beforeList = StringUtils.splitToList(forumShare.getImgUrl3(),
                    ",");
            List<String> upLoadBeforeList = new ArrayList<>();
            listClick = new ArrayList<String>();
            upLoadBeforeList.clear();
            listClick.clear();
            for (int i = 0; i < beforeList.size(); i++) {
                listClick.add(beforeList.get(i));
                upLoadBeforeList.add(beforeList.get(i));
            }


            picture_gridview.setAdapter(new ForumBeforePicAdapter(mContext, upLoadBeforeList));
        }

        picture_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (forumShare.getImgUrl3() != "") {
                    // The loop matches only i == position, so it opens the viewer at the tapped
                    // index when that index is within listClick.
                    for (int i = 0; i < listClick.size(); i++) {
                        if (i == position) {
                            int currentIndex = position;
                            Intent intent = new Intent(mContext, PictureShowActivity.class);
                            intent.putExtra("currentIndex", currentIndex);
                            intent.putStringArrayListExtra("imageUrls", listClick);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
        linearType.addView(view);


    }

    /**
     * The local userId comes from preferences and hides the field. The icon and flag change only
     * when ErrCode is 0, and a failure resets the icon to unchecked.
     */
    private void getAddFavorits(String destPostId) {
        String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        new FavoriteRequest(mContext, userId, destPostId, "1").sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> rdata) {
                if (rdata.getErrCode() == 0) {
                    ToastUtils.showShortToast(mContext, "收藏成功");
                    common_submit.setImageResource(R.drawable.icon_cllect1_check);
                    forumShare.setFavorite(true);
                }
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception e, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
                common_submit.setImageResource(R.drawable.icon_cllect1);
            }
        });

    }

    /**
     * The icon and flag change only when ErrCode is 0. A failure shows the server message, if any,
     * and leaves the icon as it was.
     */
    private void getCancleFavorits(final String destPostId) {
        String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        new CancelFavoriteRequest(mContext, userId, destPostId, "1").sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> rdata) {
                if (rdata.getErrCode() == 0) {
                    ToastUtils.showShortToast(mContext, rdata.getMsg());
                    common_submit.setImageResource(R.drawable.icon_cllect1);
                    forumShare.setFavorite(false);
                }
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception e, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * Reads the index that postTypeConsult stored as the view tag and opens the picture viewer on
     * imgList at that index.
     */
    private class ThumbnailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Integer integer = (Integer) v.getTag();
            int currentIndex = integer;
            Intent intent = new Intent(mContext, PictureShowActivity.class);
            intent.putExtra("currentIndex", currentIndex);
            intent.putStringArrayListExtra("imageUrls", imgList);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the share SDK is given the result only inside this
        // branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if(data != null && data.hasExtra("result")){
                        Comment addedItem = (Comment) data.getSerializableExtra("result");
                        // For share journals, the new comment row goes right after the sub logs,
                        // the post row and any ad. For example, 3 sub logs and an ad give index 3
                        // + 1 + 1 = 5.
                        if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")){
                            comments.add(0, addedItem);
                            ListItemModel addedRow = new ListItemModel();
                            addedRow.setType(2);
                            addedRow.setObject(addedItem);
                            journal_comment_views.add(forumShare.getSubLogs().size() + 1 + ADsize, addedRow);
                            mainAdapter.notifyDataSetChanged();
                        }else{
                            // Above, comments got the new item at index 0, with
                            // journal_comment_views holding its display row. Here, with an
                            // accepted answer the new comment goes to index 1, so the row at index
                            // 0 stays on top; without one it goes to index 0.
                            if(hasAcceptAnswer == 1){
                                comments.add(1, addedItem);
                                detailAdapter.updateItemData(comments.get(1),1);
                            }else {
                                comments.add(0, addedItem);
                                detailAdapter.updateItemData(comments.get(0),0);
                            }
                            detailAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case REQUEST_CODE_EDIT:
                    gainHeadData(REFRESH); // 编辑分享之后需要刷新页面
                    break;
                default:
                    break;
            }
            UMShareAPI.get(this).onActivityResult(
                    requestCode, resultCode, data);
        }
    }



    /**
     * Shows the poster's badge for codes 1, 2, 5, 7 and 9 and hides it for "0". Any other code
     * leaves the badge as it was.
     */
    private void changeUserTypeUI(String actionType) {
        if (actionType.equals("0")) {
            tvInfo.setVisibility(View.GONE);
        } else if (actionType.equals("1")) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setImageResource(R.drawable.type_hospital);
        } else if (actionType.equals("2")) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setImageResource(R.drawable.type_doctor);

        } else if (actionType.equals("5")) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setImageResource(R.drawable.type_super);

        } else if (actionType.equals("7")) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setImageResource(R.drawable.type_circle_host);
        } else if (actionType.equals("9")) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setImageResource(R.drawable.type_official);
        }
    }

    /**
     * Index of the comment being replied to, set by CountEvent. A SubReplies event uses it as an
     * index into journal_comment_views for share journals and into comments otherwise, so a
     * CountEvent must arrive first.
     */
    private int replyposition;

    /**
     * EventBus calls this method by its name for every BaseEvent posted while the screen is
     * registered.
     */
    public void onEvent(BaseEvent event) {
        DebugLog.debug(TAG, "event：" + event.toString());
        if (event instanceof CountEvent) {
            //记录被回复条目的位置
            replyposition = ((CountEvent) event).count;
            DebugLog.debug(TAG, "replyposition：" + replyposition);
        } else if (event instanceof SubReplies) {
            SubReplies subReplies = (SubReplies) event;
            DebugLog.debug(TAG, "二级回复：" + subReplies.toString());
            if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")) {
                Comment item = (Comment) journal_comment_views.get(replyposition).getObject();
                // The new sub-reply goes first in the comment's sub-reply list before that row is
                // redrawn.
                item.getSubReplies().add(0, subReplies);
                mainAdapter.updateItemData(item, replyposition);
                mainAdapter.notifyDataSetChanged();
            } else {
                comments.get(replyposition).getSubReplies().add(0, subReplies);
                detailAdapter.updateItemData(comments.get(replyposition), replyposition);
                detailAdapter.notifyDataSetChanged();
            }
        } else if (event instanceof LoginEvent) {
            // A login may change like, favorite, follow and ownership state, so the whole post is
            // reloaded.
            gainHeadData(REFRESH);
        } else if (event instanceof RefreshEvent) {
            if (postType.equals(POST_TYPE_SHARE) && forumShare.getIsOfficial().equals("0")) {
            mainAdapter.notifyDataSetChanged();
        } else {
            detailAdapter.notifyDataSetChanged();
        }
        }
    }

    /**
     * Follows the poster. The label and IsAttention change only when ErrCode is 0, so the next tap
     * cancels.
     */
    private void getAddAttention(String userId, final String attentionId) {
        new AddAttentionUserRequest(mContext, userId, attentionId).sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> rdata) {
                if (rdata.getErrCode() == 0) {
                    ToastUtils.showShortToast(mContext, rdata.getMsg());
                    follow.setText("已关注");
                    follow.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
                    forumShare.setIsAttention("1");
                }
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception e, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * Unfollows the poster. On ErrCode 0, IsAttention is reset to "0" so the next tap follows
     * again.
     */
    private void getCancleAttention(String userId, final String fansId) {
        new CancelUserAttentionRequest(mContext, userId, fansId).sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> rdata) {
                if (rdata.getErrCode() == 0) {
                    ToastUtils.showShortToast(mContext, rdata.getMsg());
                    follow.setText("+关注");
                    follow.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
                    forumShare.setIsAttention("0");
                }
            }

            @Override
            public void onRequFail(boolean isCancelled, Exception e, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * Registered in initData and unregistered in onDestroy. Delete broadcasts from any detail
     * screen therefore close this one as well.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Action_DeletePost);
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Action_DeletePost)) {
                finish();
            }
        }
    };

    private SimpleImageLoadingListener simpleImageLoading = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
        }

        // A bitmap narrower than the screen is stretched to screen width, keeping its aspect
        // ratio. For example, a 1080 px screen and a 540x300 bitmap give a height of 1080 / 540 *
        // 300 = 600. The new params keep only an 8 dp top margin, and wider bitmaps keep the
        // params from postTypeConsult.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
            if (b != null) {
                int with = screenWidth;
                int realWidth = b.getWidth();
                if (realWidth < with) {
                    LinearLayout.LayoutParams imParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    imParam.width = with;
                    //按原图比例进行宽高设置
                    imParam.height = (int) ((float) with / (float) b.getWidth() * (float) b.getHeight());
                    //由于设置了全屏的自适应 需要设置间隙 将之显示出来
                    int margin = DisplayUtil.dipToPx(mContext, 8);
                    imParam.setMargins(0, margin, 0, 0);
                    view.setLayoutParams(imParam);
                }
            }
            super.onLoadingComplete(imageUri, view, b);
        }
    };


    /**
     * Starts the analytics session and sets ReplyCommentActivity.isChange while this screen is in
     * front; onRestart resets it.
     */
    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
        ReplyCommentActivity.isChange = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    /**
     * Undoes both registrations made in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadcastReceiver);
        EventBus.getDefault().unregister(this);
    }
}
