/*
 * Shows one "看我整哪里" post: a list header with the author, text, image grid, vote tip and per-class
 * vote bars, and the post's comments below it. initData reads the intent extras and registers on
 * EventBus. When a network is known it fires four requests: the class list, vote counts, the first
 * comment page and post detail. Each callback refills a shared list or the header. Pull-down
 * reloads most of this, and pull-up pages comments by the last comment's ID. Submitting a vote or
 * comment broadcasts a CommentEvent that onEvent puts at the top of the list. A "vote" string
 * event reloads the page. initData needs the views bound by initView, and the EventBus
 * registration made in initData is released in onDestroy.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.ForumDetailAdapter;
import com.velnonix.adapter.GvPostPicAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.AskPlasticClass;
import com.velnonix.entity.Comment;
import com.velnonix.entity.ForumShare;
import com.velnonix.entity.SubReplies;
import com.velnonix.entity.VoteCountList;
import com.velnonix.event.BaseEvent;
import com.velnonix.event.CommentEvent;
import com.velnonix.event.CountEvent;
import com.velnonix.forum.PictureShowActivity;
import com.velnonix.forum.ShareHelper;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.PostCommentRequest;
import com.velnonix.request.PostInfoRequest;
import com.velnonix.request.SelfAskPlasticClassRequest;
import com.velnonix.request.VoteCountRequest;
import com.velnonix.request.VotePostRequest;
import com.velnonix.util.KeyboardUtil;
import com.velnonix.util.DebugLog;
import com.velnonix.util.HtmlUtil;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：看我整哪里
 */
