/*
 * Shows a circle screen: a list of forum posts under a header that holds recommended circles,
 * pinned posts, shortcut icons and a three-tab selector. Server requests fill it. Recommended
 * circles, pinned posts and an activity flag go into the header, while getForumList fills the
 * shared forums list that CircleListViewAdapter renders. The selected tab in tabIndex picks the
 * post type sent; pull-down reloads the first page and pull-up pages on from the last post's ID.
 * The tab row is repeated in a floating bar shown once the header scrolls away, and a broadcast
 * removes deleted posts from the list.
 */
package com.velnonix.forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.CircleHorizontalAdapter;
import com.velnonix.adapter.CircleListViewAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.AppConfig;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.HomeRecommendLabelRequest;
import com.velnonix.request.ActivityStateRequest;
import com.velnonix.request.HomePostsRequest;
import com.velnonix.request.SignRequest;
import com.velnonix.request.TopPostsRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.CircleAllActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.CircleInvolvementActivity;
import com.velnonix.circle.SeekingSchemeActivity;
import com.velnonix.circle.SuperCircleAcrivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.ActivityState;
import com.velnonix.entity.Circle;
import com.velnonix.entity.Forum;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.AppUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.CircleView;
import com.velnonix.view.HorizontalListView;
import com.velnonix.view.LoadingNetworkLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子界面
 */