public class AskPlasticPostDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * URLs split from the post's comma-separated image field, used as the grid's data. imgList
     * holds the same URLs for the picture viewer.
     */
    private List<String> imageUrls;
    private RelativeLayout rl_askplastic;
    //帖子ID，用来获取详情、评论，
    private String tableInfoId;
    //帖子类型
    private String postType = "8";
    /**
     * Sent with the detail request. initData turns a missing or empty extra into "".
     */
    private String typeJump = "";
    //头像
    private ImageView iv_userface;
    //昵称
    private TextView tv_nick_name;
    //发帖时间
    private TextView tv_time;

    //帖子内容
    private TextView tv_contant;
    //显示图片
    private GridView gv_circle_post;
    /**
     * Header views. ll_vote holds the results and is shown only when the activity state is "3" or
     * the user has voted. ll_vote_result is refilled by addVote.
     */
    private TextView title_vote_tip;
    private LinearLayout ll_vote;
    private TextView tv_vote;
    private LinearLayout ll_vote_result;
    //评论列表
    ForumDetailAdapter detailAdapter;
    //帖子详细属性
    private ForumShare forumShare;
    /**
     * Bottom bar parts: ll_vote_layout holds the tv_vote button, and ll_comment holds the text box
     * and the send button. onClick and mHandler switch which one is visible.
     */
    private TextView tv_dialog_vote;
    private EditText et_vote_content;
    private LinearLayout ll_vote_layout;
    private LinearLayout ll_comment;
    private RelativeLayout rl_askplastic_bottom;

    private PullToRefreshListView refresh_list;

    /**
     * Passed as isRefresh. true clears the old list or post before new data is added. false
     * appends a further page.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;


    private ListView listView;
    private View headerView;
    /**
     * The same list instance is given to ForumDetailAdapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    /**
     * Filled by getSelfAskPlasticClass and handed to VoteDialog when it opens.
     */
    private List<AskPlasticClass> plasticClasses = new ArrayList<AskPlasticClass>();
    private List<VoteCountList> voteLists = new ArrayList<VoteCountList>();

    /**
     * Set from each non-empty comment page. It stays false until the first page arrives, and an
     * empty page leaves it unchanged.
     */
    private boolean hasMore;

    /**
     * Re-read from preferences before most requests and in onResume, so a login done in another
     * screen is picked up. An empty value means not logged in.
     */
    private String userId;
    private String postId;

    private Context mContext;
    private ShareHelper umengShare;
    private VoteDialog dlg;

    private String postUserId;
    private View main_content;
    /**
     * Holds the sum of all classes' vote counts, not a single maximum. Each result bar uses it as
     * its max, so a bar shows that class's share of the total.
     */
    private int maxVoteCount = 0;

    private static final String TAG = AskPlasticPostDetailActivity.class.getName();
    /**
     * The what-code of the message sent after a vote or comment is accepted.
     */
    private static final int MSG_CODE = 0x1001;
    private Comment comment;
    private boolean flag = false;//点击重试加载后置为true
    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * Index into comments, set by a CountEvent. It must arrive before the SubReplies event that
     * uses it.
     */
    private int replyposition;//记录一级回复的位置
    /**
     * 提交投票结果
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE:
                    KeyboardUtil.hideKeyboard(mContext, et_vote_content);
                    et_vote_content.setText("");
                    ll_vote_layout.setVisibility(View.VISIBLE);
                    ll_comment.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_askplastic_post_detail_layout;
    }

    @Override
    protected void initView() {
        setRightTitleImg(R.drawable.icon_share_new);
        setCenterTitleText("看我整哪里");
        mContext = this;
        // Hidden when the detail request yields no post, so only the loading layout's no-data
        // state shows.
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);

        refresh_list = (PullToRefreshListView) findViewById(R.id.refresh_list);
        listView = refresh_list.getRefreshableView();
        tv_vote = (TextView) findViewById(R.id.tv_vote);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_vote_layout = (LinearLayout) findViewById(R.id.ll_vote_layout);
        rl_askplastic_bottom = (RelativeLayout) findViewById(R.id.rl_askplastic_bottom);
        tv_dialog_vote = (TextView) findViewById(R.id.tv_dialog_vote);
        et_vote_content = (EditText) findViewById(R.id.et_vote_content);
        tv_dialog_vote.setOnClickListener(this);
        tv_vote.setOnClickListener(this);
        // headerView() also binds every header field that fillHeadData writes to, so it must run
        // before any detail arrives. Passing false makes the header row non-selectable.
        if(headerView == null) listView.addHeaderView(headerView(), null, false);

    }

    @Override
    protected void initData() {
        // Needed for onEventMainThread and onEvent to receive events. onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        umengShare = new ShareHelper(this, this);
        Intent intent = getIntent();
        tableInfoId = intent.getStringExtra("TableInfoId");
        postType = intent.getStringExtra("PostType");
        typeJump = intent.getStringExtra("typeJump");
        // TextUtils.isEmpty is already true for null, so this turns both null and "" into "".
        if(TextUtils.isEmpty(typeJump)||typeJump == null){
            typeJump = "";
        }
        // The post id given here is replaced by the server's value through setPostId once the
        // detail loads.
        detailAdapter = new ForumDetailAdapter(this, comments, postType, postId, tableInfoId);
        listView.setAdapter(detailAdapter);
        // BOTH enables pull-down to reload and pull-up to load the next comment page.
        refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                getHeadDataDetail(REFRESH);
                getVoteCountByPostId();
                getForumComment("", REFRESH);

            }

            @Override
            public void onPullUpToRefresh() {
                // The cursor is the last loaded comment's ID. For example, with 10 comments it
                // sends comments.get(9).getID(). Every branch must end the refresh, directly or
                // through the callback, or the pull indicator stays visible.
                if(hasMore){
                    if(comments.size() > 0){
                        getForumComment(comments.get(comments.size()-1).getID(), UPDATA);
                    }else{
                        stopRefresh();
                    }
                }else{
                    ToastUtils.showShortToast(mContext, R.string.no_more_data);
                    stopRefresh();
                }

            }
        });

        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                // Sharing does nothing until the detail has loaded. The image is the first URL in
                // the comma list, or ShareHelper.defaultImageKey when that is empty.
                if(forumShare != null){
                    String imgUrls = StringUtils.findFirstUrl(forumShare.getImgUrl(), ",");

                    String imageUrl = imgUrls.equals("")? ShareHelper.defaultImageKey:imgUrls;

                    // The share link is always built with type "8", whatever postType came in the
                    // intent.
                    umengShare.shareToBoard(forumShare.getTitle(), forumShare.getDetailContent(), AppConfig.sharePostUrl(tableInfoId, "8"), imageUrl);
                }
            }
        });
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");

        DebugLog.debug(TAG, "tableInfoId:" + tableInfoId + ">postType:" + postType);
        // TYPE_UNKNOWN is the value that onClick treats as no network. In that case no request is sent and
        // loading type NETWORK_ERROR is shown.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            // All four loads start together and their callbacks may finish in any order. The
            // loading layout is cleared only by the detail callback.
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getSelfAskPlasticClass();
            getVoteCountByPostId();
            getForumComment("", REFRESH);
            getHeadDataDetail(REFRESH);

        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }

        //加载失败时点击重试
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //加载失败执行
                // Retry re-sends the same four requests as the first load, in a different order,
                // which has no effect since they are independent.
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);//显示加载的状态
                    getSelfAskPlasticClass();
                    getVoteCountByPostId();
                    getHeadDataDetail(REFRESH);
                    getForumComment("",REFRESH);
                    flag = true;
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Inflates the list header and stores its child views in fields. The grid's click listener
     * reads imgList when clicked, so it always sees the latest post's images.
     */
    private View headerView(){
        headerView = View.inflate(mContext, R.layout.askplastic_post_detail_header_layout, null);
        rl_askplastic = (RelativeLayout) headerView.findViewById(R.id.rl_askplastic);
        iv_userface = (ImageView) headerView.findViewById(R.id.iv_head_userface);
        tv_nick_name = (TextView) headerView.findViewById(R.id.tv_nick_name);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_contant = (TextView) headerView.findViewById(R.id.tv_contant);
        gv_circle_post = (GridView) headerView.findViewById(R.id.gv_circle_post);
        title_vote_tip = (TextView) headerView.findViewById(R.id.title_vote_tip);
        ll_vote = (LinearLayout) headerView.findViewById(R.id.ll_vote);
        ll_vote_result = (LinearLayout) headerView.findViewById(R.id.ll_vote_result);

        rl_askplastic.setOnClickListener(this);
        gv_circle_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the picture viewer at the tapped index. With three images, tapping the
                // second sends currentIndex 1 and the full list.
                Intent intent = new Intent(mContext, PictureShowActivity.class);
                intent.putExtra("currentIndex", i);
                intent.putStringArrayListExtra("imageUrls",imgList);

                startActivity(intent);
            }
        });
        return headerView;
    }

    /**
     * Kept as an ArrayList because putStringArrayListExtra needs that type. fillHeadData clears
     * and refills it for each detail load.
     */
    ArrayList<String> imgList = new ArrayList<String>();


    /**填充数据
     * @param share*/
    private void fillHeadData(ForumShare share) {
        // Writes one post into the header and sets the bottom bar and result visibility from its
        // vote and activity state.
        ImageLoaderUtil.displayImageCached( share.getUserFace(), iv_userface,R.color.default_pic);

        tv_nick_name.setText(share.getUserNickName());
        // Shows the last reply time, not the posting time, formatted relative to now inside the
        // sometime_update string.
        tv_time.setText(mContext.getString(R.string.sometime_update, TimeFormatter.formatRelativeFromString(share.getLastReplyTime())));
        // Newlines are turned into <br> first, since Html.fromHtml would otherwise merge line
        // breaks into spaces.
        tv_contant.setText(Html.fromHtml(HtmlUtil.newlineToBr(share.getDetailContent())));
        // Two splits of the same field: imageUrls feeds the grid adapter, and the array refills
        // imgList for the viewer.
        imageUrls = StringUtils.splitToList(share.getImgUrl(), ",");
        String[] ss = StringUtils.splitToArray(share.getImgUrl(), ",");
        imgList.clear();
        for (int i = 0; i < ss.length; i++) {
            imgList.add(ss[i]);
        }
        // The tip string is read as HTML after the nickname and vote code are put into it.
        title_vote_tip.setText(Html.fromHtml(getString(R.string.askplastic_vote_tip, share.getUserNickName(), share.getVoteCode())));

        GvPostPicAdapter adapter = new GvPostPicAdapter(mContext, imageUrls);
        gv_circle_post.setAdapter(adapter);


        // Once the user has voted, both buttons read "评论". No branch here sets them back.
        if (share.isIsVote()) {//已经投票
            tv_dialog_vote.setText("评论");
            tv_vote.setText("评论");
        }

        DebugLog.debug(TAG, "活动状态：" + share.getAdState() + "投票状态：" + share.isIsVote());
        // State "3" hides the whole bottom bar, so neither voting nor commenting is offered.
        if (share.getAdState().equals("3")) {
            ll_vote_layout.setVisibility(View.GONE);
            rl_askplastic_bottom.setVisibility(View.GONE);
        } else {
            ll_vote_layout.setVisibility(View.VISIBLE);
            rl_askplastic_bottom.setVisibility(View.VISIBLE);
        }
        // Results show when the state is "3" or the user has voted. For example: state "3" shows
        // results with the bar hidden, state "1" after voting shows both, and state "1" before
        // voting shows the bar only.
        if (share.getAdState().equals("3") || share.isIsVote()) {
            ll_vote.setVisibility(View.VISIBLE);
        } else {
            ll_vote.setVisibility(View.GONE);
        }
    }


    /**
     * 获取帖子详情
     */
    private void getHeadDataDetail(boolean isRefresh) {
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");

        // Loads the post for postType and tableInfoId as seen by the current user.
        new PostInfoRequest(mContext, postType, tableInfoId, userId,typeJump).postRequst(new JRequestListener<ForumShare>() {
            @Override
            public void onRequSuccess(ReturnData<ForumShare> returnData) {
                //获取帖子，跟新adapter；
                if (isRefresh) {
                    // Only a refresh clears the old post. When the response is empty, forumShare
                    // stays null and the branch below shows loading type NODATA with the content
                    // hidden.
                    forumShare = null;
                }

                // Only the single item from getSingleData is used as the post.
                if (returnData != null && returnData.getData().size() != 0) {
                    forumShare = returnData.getSingleData();
                    fillHeadData(forumShare);
                    // The adapter needs the server's post id to act on comments.
                    detailAdapter.setPostId(forumShare.getPostId());

                }
                if (forumShare==null) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);

                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onRequFail(boolean requstSendSuccess, Exception e, ReturnData<ForumShare> errorData) {
                if (errorData != null) {
                    ToastUtils.showShortToast(mContext, errorData.getMsg());
                }
                // Only the failure path ends the pull here. On success the comment request sent
                // with it ends the refresh.
                stopRefresh();
                // A failed reload keeps a post already on screen. NODATA is shown only when none
                // has loaded yet.
                if (forumShare == null) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                }
            }
        });
    }

    /**
     * 获取评论
     */
    private void getForumComment(String lastid, final boolean isRerfresh) {
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        // An empty lastid asks for the first page. Otherwise the page after that comment ID is
        // returned.
        new PostCommentRequest(mContext, postType, tableInfoId, lastid, userId, postUserId).postRequst(new JRequestListener<Comment>() {
            @Override
            public void onRequSuccess(ReturnData<Comment> returnData) {
                // The list is cleared before the response is checked, so a refresh that returns
                // nothing leaves the list empty.
                if (isRerfresh) {
                    comments.clear();
                }
                if (returnData != null && returnData.getData().size() != 0) {

                    // A page of fewer than 10 items ends paging. For example, 7 items sets hasMore
                    // false, and exactly 10 keeps it true, so one more pull is tried.
                    if (returnData.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    comments.addAll(returnData.getData());
                }
                stopRefresh();
                detailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean requstSendSuccess, Exception e, ReturnData<Comment> errorData) {
                if (errorData != null) {
                    ToastUtils.showShortToast(mContext, errorData.getMsg());
                }
                stopRefresh();
            }
        });
    }

    //刷新显示
    private void stopRefresh() {
        refresh_list.onRefreshComplete(false, true);
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vote:
                // Before voting, or before the detail loads, the button starts the vote flow.
                // After voting it only reveals the comment box.
                if (forumShare == null || !forumShare.isIsVote()) {

                    ll_vote_layout.setVisibility(View.VISIBLE);
                    ll_comment.setVisibility(View.GONE);
                    // Not logged in: opens login with last=5 instead of the dialog.
                    if (TextUtils.isEmpty(userId)) {
                        //未登录－－－触发登录界面；
                        Intent loginIntent = new Intent(mContext, LoginSelectActivity.class);
                        loginIntent.putExtra("last", 5);
                        startActivity(loginIntent);
                    } else {
                        // The dialog needs the post's ids, so it opens only after the detail has
                        // loaded. It also receives the class list and the current vote state.
                        if(forumShare != null){
                            dlg = new VoteDialog(mContext, R.style.myDialogTheme, plasticClasses, tableInfoId, forumShare.getPostId(), forumShare.getAdId(), forumShare.isIsVote());
                            dlg.setContentView(R.layout.dialog_vote_layout);
                            Window window = dlg.getWindow();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            // Anchors the dialog to the bottom-left of the screen.
                            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            dlg.show();
                        }
                    }
                } else {
                    ll_comment.setVisibility(View.VISIBLE);
                    ll_vote_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_dialog_vote:

                userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
                String classIds = "";

                // Trimmed, so whitespace alone counts as empty. For example, "   " becomes "" and
                // shows the "评论不能为空" toast.
                String content = et_vote_content.getText().toString().trim();

                if (TextUtils.isEmpty(userId)) {
                    //未登录－－－触发登录界面；
                    Intent loginIntent = new Intent(mContext, LoginSelectActivity.class);
                    loginIntent.putExtra("last", 5);
                    mContext.startActivity(loginIntent);
                } else {
                    // classIds is always "" here, so the check depends on content alone.
                    if (TextUtils.isEmpty(classIds) && TextUtils.isEmpty(content)) {
                        ToastUtils.showShortToast(mContext, "评论不能为空");
                    } else {
                        //投票和评论
                        getVoteAskPlastic(userId, forumShare.getPostId(), tableInfoId, forumShare.getAdId(), classIds, content);
                    }

                }
                break;
            case R.id.rl_askplastic:
                // Opens the author's space, passing both the viewer's id and the post author's id.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                } else {
                    Intent intent = new Intent(this, PersonalSpaceActivity.class);
                    intent.putExtra("viewUserId", userId);
                    intent.putExtra("userId", forumShare.getUserId());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取看我整哪里的活动班级
     */
    private void getSelfAskPlasticClass() {
        new SelfAskPlasticClassRequest(mContext, tableInfoId).sendRequst(new JRequestListener<AskPlasticClass>() {
            @Override
            public void onRequSuccess(ReturnData<AskPlasticClass> returnData) {
                // Cleared even when the response is empty, so the dialog then gets no classes.
                plasticClasses.clear();
                if (returnData != null && returnData.getData().size() != 0) {
                    DebugLog.debug(TAG, "data：" + returnData.getData());
                    plasticClasses.addAll(returnData.getData());
                }
            }

            @Override
            public void onRequFail(boolean requstSendSuccess, Exception e, ReturnData<AskPlasticClass> errorData) {
                if (errorData != null) {
                    ToastUtils.showShortToast(mContext, errorData.getMsg());
                }
            }
        });
    }

    /**
     * 获取活动投票数据
     */
    private void getVoteCountByPostId() {
        new VoteCountRequest(mContext, userId, tableInfoId).sendRequst(new JRequestListener<VoteCountList>() {
            @Override
            public void onRequSuccess(ReturnData<VoteCountList> returnData) {
                voteLists.clear();
                if (returnData != null && returnData.getData().size() != 0) {
                    DebugLog.debug(TAG, "VoteCountLists：" + returnData.getData());
                    // The reset runs only when data is returned. An empty response leaves both the
                    // total and the drawn rows as they were.
                    maxVoteCount = 0;
                    voteLists.addAll(returnData.getData());
                    for (int i = 0; i < voteLists.size(); i++) {
                        // Counts arrive as strings and are parsed. For example, "3", "5" and "2"
                        // give a total of 10. Text that is not a number throws
                        // NumberFormatException.
                        maxVoteCount += Integer.valueOf(voteLists.get(i).getVoteCount());
                    }
                    addVote(voteLists, maxVoteCount);
                }
            }

            @Override
            public void onRequFail(boolean requstSendSuccess, Exception e, ReturnData<VoteCountList> errorData) {
                if (errorData != null) {
                    ToastUtils.showShortToast(mContext, errorData.getMsg());
                }
            }
        });
    }

    private void addVote(List<VoteCountList> lists, int maxCount) {
        // Clears the old rows so that repeated refreshes do not stack duplicate results.
        ll_vote_result.removeAllViews();
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_vote_item_layout, null);

            TextView tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
            TextView tv_vote = (TextView) view.findViewById(R.id.tv_vote);
            ProgressBar pg_vote_bar = (ProgressBar) view.findViewById(R.id.pg_vote_bar);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            // The tag is the row's index. Nothing in this class reads it.
            view.setTag(i);

            VoteCountList list = lists.get(i);
            tv_class_name.setText(list.getClassName());
            tv_vote.setText(list.getVoteCount());
            // With a total of 10 and a class count of 5, the bar fills half way.
            pg_vote_bar.setMax(maxCount);

            int count = Integer.valueOf(list.getVoteCount());
            pg_vote_bar.setProgress(count);
            DebugLog.debug(TAG, "maxCount：" + maxCount + ">count:" + count);
            ll_vote_result.addView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired in onResume and onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Picks up a login made in the screen opened from this one.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * 提交评论／投票
     */
    private void getVoteAskPlastic(String userId, String postId, String activityId, String adId, String classIds, String content) {

        // The last argument is sent as an empty string.
        new VotePostRequest(mContext, userId, postId, activityId, adId, classIds, content, "").postRequst(new JRequestListener<Comment>() {
            @Override
            public void onRequSuccess(ReturnData<Comment> returnData) {
                // A response with a comment posts a CommentEvent, which onEvent inserts at the
                // top. It then queues MSG_CODE so the handler resets the input on the main thread.
                if (returnData != null && returnData.getData().size() != 0) {
                    Comment comment = returnData.getSingleData();
                    CommentEvent commentEvent = new CommentEvent();
                    commentEvent.setComment(comment);
                    EventBus.getDefault().post(commentEvent);
                    Message msg = Message.obtain();
                    msg.what = MSG_CODE;
                    msg.obj = comment;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onRequFail(boolean requstSendSuccess, Exception e, ReturnData<Comment> errorData) {
                if (errorData != null) {
                    ToastUtils.showShortToast(mContext, errorData.getMsg());
                }
            }
        });
    }


    /** 接收EventBus传来的通知。
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        // A "vote" event reloads the header, first comment page and vote counts, then closes the
        // vote dialog if it was opened.
        if ("vote".equals(event)) {
            getHeadDataDetail(REFRESH);
            getForumComment("", REFRESH);
            getVoteCountByPostId();
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    }

    /**
     * EventBus calls an onEvent method on the thread that posted the event. It takes three kinds:
     * CountEvent, SubReplies and CommentEvent.
     */
    public void onEvent(BaseEvent baseEvent) {
        DebugLog.debug(TAG, "event：" + baseEvent.toString());
        if (baseEvent instanceof CountEvent) {
            // Stores the first-level comment index that the next SubReplies belongs to.
            replyposition = ((CountEvent) baseEvent).count;
            DebugLog.debug(TAG, "replyposition：" + replyposition);
        } else if (baseEvent instanceof SubReplies) {
            SubReplies _subReplies = (SubReplies) baseEvent;
            DebugLog.debug(TAG, "二级回复：" + _subReplies.toString());
            // The sub-reply is put first in that comment's list. For example, with replyposition 2
            // it goes into comments.get(2) at index 0.
            comments.get(replyposition).getSubReplies().add(0, _subReplies);
            detailAdapter.updateItemData(comments.get(replyposition), replyposition);//更新adapter里的帖子数据
            detailAdapter.notifyDataSetChanged();
        } else if (baseEvent instanceof CommentEvent) {
            Comment comment = ((CommentEvent) baseEvent).getComment();
            // A new comment is put at index 0, so it appears above older ones.
            comments.add(0, comment);

            detailAdapter.updateItemData(comments.get(0), 0);//更新adapter里的帖子数据
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed screen.
        EventBus.getDefault().unregister(this);

    }
}