public class CircleFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected static final String TAG = CircleFragment.class.getName();

    private HorizontalListView horizon_listview;
    private CircleHorizontalAdapter horizontalAdapter;
    private CircleListViewAdapter adapter; // 下拉列表适配器
    private PullToRefreshListView circleList;
    private ListView listView;
    private ImageView iv_circle_activity, iv_circle_followme, iv_circle_question;
    private ImageView iv_activity_online;
    private LinearLayout invis;
    private RelativeLayout rl_circle_title;
    private View line_circle;// 推荐热帖与论坛直接间隔的View
    private RelativeLayout fragment_circle_top;// 点击跳转更多圈子布局
    private ImageView btn_return_top;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private View main_content;
    /**
     * Values for getForumList's isRefresh: REFRESH clears forums before the response is added,
     * UPDATA appends the response as a further page.
     */
    private final boolean REFRESH = true, UPDATA = false;
    private List<Forum> forums = new ArrayList<Forum>();
    /**
     * Pinned posts from the last non-empty getForumTop response.
     */
    private List<Forum> topForums = new ArrayList<Forum>();
    /**
     * Recommended circles shared with the horizontal adapter and refilled by
     * getHomeRecommendCircle.
     */
    private List<Circle> circles = new ArrayList<Circle>();
    // 点击热度，刷新切换tab的前后布局的两个tab
    private TextView tv_hot, tv_hot_1, tv_refresh, tv_refresh_1, tv_question, tv_question_1;
    /**
     * Whether the last non-empty page held 10 or more posts; pull-up paging checks it before
     * sending a request.
     */
    private boolean hasMore;

    public static final String Action_DeletePost = "delete.post";
    /**
     * Read and cleared in onResume.
     */
    public static boolean isLogOut = false; // 退出时的标记
    public static boolean isFreshCircles = true; // 是否需要刷新标记
    /**
     * First visible row from the last scroll callback that changed the return-to-top button.
     */
    private int lastVisibleItemPosition = 0;
    private String userId;
    private Context mContext;
    private View headerView;
    /**
     * Selected tab, 0 to 2; each list request also compares it against the tab it captured when it
     * started.
     */
    private int tabIndex = 0;
    private LinearLayout ll_tab_action, ll_top_circle_layout;
    /**
     * Removes the first post whose table info id equals the tableInfoId extra, then redraws the
     * list; when the list is empty nothing happens. The loop breaks right after the removal, so
     * the shifted indexes and the cached size are never read again.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Action_DeletePost)) {
                String posttableInfoId = intent.getStringExtra("tableInfoId");
                if (forums.size() > 0) {
                    int size = forums.size();
                    for (int i = 0; i < size; i++) {
                        if (forums.get(i).getTableInfoId().equals(posttableInfoId)) {
                            forums.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    return;
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Requests, toasts and the receiver registration all use this context; initView sets it
        // again from getActivity().
        mContext = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        btn_return_top = (ImageView) mContentView.findViewById(R.id.btn_return_top);
        circleList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
        listView = circleList.getRefreshableView();
        // headerView() assigns the headerView field, so the header is built and added only the
        // first time initView runs.
        if (headerView == null) {
            listView.addHeaderView(headerView(), null, false);
        }

        invis = (LinearLayout) mContentView.findViewById(R.id.invis);// 隐藏布局
        rl_circle_title = (RelativeLayout) mContentView.findViewById(R.id.rl_circle_title);
        btn_return_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });
        listView.setOnItemClickListener(this);
        tv_hot = (TextView) mContentView.findViewById(R.id.tv_hot);
        tv_refresh = (TextView) mContentView.findViewById(R.id.tv_refresh);
        tv_question = (TextView) mContentView.findViewById(R.id.tv_question);
        // Indexes 0, 1 and 2 match those given to the header's copies of the tabs in headerView(),
        // so both tab rows select the same tabs.
        tv_hot.setOnClickListener(new TabClickListener(0));
        tv_refresh.setOnClickListener(new TabClickListener(1));
        tv_question.setOnClickListener(new TabClickListener(2));

        // BOTH makes the list fire both the pull-down refresh and the pull-up paging callbacks
        // below.
        circleList.setMode(PullToRefreshBase.Mode.BOTH);
        circleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                // A network type of TYPE_UNKNOWN means no connection. In that case the pull is ended at once
                // and only a toast is shown.
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    getHomeRecommendCircle();// 获取推荐热贴（话题）、不需要分页
                    getForumTop();// 获取圈子——置顶贴
                    getHuoDongState();
                    DebugLog.debug(TAG, "PullDown--tabIndex" + tabIndex);
                    // Each tab maps to a post type: tab 0 sends "1", tab 1 sends "4", tab 2 sends
                    // "5". An empty lastId asks for the first page, and REFRESH makes the response
                    // replace the list.
                    if (tabIndex == 0) {
                        getForumList("1", "", REFRESH);
                    } else if (tabIndex == 1) {
                        getForumList("4", "", REFRESH);
                    } else if (tabIndex == 2) {
                        getForumList("5", "", REFRESH);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    stopRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh() {
                DebugLog.debug(TAG, "PullUp--tabIndex" + tabIndex);
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    // Paging uses the ID of the last loaded post as the cursor; an empty list has
                    // no cursor, so it is treated as having no more data.
                    if (forums.size() != 0) {
                        String lastId = forums.get(forums.size() - 1).getID();
                        if (tabIndex == 0) {
                            // When hasMore is false the pull is ended with a toast and no request
                            // is sent.
                            if (hasMore) {
                                getForumList("1", lastId, UPDATA);
                            } else {
                                ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                                stopRefresh();
                            }
                        } else if (tabIndex == 1) {
                            if (hasMore) {
                                getForumList("4", lastId, UPDATA);
                            } else {
                                ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                                stopRefresh();
                            }
                        } else if (tabIndex == 2) {
                            if (hasMore) {
                                getForumList("5", lastId, UPDATA);
                            } else {
                                ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                                stopRefresh();
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                        stopRefresh();
                    }
                } else {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    stopRefresh();
                }
            }
        });

        circleList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // From row index 2 on, the header's own tab row is off screen, so the floating
                // copy in invis takes its place; nearer the top the header row shows and the copy
                // hides.
                if (firstVisibleItem >= 2) {
                    invis.setVisibility(View.VISIBLE);
                    ll_tab_action.setVisibility(View.GONE);
                } else {
                    ll_tab_action.setVisibility(View.VISIBLE);
                    invis.setVisibility(View.GONE);
                }

                // The return-to-top button is only weighed once row 5 or later is visible.
                // Scrolling up (first visible row falling, e.g. stored 8 and now 6) shows it and
                // scrolling down hides it. An unchanged row returns early, so the stored position
                // keeps its value.
                if (listView.getLastVisiblePosition() >= 5) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        btn_return_top.setVisibility(View.GONE);
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        btn_return_top.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                } else {
                    // Near the top of the list the button stays hidden.
                    btn_return_top.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // With a connection the loading layout shows its loading state and loadData starts the
        // first requests; otherwise only the error layout is shown, and its click listener below
        // is the retry path.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {// 在有网络情况下初始加载
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            loadData();
        } else {// 没网络的情况
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新刷新圈子数据
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getForumTop();
                    if (tabIndex == 0) {
                        getForumList("1", "", REFRESH);
                    } else if (tabIndex == 1) {
                        getForumList("4", "", REFRESH);
                    } else if (tabIndex == 2) {
                        getForumList("5", "", REFRESH);
                    }
                    getHomeRecommendCircle();
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);

                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
        // The adapter wraps the same forums list that the request callbacks and the delete
        // receiver change in place, so notifyDataSetChanged is enough to show their edits.
        adapter = new CircleListViewAdapter(mContext, this.forums);
        listView.setAdapter(adapter);
        // This receiver is unregistered in onDestroy.
        registerBoradcastReceiver();
    }

    /**
     * Inflates the list header, binds its views to fields and wires their listeners. The header
     * holds the second set of tab views, which setTabSelection colours along with the first set.
     */
    private View headerView() {
        headerView = View.inflate(mContext, R.layout.fragment_circle_header_layout, null);
        fragment_circle_top = (RelativeLayout) headerView.findViewById(R.id.fragment_circle_top);
        horizon_listview = (HorizontalListView) headerView.findViewById(R.id.horizon_listview);
        iv_circle_activity = (ImageView) headerView.findViewById(R.id.iv_circle_activity);
        iv_circle_followme = (ImageView) headerView.findViewById(R.id.iv_circle_followme);
        iv_circle_question = (ImageView) headerView.findViewById(R.id.iv_circle_question);
        // The fragment is passed as the click listener for these icons and for
        // fragment_circle_top; onClickView switches on their view ids.
        iv_circle_activity.setOnClickListener(this);
        iv_circle_followme.setOnClickListener(this);
        iv_circle_question.setOnClickListener(this);
        iv_activity_online = (ImageView) headerView.findViewById(R.id.iv_activity_online);
        line_circle = headerView.findViewById(R.id.line_circle);
        ll_tab_action = (LinearLayout) headerView.findViewById(R.id.ll_tab_action);
        ll_top_circle_layout = (LinearLayout) headerView.findViewById(R.id.ll_top_circle_layout);
        tv_hot_1 = (TextView) headerView.findViewById(R.id.tv_hot_1);
        tv_refresh_1 = (TextView) headerView.findViewById(R.id.tv_refresh_1);
        tv_question_1 = (TextView) headerView.findViewById(R.id.tv_question_1);

        tv_hot_1.setOnClickListener(new TabClickListener(0));
        tv_refresh_1.setOnClickListener(new TabClickListener(1));
        tv_question_1.setOnClickListener(new TabClickListener(2));
        horizontalAdapter = new CircleHorizontalAdapter(mContext, this.circles);
        horizon_listview.setAdapter(horizontalAdapter);
        // Hands the horizontal list its own parent view group.
        horizon_listview.setNestedpParent((ViewGroup) horizon_listview.getParent());
        fragment_circle_top.setOnClickListener(this);
        horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Circle circle = circles.get(position);
                // The label type picks the screen: 1 hospital detail, 2 doctor detail, 3 circle
                // detail, 4 AskPlasticDetailActivity with an adId, 5 and 6 label screens that also
                // get the circle name. Any other type does nothing.
                switch (circle.getLableType()) {
                case 1:
                    Intent intent = new Intent(mContext, HospitalDetailActivity.class);
                    intent.putExtra("hospitalId", circle.getLableId());
                    startActivity(intent);
                    break;
                case 2:
                    Intent doctorDetailIntent = new Intent(mContext, DoctorDetailActivity.class);
                    doctorDetailIntent.putExtra("doctorId", circle.getLableId());
                    startActivity(doctorDetailIntent);
                    break;
                case 3:
                    Intent circlesIntent = new Intent(mContext, CircleDetailNewActivity.class);
                    circlesIntent.putExtra("circleId", circle.getLableId());
                    circlesIntent.putExtra("className", circle.getCircleName());
                    startActivity(circlesIntent);
                    break;
                case 4:
                    Intent adIntent = new Intent(mContext, AskPlasticDetailActivity.class);
                    adIntent.putExtra("adId", circle.getLableId());
                    startActivity(adIntent);
                    break;
                case 5:
                    Intent hIntent = new Intent(mContext, SuperCircleAcrivity.class);
                    hIntent.putExtra("LableId", circle.getLableId());
                    hIntent.putExtra("className", circle.getCircleName());
                    startActivity(hIntent);
                    break;
                case 6:
                    Intent askQuestionIntent = new Intent(mContext, SeekingSchemeActivity.class);
                    askQuestionIntent.putExtra("LableId", circle.getLableId());
                    askQuestionIntent.putExtra("className", circle.getCircleName());
                    startActivity(askQuestionIntent);
                    break;

                default:
                    break;
                }
            }
        });

        return headerView;
    }

    /**
     * The first load fetches the pinned posts, the first page of tab 0 and the activity flag;
     * recommended circles come from onResume.
     */
    private void loadData() {
        getForumTop();// 获取圈子——置顶贴
        getForumList("1", "", REFRESH);// 初始加载只要展示热度信息
        getHuoDongState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are not posts and are ignored; position 5, for example, opens forums
        // index 3.
        if (position > 1) {
            position -= 2; // 考虑到HeaderView的原因，position应该减去2
            Forum info = forums.get(position);
            // Post type "8" opens AskPlasticPostDetailActivity without a PostId extra; every other
            // type opens ForumDetailActivity with one.
            if ("8".equals(forums.get(position).getPostType())) {
                Intent intent = new Intent();
                intent.setClass(mContext, AskPlasticPostDetailActivity.class);
                intent.putExtra("PostType", info.getPostType());
                intent.putExtra("TableInfoId", info.getTableInfoId());
                intent.putExtra("typeJump", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                intent.putExtra("PostType", info.getPostType());
                intent.putExtra("TableInfoId", info.getTableInfoId());
                intent.putExtra("PostId", info.getID());
                intent.putExtra("typeJump", "");
                startActivity(intent);
            }
        }
    }

    /**
     * 设置ListView滚动的位置
     */
    private void setListViewPos(int pos) {
        listView.setSelection(pos);
    }

    /**
     * Ends the pull indicator. getForumList calls this on each outcome except a response for a tab
     * no longer shown, getForumTop calls it on failure, and the no-network and no-more-data
     * branches call it directly.
     */
    private void stopRefresh() {
        circleList.onRefreshComplete(false, true);
    }

    /**
     * 注册广播接收者 删除帖子
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Action_DeletePost);
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * A guest (empty userId) who taps tab 1 is sent to the login chooser with extra last=5; any
     * other tap selects the tab. userId is reloaded in onResume.
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabType = 0;

        public TabClickListener(int tabType) {
            this.tabType = tabType;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(userId) && tabType == 1) {
                Intent intent = new Intent(mContext, LoginSelectActivity.class);
                intent.putExtra("last", 5);
                startActivity(intent);
            } else {
                setTabSelection(tabType);
            }

        }

    }

    /**
     * 获取圈子热门推荐话题
     */
    private void getHomeRecommendCircle() {
        // Refills circles only when the response has at least one item, so an empty response keeps
        // the previous recommendations on screen.
        HomeRecommendLabelRequest request = new HomeRecommendLabelRequest(mContext, userId);
        request.sendRequst(new JRequestListener<Circle>() {

            @Override
            public void onRequSuccess(ReturnData<Circle> result) {
                if (result != null && result.getData().size() != 0) {
                    DebugLog.debug(TAG, "circles:" + result.getData());

                    circles.clear();
                    circles.addAll(result.getData());
                    horizontalAdapter.setData(circles);
                }
            }

            @Override
            public void onRequFail(boolean isReLogin, Exception error, ReturnData<Circle> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }

        });

    }

    /**
     * 获取置顶帖子
     */
    private void getForumTop() {
        // The request is built with "5". A non-empty result shows the divider and rebuilds the
        // pinned rows. Success leaves the pull indicator to getForumList, while failure ends it
        // here.
        TopPostsRequest request = new TopPostsRequest(mContext, "5");
        request.sendRequst(new JRequestListener<Forum>() {
            @Override
            public void onRequSuccess(ReturnData<Forum> result) {
                if (result != null && result.getData().size() != 0) {

                    line_circle.setVisibility(View.VISIBLE);
                    topForums.clear();
                    topForums.addAll(result.getData());
                    addTopForum(topForums);
                    DebugLog.debug(TAG, "topForum:" + topForums.toString());
                }
            }

            @Override
            public void onRequFail(boolean isReLogin, Exception error, ReturnData<Forum> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
                stopRefresh();
            }

        });

    }

    /**
     * 获取论坛列表(三种类型都在此方法内执行)
     * 
     * @param type
     * @param lastId
     *            上次最后一条id
     * @param isRefresh
     */
    private void getForumList(String type, String lastId, final boolean isRefresh) {
        // tabIndex is copied when the request starts; a response that arrives after the user has
        // switched tabs is dropped before the list is touched.
        final int requestTab = tabIndex;
        HomePostsRequest request = new HomePostsRequest(mContext, type, lastId, userId);
        request.sendRequst(new JRequestListener<Forum>() {

            @Override
            public void onRequSuccess(ReturnData<Forum> result) {
                if (requestTab != tabIndex) {
                    return;
                }
                // 如果刷新就不需要分页
                if (isRefresh) {
                    forums.clear();
                }
                // A page under 10 items marks the end: 7 items sets hasMore false, 10 sets it
                // true. A null or empty result adds nothing and leaves hasMore as it was.
                if (result != null && result.getData().size() != 0) {
                    if (result.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    forums.addAll(result.getData());
                }

                // The layout state follows the whole list after the merge: an empty list shows the
                // no-data layout, otherwise the layout hides and the content appears.
                if (forums.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                stopRefresh();
            }

            @Override
            public void onRequFail(boolean isReLogin, Exception error, ReturnData<Forum> result) {
                // When the server returns a message, that message is shown, the refresh
                // indicator is ended and an empty list shows the retry layout.
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                    stopRefresh();
                    if (forums.isEmpty()) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                    }
                } else {
                    // A null result ends the pull and shows the error layout even when posts are
                    // already listed.
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }

            }

        });

    }

    /**
     * 按用户id获取签到信息
     * 
     * @param userId
     */
    private void getSignByUserId(String userId) {
        SignRequest request = new SignRequest(mContext, userId);
        request.postRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }

            @Override
            public void onRequFail(boolean isReLogin, Exception error, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }

        });

    }

    /**
     * 动态加载 置顶的数据数据
     * 
     * @param topForums
     */
    private void addTopForum(List<Forum> topForums) {
        // Old rows are removed first, so a second call replaces the pinned rows instead of adding
        // to them.
        ll_top_circle_layout.removeAllViews();

        int size = topForums.size();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_circle_top_item_layout, null);
            RelativeLayout rl_recommend_item = (RelativeLayout) view.findViewById(R.id.rl_recommend_item);
            final TextView tv_circle_top_title = (TextView) view.findViewById(R.id.tv_circle_top_title);
            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            CircleView bg_view = (CircleView) view.findViewById(R.id.bg_view);
            bg_view.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff507f));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTag(i);
            final Forum forum = topForums.get(i);
            tv_circle_top_title.setText(forum.getTitle());
            rl_recommend_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tap opens the post only when there is a connection and isFastClick
                    // returns false.
                    if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
                    } else if (!AppUtils.isFastClick()) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ForumDetailActivity.class);
                        intent.putExtra("PostType", forum.getPostType());
                        intent.putExtra("TableInfoId", forum.getTableInfoId());
                        intent.putExtra("PostId", forum.getID());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    }
                }
            });

            // Only the last row shows line2: with 3 pinned posts index 2 shows it and indexes 0
            // and 1 hide it.
            if (i == size - 1) {
                line2.setVisibility(View.VISIBLE);
            } else {
                line2.setVisibility(View.GONE);
            }

            ll_top_circle_layout.addView(view);
        }
    }

    /**
     * 设置选中的tab标签
     * 
     * @param index
     */
    private void setTabSelection(int index) {
        // Each case colours the chosen tab in both tab rows, stores tabIndex, sets the adapter's
        // tab type (1 for tabs 0 and 1, 2 for tab 2) and reloads the first page, replacing the
        // list. Any other index does nothing.
        switch (index) {
        case 0:
            tv_hot.setTextColor(getResources().getColor(R.color.color_ff507f));
            tv_refresh.setTextColor(getResources().getColor(R.color.color_4e4e4e));

            tv_hot_1.setTextColor(getResources().getColor(R.color.color_ff507f));
            tv_refresh_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_question_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_question.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            this.tabIndex = 0;
            adapter.setCirleTabType(1);
            getForumList("1", "", true);
            break;
        case 1:
            tv_hot.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_refresh.setTextColor(getResources().getColor(R.color.color_ff507f));

            tv_hot_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_refresh_1.setTextColor(getResources().getColor(R.color.color_ff507f));
            tv_question_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_question.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            this.tabIndex = 1;
            adapter.setCirleTabType(1);
            getForumList("4", "", true);
            break;
        case 2:
            tv_hot.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_refresh.setTextColor(getResources().getColor(R.color.color_4e4e4e));

            tv_hot_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_refresh_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
            tv_question_1.setTextColor(getResources().getColor(R.color.color_ff507f));
            tv_question.setTextColor(getResources().getColor(R.color.color_ff507f));
            adapter.setCirleTabType(2);
            this.tabIndex = 2;
            getForumList("5", "", REFRESH);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onClickView(View v, int id) {
        // Clicks are ignored while isFastClick returns true.
        if (!AppUtils.isFastClick()) {
            String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
            switch (id) {
            case R.id.fragment_circle_top:
                startActivity(new Intent(mContext, CircleAllActivity.class));
                break;

            case R.id.iv_circle_activity:// 圈子底部活动按钮
                startActivity(new Intent(mContext, CircleInvolvementActivity.class));
                break;
            case R.id.iv_circle_followme:// 进入科普界面
                startActivity(new Intent(mContext, PopScienceMoreActivity.class));
                break;
            case R.id.iv_circle_question:// 跳转到求方案界面
                Intent mIntent = new Intent(mContext, SeekingSchemeActivity.class);
                // The ask-for-plan screen gets AppConfig.appCode as its label id and a fixed
                // title.
                mIntent.putExtra("LableId", AppConfig.appCode);
                mIntent.putExtra("className", "求方案");
                startActivity(mIntent);
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // userId is read from preferences on every resume, so a login or logout elsewhere changes
        // the tab 1 login check and the id sent by later requests.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");

        // 用户退出了刷新圈子热贴
        if (isLogOut) {
            DebugLog.debug(TAG, "用户退出了");
            setTabSelection(0);
            // The static flag is cleared after one reselect, so later resumes do not reload tab 0
            // again.
            isLogOut = false;
        }
        // Recommended circles are fetched on every resume.
        getHomeRecommendCircle();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData and uses the same context.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 判断活动是否在线
     */
    private void getHuoDongState() {
        ActivityStateRequest request = new ActivityStateRequest(mContext);
        request.sendRequst(new JRequestListener<ActivityState>() {

            @Override
            public void onRequSuccess(ReturnData<ActivityState> result) {
                if (result != null) {
                    ActivityState activityState = result.getSingleData();
                    // A state above 0 shows the activity-online badge; 0 or less hides it.
                    if (activityState.getState() > 0) {
                        iv_activity_online.setVisibility(View.VISIBLE);
                    } else {
                        iv_activity_online.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequFail(boolean isReLogin, Exception error, ReturnData<ActivityState> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }

        });
    }
}
