/*
 * Shows one circle as a pull-to-refresh list of posts under a large header. The header holds the
 * circle name, owner, follow state, up to five member avatars, a strip of sub-labels, recommended
 * posts and an ad banner. Each part is filled by its own asynchronous request, whose success
 * callback rewrites a shared list or view; circleId is the shared key, and a label tap or an
 * "ExternalTag:" event replaces it, so every later load uses the new value. forums is shared with
 * CircleListViewAdapter and is only cleared or appended: tabIndex picks post type "1" or "3", and
 * the last post's ID pages forward. initData depends on mContext and the views set up in initView,
 * and registers an EventBus subscription that onDestroy removes. A floating button toggles an arc
 * menu of posting shortcuts that fly out of the button and back into it.
 */
package com.velnonix.circle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.ImLoginManager;
import com.zennenor.OpenImSubActivity;
import com.velnonix.adapter.CircleLablesAdapter;
import com.velnonix.adapter.CircleListViewAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.AdListRequest;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.request.CircleDetailsByUserRequest;
import com.velnonix.request.CirclePostListRequest;
import com.velnonix.request.CirclePostsRequest;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.request.SuperCircleListRequest;
import com.velnonix.entity.Ads;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.CircleType;
import com.velnonix.entity.Forum;
import com.velnonix.entity.SuperCircle;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mall.CouponActivity;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.AnimationProperties;
import com.velnonix.util.AppUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.HorizontalListView;
import com.velnonix.view.arcview.ArcLayout;
import com.velnonix.webview.WebShareActivity;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.pelsaria.velnonix.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 圈子主界面
 */
public class CircleDetailNewActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = CircleDetailNewActivity.class.getName();
    /**
     * Assigned at the top of initView, before headerView() inflates anything, because header
     * inflation, every adapter and every request below take this context.
     */
    private Context mContext;
    /* 是否关注 可否取消关注 1未关注，2关注 */
    private int attention = 1;

    /**
     * Pulls in both directions; its inner ListView carries the inflated header as a non-selectable
     * header row, so list positions and indexes in forums are offset (see onItemClick).
     */
    private PullToRefreshListView circleList;
    /**
     * Set by headerView(); initView adds a header only while this is still null, so the header row
     * is added once.
     */
    private View headerView;
    /**
     * Full-screen overlay behind the arc menu: onFabClick and the animators show or hide it, and
     * tapping it closes the open menu.
     */
    private View menuLayout;
    /**
     * Each child is a menu item that fabShow and fabHide animate individually, measured relative
     * to float_to_post.
     */
    private ArcLayout arcLayout;
    /**
     * Tab row inside the header; the scroll listener keeps exactly one of this row and the pinned
     * ll_sub_tab_circle visible at a time.
     */
    private LinearLayout ll_head_tab_circle;

    /* 悬浮按钮 */
    private ImageView float_to_post;
    // 横向listview
    private HorizontalListView horizon_listview;
    /**
     * Works on the same lables list object that fillHeadData rebuilds in place, then refreshed
     * through setData.
     */
    private CircleLablesAdapter horizontalAdapter;
    /* 子圈头部悬浮分页快捷方式 */
    private LinearLayout ll_sub_tab_circle;
    // 圈子广告
    private LinearLayout ll_circle_ads;
    // 圈子广告
    private ImageView iv_circle_ads;
    // 点击子圈跳转
    private RelativeLayout rl_super_circle;
    /**
     * Five fixed avatar slots; getAllSuperByCircleId hides all five and then reveals the first N
     * for N returned avatars.
     */
    private ImageView iv_super_1;
    private ImageView iv_super_2;
    private ImageView iv_super_3;
    private ImageView iv_super_4;
    private ImageView iv_super_5;

    /**
     * Its isAccepted() result decides, for each posting shortcut, whether the protocol screen
     * opens first instead of the posting screen.
     */
    private ProtocolPrefs config;

    // 无数据时显示
    private RelativeLayout loading_nodata_layout;
    private TextView tv_left;
    private TextView tv_center;
    private TextView tv_right;
    // 针对圈子中的圈主及圈子名称
    private TextView tv_quan_main;
    /**
     * Opens a chat with the circle's admin; it needs circleLabel from a successful header load and
     * does nothing before that.
     */
    private ImageView iv_quan_message;

    /**
     * Copies of the header's back, title and follow controls placed in the activity layout; every
     * change to tv_center or tv_right is mirrored onto these so both stay identical.
     */
    private TextView tv_left_1;
    private TextView tv_center_1;
    private TextView tv_right_1;

    private LinearLayout ll_circle_layout;
    /**
     * Starts as the "circleId" intent extra and is replaced by a sub-label tap or an ExternalTag
     * event; follows, pulls, tab switches, the avatar-panel jump and the header reload in onResume
     * all read the current value.
     */
    private String circleId;  //圈子ID
    /**
     * Starts as the "className" intent extra and is overwritten by fillHeadData with the name from
     * the server, which the title tap and avatar-panel jump then pass on.
     */
    private String className; //圈名称
    /**
     * Read from preferences under "com.velnonix.infor"/"UserId", with an empty string as the
     * default when no user is stored; refreshed in initData, onResume and both follow calls.
     */
    private String userId;
    /**
     * Last header result, null until getCircleHeader first succeeds; iv_quan_message reads its
     * admin fields.
     */
    private CircleType circleLabel;
    private ListView listView;
    /**
     * Shared by reference with horizontalAdapter; fillHeadData clears and refills it with the "全部"
     * entry first, so it must not be reassigned.
     */
    private List<CircleLable> lables = new ArrayList<>();
    /**
     * Recommended posts shown as rows in ll_circle_layout; cleared on every recommendation
     * response.
     */
    private List<Forum> forumRecommends = new ArrayList<>();  //推荐列表

    /**
     * Avatars returned for the current circle, used only to feed the five iv_super slots.
     */
    private List<SuperCircle> superCircles = new ArrayList<>();//显示到头部的头像
    /**
     * Shared by reference with adapter, so it is only cleared and appended, never reassigned; its
     * last item's ID is the cursor for the next page.
     */
    private List<Forum> forums = new ArrayList<>();// 圈子下的帖子列表

    private CircleListViewAdapter adapter;
    /**
     * True only when the most recent page brought 10 or more posts; pull-up asks for another page
     * only while it is true.
     */
    private boolean hasMore;
    /**
     * Names for getForumList's isRefresh flag: REFRESH replaces the list with the first page,
     * UPDATA appends the next page.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;

    /**
     * Tab labels in the activity layout; the header has a matching pair (circle_tiezi_1,
     * circle_juyouhui_1), and setTabSelection colours all four so both rows agree.
     */
    private TextView circle_tiezi;
    private TextView circle_juyouhui;
    private TextView circle_tiezi_1;
    private TextView circle_juyouhui_1;
    private int tabIndex = 0;// 当前tab：0帖子，1聚优惠

    /**
     * Ads for the banner; only the first entry is displayed and only that one is opened on tap.
     */
    private List<Ads> hotAds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_detail_new_layout;
    }

    @Override
    protected void initView() {
        setTitleVisible(true);
        config = new ProtocolPrefs(this);
        mContext = this;

        // Both extras come from the starting intent; className is replaced later by the server
        // name once the header loads.
        circleId = getIntent().getStringExtra("circleId");
        className = getIntent().getStringExtra("className");

        float_to_post = (ImageView) findViewById(R.id.float_to_post);
        float_to_post.setOnClickListener(this);
        menuLayout = findViewById(R.id.menu_layout);
        arcLayout = (ArcLayout) findViewById(R.id.arc_layout);
        tv_left_1 = (TextView) findViewById(R.id.tv_left_1);
        tv_center_1 = (TextView) findViewById(R.id.tv_center_1);
        tv_right_1 = (TextView) findViewById(R.id.tv_right_1);
        tv_left_1.setOnClickListener(this);
        tv_center_1.setOnClickListener(this);
        tv_right_1.setOnClickListener(this);
        findViewById(R.id.ll_tab_note).setOnClickListener(this);
        findViewById(R.id.ll_tab_question).setOnClickListener(this);
        findViewById(R.id.ll_tab_post).setOnClickListener(this);

        // Tapping the dim overlay closes the open menu by passing the floating button to
        // onFabClick, but only when AppUtils.isFastClick() returns false.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isFastClick())
                    onFabClick(float_to_post);
            }
        });

        /* 子圈部头悬浮 */
        ll_sub_tab_circle = (LinearLayout) this.findViewById(R.id.ll_sub_tab_circle);

        circleList = (PullToRefreshListView) this.findViewById(R.id.prl_listview);
        listView = circleList.getRefreshableView();
        if (headerView == null) {
            // The third argument false makes the header row unselectable, so taps on it do not
            // reach this activity's onItemClick.
            listView.addHeaderView(headerView(), null, false);
        }
        adapter = new CircleListViewAdapter(mContext, forums);
        listView.setAdapter(adapter);
        // BOTH enables pull-down (reload everything) and pull-up (next page), handled by the
        // listener below.
        circleList.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);

        circleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // TYPE_UNKNOWN means no network. Pull-down reloads the avatars, header, ads and the first
                // page of the current tab.
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    // 得到所有达人头像
                    getAllSuperByCircleId(userId, circleId, "5");
                    // 获取话题列表头部
                    getCircleHeader(userId, circleId);
                    // 获取子圈下的广告
                    getSubCircleAds(circleId);
                    DebugLog.debug(TAG, "PullDown--tabIndex" + tabIndex);
                    /* 0：帖子；1：聚优惠 */
                    if (tabIndex == 0) {
                        // Post type "1" feeds tab 0 and "3" feeds tab 1; an empty lastId asks for
                        // the first page.
                        getForumList("1", circleId, "", REFRESH);
                    } else {
                        getForumList("3", circleId, "", REFRESH);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    stopRefresh();
                }
            }

            @Override
            public void onPullUpToRefresh() {
                // Every branch that sends no request calls stopRefresh itself, since otherwise the
                // pull indicator would stay spinning; request branches end it in getForumList's
                // callbacks.
                DebugLog.debug(TAG, "PullUp--tabIndex" + tabIndex);
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    if (forums.size() != 0) {
                        // Paging cursor: with 20 posts loaded, forums.get(19).getID() is sent as
                        // lastId and the returned page is appended.
                        String lastId = forums.get(forums.size() - 1).getID();
                        /* 0：帖子；1：聚优惠 */
                        if (tabIndex == 0) {
                            if (hasMore) {
                                getForumList("1", circleId, lastId, UPDATA);
                            } else {
                                ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                                stopRefresh();
                            }
                        } else {
                            if (hasMore) {
                                getForumList("3", circleId, lastId, UPDATA);
                            } else {
                                ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                                stopRefresh();
                            }
                        }
                    } else {
                        // An empty list gives no cursor, so pull-up only reports that there is no
                        // more data; a pull-down is needed to load the first page.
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
               /* 控制二级tab栏是否显示 */
                if (firstVisibleItem >= 2) {
                    ll_sub_tab_circle.setVisibility(View.VISIBLE);
                    ll_head_tab_circle.setVisibility(View.GONE);
                } else {
                    ll_head_tab_circle.setVisibility(View.VISIBLE);
                    ll_sub_tab_circle.setVisibility(View.GONE);
                }
            }
        });

        circle_tiezi = (TextView) findViewById(R.id.circle_tiezi);
        circle_juyouhui = (TextView) findViewById(R.id.circle_juyouhui);
        // Index 0 selects the posts tab and 1 the other tab; the header's copies get the same
        // listeners in headerView().
        circle_tiezi.setOnClickListener(new TabClickListener(0));
        circle_juyouhui.setOnClickListener(new TabClickListener(1));

    }

    @Override
    protected void initData() {
        // 获得userId
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        // 得到所有达人头像
        getAllSuperByCircleId(userId, circleId, "5");
        // The first load always uses post type "1", matching tabIndex's starting value of 0; the
        // header itself is loaded from onResume.
        getForumList("1", circleId, "", REFRESH);
        // 获取子圈下的广告
        getSubCircleAds(circleId);

        // Needed for onEventMainThread to receive String events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /* 填充头布局listview */
    private View headerView() {
        // Builds the list header and wires its controls; called once from initView, and sets
        // headerView as a side effect.
        headerView = View.inflate(mContext, R.layout.activity_sub_circle_detail_head_layout, null);
        /* tab滑块 */
        ll_head_tab_circle = (LinearLayout) headerView.findViewById(R.id.ll_head_tab_circle);
        // 获取子圈下的广告
        ll_circle_ads = (LinearLayout) headerView.findViewById(R.id.ll_circle_ads);
        iv_circle_ads = (ImageView) headerView.findViewById(R.id.iv_circle_ads);
        tv_left = (TextView) headerView.findViewById(R.id.tv_left);
        tv_center = (TextView) headerView.findViewById(R.id.tv_center);
        tv_right = (TextView) headerView.findViewById(R.id.tv_right);
        tv_quan_main = (TextView) headerView.findViewById(R.id.tv_quan_main);
        iv_quan_message = (ImageView) headerView.findViewById(R.id.iv_quan_message);
        // 无数据时显示
        loading_nodata_layout = (RelativeLayout) headerView.findViewById(R.id.rl_loading_nodata_layout);

        tv_left.setOnClickListener(this);
        tv_center.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_circle_ads.setOnClickListener(this);
        iv_quan_message.setOnClickListener(this);

        iv_super_1 = (ImageView) headerView.findViewById(R.id.iv_super_1);
        iv_super_2 = (ImageView) headerView.findViewById(R.id.iv_super_2);
        iv_super_3 = (ImageView) headerView.findViewById(R.id.iv_super_3);
        iv_super_4 = (ImageView) headerView.findViewById(R.id.iv_super_4);
        iv_super_5 = (ImageView) headerView.findViewById(R.id.iv_super_5);
        horizon_listview = (HorizontalListView) headerView.findViewById(R.id.horizon_listview);
        // 圈主推荐
        ll_circle_layout = (LinearLayout) headerView.findViewById(R.id.ll_circle_layout);
        // 达人头像整体点击跳转
        rl_super_circle = (RelativeLayout) headerView.findViewById(R.id.rl_super_circle);
        /* 二级页面分页快捷方式 */
        circle_tiezi_1 = (TextView) headerView.findViewById(R.id.circle_tiezi_1);
        circle_juyouhui_1 = (TextView) headerView.findViewById(R.id.circle_juyouhui_1);
        circle_tiezi_1.setOnClickListener(new TabClickListener(0));
        circle_juyouhui_1.setOnClickListener(new TabClickListener(1));

        // 配置listview的参数
        horizontalAdapter = new CircleLablesAdapter(mContext, lables);
        horizon_listview.setAdapter(horizontalAdapter);
        // The strip's parent view is handed to HorizontalListView.setNestedpParent as the strip is
        // wired into the header.
        horizon_listview.setNestedpParent((ViewGroup) horizon_listview.getParent());
        // Highlights position 0 before any labels arrive; once fillHeadData runs, position 0 is
        // the "全部" entry.
        horizontalAdapter.setSeclection(0);

        horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches the whole screen to the tapped label's ID; the "全部" entry carries the
                // parent circle's ID, so tapping it returns to the full circle. The first page of
                // the current tab reloads for the new ID.
                circleId = lables.get(position).getLableId();
                if (tabIndex == 0) {
                    getForumList("1", circleId, "", REFRESH);
                } else {
                    getForumList("3", circleId, "", REFRESH);
                }
                horizontalAdapter.setSeclection(position);
                horizontalAdapter.notifyDataSetChanged();
            }
        });

        rl_super_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped while circleId is empty, so the avatar panel only opens once an ID is
                // known.
                if (!TextUtils.isEmpty(circleId)) {
                    Intent intent = new Intent(mContext, SuperCircleTopActivity.class);
                    intent.putExtra("LableId", circleId);
                    intent.putExtra("className", className);
                    startActivity(intent);
                }
            }
        });

        return headerView;
    }

    /* 填充头部区域 */
    private void fillHeadData(CircleType labels) {
        // A null result leaves the header untouched; otherwise the title, owner, follow state,
        // label strip and recommendations are all refreshed from it.
        if (labels != null) {
            tv_center.setText(labels.getCircleName());
            tv_center_1.setText(labels.getCircleName());
            // Replaces the intent's className so later jumps (title tap, avatar panel) pass the
            // server's name.
            className = labels.getCircleName();
            tv_quan_main.setText("圈主：" + labels.getAdminName());
            // 圈子二级标签显示
            if (labels.getLabels().size() > 0) {
                horizon_listview.setVisibility(View.VISIBLE);
            } else {
                horizon_listview.setVisibility(View.GONE);
            }
            // 判断有无关注，1为已关注
            if (labels.getIsAttention() == 1) {
                tv_right.setText(R.string.concerned);
                tv_right_1.setText(R.string.concerned);
                attention = 2;
            } else {
                tv_right.setText(R.string.not_concerned);
                tv_right_1.setText(R.string.not_concerned);
                attention = 1;
            }
            // 组装二级标签，首项为全部
            lables.clear();
            // Synthetic first label "全部" whose ID is the circle's own ID, so selecting it loads
            // the unfiltered circle; the server's labels follow in their order.
            CircleLable lable = new CircleLable();
            lable.setLableId(labels.getCircleId());
            lable.setLableName("全部");
            lables.add(lable);
            lables.addAll(labels.getLabels());

            // queryItemEquals is given the rebuilt list and the current circleId before setData
            // refreshes the strip.
            horizontalAdapter.queryItemEquals(lables, circleId);
            horizontalAdapter.setData(lables);
            // 获得推荐话题
            getRecommendForum(labels.getCircleId());
        }
    }


    /**
     * @param userId
     * @param circleId
     * @Description 获得话题列表头部
     */
    private void getCircleHeader(String userId, String circleId) {
        // Fetches the circle's header data for this user; the result drives fillHeadData and is
        // kept in circleLabel for the admin chat button.
        new CircleDetailsByUserRequest(mContext, userId, circleId).sendRequst(new JRequestListener<CircleType>() {

            @Override
            public void onRequSuccess(ReturnData<CircleType> result) {
                // A response with an empty data list is ignored, leaving the previous header on
                // screen.
                if (result != null && result.getData().size() != 0) {
                    circleLabel = result.getSingleData();
                    DebugLog.debug(TAG, circleLabel.toString());
                    fillHeadData(circleLabel);
                }
            }

            @Override
            public void onRequFail(boolean isTokenTimeOut, Exception e, ReturnData<CircleType> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * @Description 获得所有达人头像
     */
    private void getAllSuperByCircleId(String userId, String circleId, String type) {

        // Loads circle avatars; the "5" type argument is passed through as it is.
        new SuperCircleListRequest(mContext, userId, circleId, type).sendRequst(new JRequestListener<SuperCircle>() {

            @Override
            public void onRequSuccess(ReturnData<SuperCircle> result) {
                // All slots are hidden and the list cleared before showing new ones, so a smaller
                // later response does not leave old faces: 4 avatars followed by a 2-avatar reload
                // shows only slots 1 and 2.
                superCircles.clear();
                iv_super_1.setVisibility(View.GONE);
                iv_super_2.setVisibility(View.GONE);
                iv_super_3.setVisibility(View.GONE);
                iv_super_4.setVisibility(View.GONE);
                iv_super_5.setVisibility(View.GONE);
                // An empty or null result leaves all five slots hidden; each branch below reveals
                // exactly slots 1 to N and loads face N into slot N.
                if (result != null && result.getData().size() != 0) {
                    superCircles.addAll(result.getData());
                    int superCount = superCircles.size();
                    if (superCount == 1) {
                        iv_super_1.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,
                                R.color.default_pic);
                        DebugLog.debug(TAG, "达人1");
                    } else if (superCount == 2) {
                        iv_super_1.setVisibility(View.VISIBLE);
                        iv_super_2.setVisibility(View.VISIBLE);
                        DebugLog.debug(TAG, "达人2");
                        ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,
                                R.color.default_pic);
                    } else if (superCount == 3) {
                        iv_super_1.setVisibility(View.VISIBLE);
                        iv_super_2.setVisibility(View.VISIBLE);
                        iv_super_3.setVisibility(View.VISIBLE);
                        DebugLog.debug(TAG, "达人3");
                        DebugLog.debug(TAG, "UserFace1：" + superCircles.get(0).getUserFace() + "UserFace2："
                                + superCircles.get(1).getUserFace() + "UserFace3：" + superCircles.get(2).getUserFace());
                        ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3,
                                R.color.default_pic);
                    } else if (superCount == 4) {
                        iv_super_1.setVisibility(View.VISIBLE);
                        iv_super_2.setVisibility(View.VISIBLE);
                        iv_super_3.setVisibility(View.VISIBLE);
                        iv_super_4.setVisibility(View.VISIBLE);
                        DebugLog.debug(TAG, "达人4");
                        ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(3).getUserFace(), iv_super_4,
                                R.color.default_pic);
                    } else if (superCount == 5) {
                        iv_super_1.setVisibility(View.VISIBLE);
                        iv_super_2.setVisibility(View.VISIBLE);
                        iv_super_3.setVisibility(View.VISIBLE);
                        iv_super_4.setVisibility(View.VISIBLE);
                        iv_super_5.setVisibility(View.VISIBLE);
                        DebugLog.debug(TAG, "达人5");
                        ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(3).getUserFace(), iv_super_4,
                                R.color.default_pic);
                        ImageLoaderUtil.displayImageCached(superCircles.get(4).getUserFace(), iv_super_5,
                                R.color.default_pic);
                    }
                }
            }

            @Override
            public void onRequFail(boolean isTokenTimeOut, Exception e, ReturnData<SuperCircle> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // One dispatcher for back, title, follow, floating button, posting shortcuts, ad banner
        // and admin chat; the header control and its activity-layout copy share each case.
        switch (view.getId()) {
            case R.id.tv_left:
            case R.id.tv_left_1:
                finish();
                break;
            case R.id.tv_center:
            case R.id.tv_center_1:
                Intent intent = new Intent(mContext, CircleAllLablesActivity.class);
                intent.putExtra("className", className);
                startActivity(intent);
                break;
            case R.id.tv_quan_attention:
            case R.id.tv_right:
            case R.id.tv_right_1:
                // An empty stored user ID means no login, so the login screen opens with "last"
                // set to 5 instead of following.
                String id_user = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId",
                        "");
                if (TextUtils.isEmpty(id_user)) {
                    Intent intent2 = new Intent(mContext, LoginSelectActivity.class);
                    intent2.putExtra("last", 5);
                    startActivity(intent2);
                } else {
                    // attention 1 follows at once; attention 2 asks for confirmation first, and
                    // only the positive button sends the unfollow request.
                    if (attention == 1) {
                        addAttentionCircleByUserId(circleId);
                    } else if (attention == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(R.string.confirm_cancel_circle);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                cancelAttentionCircleByUserId(circleId);
                            }
                        });

                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });

                        builder.create().show();
                    }
                }
                break;
            case R.id.float_to_post:
                onFabClick(view);
                break;
            case R.id.ll_tab_note:
                // Each posting shortcut needs a login; otherwise the login screen opens with an
                // empty "last" extra.
                String id_userss = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                        "UserId", "");
                if (TextUtils.isEmpty(id_userss)) {
                    Intent intent2 = new Intent(this, LoginSelectActivity.class);
                    intent2.putExtra("last", "");
                    startActivity(intent2);
                } else {
                    // Closes the arc menu (the floating button is selected while it is open)
                    // before leaving, so the menu is collapsed on return.
                    onFabClick(float_to_post);
                    // If the protocol is not yet accepted the protocol screen is opened with this
                    // shortcut's arguments instead of the posting screen.
                    if (!config.isAccepted()) {
                        ProtocolActivity.startAcceptProtocol(this, 2, "", "");
                    } else {
                        Intent intent1 = new Intent(mContext, ShareActivitys.class);
                        intent1.putExtra("circleid", "");
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.ll_tab_question:

                String id_usersss = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                        "UserId", "");
                if (TextUtils.isEmpty(id_usersss)) {
                    Intent intent2 = new Intent(this, LoginSelectActivity.class);
                    intent2.putExtra("last", "");
                    startActivity(intent2);
                } else {
                    onFabClick(float_to_post);
                    if (!config.isAccepted()) {
                        ProtocolActivity.startAcceptProtocol(this, 3, "", "shuo");
                    } else {
                        Intent intent1 = new Intent(mContext, ShuoActivity.class);
                        intent1.putExtra("circleid", "");
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.ll_tab_post:
                String id_usersssss = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                        "UserId", "");
                if (TextUtils.isEmpty(id_usersssss)) {
                    Intent intent2 = new Intent(this, LoginSelectActivity.class);
                    intent2.putExtra("last", "");
                    startActivity(intent2);
                } else {
                    onFabClick(float_to_post);
                    if (!config.isAccepted()) {
                        ProtocolActivity.startAcceptProtocol(this, 1, "", "consult");
                    } else {
                        Intent intent1 = new Intent(mContext, ConsultActivity.class);
                        intent1.putExtra("circleid", "");
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.iv_circle_ads:
                // Only the first ad is used. Ad type "1" opens a post screen chosen by post type
                // ("7", "8" or any other), "2" a coupon detail, "3" the coupon list, "5" the
                // detail screen keyed by ad ID, and any other type a web page given the whole Ads
                // object.
                if (hotAds.size() > 0) {
                    if ("1".equals(hotAds.get(0).getAdType())) {
                        if ("7".equals(hotAds.get(0).getPostType())) {
                            Intent intent3 = new Intent();
                            intent3.setClass(mContext, SignUpDetailActivity.class);
                            intent3.putExtra("PostType", hotAds.get(0).getPostType());
                            intent3.putExtra("TableInfoId", hotAds.get(0).getAdId());
                            intent3.putExtra("Id", hotAds.get(0).getPostId());
                            intent3.putExtra("typeJump", "");
                            startActivity(intent3);
                        } else if ("8".equals(hotAds.get(0).getPostType())) {
                            Intent intent3 = new Intent();
                            intent3.setClass(mContext, AskPlasticPostDetailActivity.class);
                            intent3.putExtra("PostType", hotAds.get(0).getPostType());
                            intent3.putExtra("TableInfoId", hotAds.get(0).getAdId());
                            intent3.putExtra("typeJump", "");
                            startActivity(intent3);
                        } else {
                            Intent intent3 = new Intent();
                            intent3.setClass(mContext, ForumDetailActivity.class);
                            intent3.putExtra("PostType", hotAds.get(0).getPostType());
                            intent3.putExtra("TableInfoId", hotAds.get(0).getAdId());
                            intent3.putExtra("PostId", hotAds.get(0).getPostId());
                            intent3.putExtra("typeJump", "");
                            startActivity(intent3);
                        }
                    } else if ("2".equals(hotAds.get(0).getAdType())) {
                        Intent intent3 = new Intent(mContext, CouponDetailActivity.class);
                        intent3.putExtra("ID", hotAds.get(0).getAdId());
                        startActivity(intent3);
                    } else if ("3".equals(hotAds.get(0).getAdType())) {
                        startActivity(new Intent(mContext, CouponActivity.class));
                    } else if ("5".equals(hotAds.get(0).getAdType())) {
                        Intent intent4 = new Intent(mContext, AskPlasticDetailActivity.class);
                        intent4.putExtra("adId", hotAds.get(0).getAdId());
                        startActivity(intent4);
                    } else {
                        Intent intent5 = new Intent(mContext, WebShareActivity.class);
                        intent5.putExtra("ads", hotAds.get(0));
                        startActivity(intent5);
                    }
                }

                break;
            case R.id.iv_quan_message:
                // 圈子信息尚未加载时不处理
                if (circleLabel == null) {
                    break;
                }
                // Updates the IM login data with the current user and the circle admin's ID before
                // opening the chat screen, which gets the admin's name and the circle account.
                String currentUserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
                        "UserId", "");
                ImLoginManager.getInstance().updateBaichuanData(mContext, currentUserId, circleLabel.getAdminId());
                Intent intent4 = new Intent(mContext, OpenImSubActivity.class);
                intent4.putExtra("admin", circleLabel.getAdminName());
                intent4.putExtra("subKefuId", circleLabel.getCircleAccount());
                startActivity(intent4);

                break;
            default:
                break;
        }
    }

    /**
     * @param circleId
     * @Description 添加关注
     */
    private void addAttentionCircleByUserId(String circleId) {
        // Re-reads the user ID so a login done after the screen opened is used; the user name and
        // the "5" type go with it.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        String userName = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserName", "");
        new AddAttentionRequest(mContext, userId, userName, "5", circleId).sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> result) {
                // The label flips to followed and attention becomes 2 only on success with a
                // non-null result; a failure just toasts the server message and leaves the state
                // as it was.
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                    tv_right.setText(R.string.concerned);
                    tv_right_1.setText(R.string.concerned);
                    attention = 2;
                }
            }

            @Override
            public void onRequFail(boolean isTokenTimeOut, Exception e, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * @param circleId
     * @Description 取消关注
     */
    private void cancelAttentionCircleByUserId(String circleId) {
        // Mirror of addAttentionCircleByUserId: the user ID is re-read, and on success both labels
        // return to not followed and attention to 1.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        new CancelAttentionRequest(mContext, userId, "5", circleId).sendRequst(new JRequestListener<String>() {

            @Override
            public void onRequSuccess(ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                    tv_right.setText(R.string.not_concerned);
                    tv_right_1.setText(R.string.not_concerned);
                    attention = 1;
                }
            }

            @Override
            public void onRequFail(boolean isTokenTimeOut, Exception e, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * Receives String events on the main thread. For "ExternalTag:<id>", e.g. "ExternalTag:42",
     * circleId becomes "42" and avatars, ads and the current tab's first page reload. The header
     * is not reloaded here; it follows on the next onResume.
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        // indexOf must be above 0, so an event with no colon or one starting with ":" is ignored.
        if (event.indexOf(":") > 0) {
            if ("ExternalTag".equals(event.split(":")[0])) {
                circleId = event.split(":")[1];
                getAllSuperByCircleId(userId, circleId, "5");
                getSubCircleAds(circleId);
                if (tabIndex == 0) {
                    getForumList("1", circleId, "", REFRESH);
                } else {
                    getForumList("3", circleId, "", REFRESH);
                }
            }
        }
    }

    /**
     * @Description 获得推荐话题
     */
    private void getRecommendForum(String circleId) {
        // Loads the circle's recommended posts; the 4 is passed to the request as given.
        new CirclePostsRequest(mContext, circleId, 4).sendRequst(new JRequestListener<Forum>() {

            @Override
            public void onRequSuccess(ReturnData<Forum> result) {
                // Old rows and data are cleared on every success, so an empty response leaves the
                // recommendation block empty.
                ll_circle_layout.removeAllViews();
                forumRecommends.clear();
                if (result != null && result.getData().size() != 0) {
                    forumRecommends.addAll(result.getData());
                    DebugLog.debug(TAG, "top:" + forumRecommends.toString());
                    addRecommendForum(forumRecommends);
                }
            }

            @Override
            public void onRequFail(boolean isTokenTimeOut, Exception e, ReturnData<Forum> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }

    /**
     * @param forumDatas
     * @Description 添加推荐话题底部
     */
    private void addRecommendForum(List<Forum> forumDatas) {
        // Inflates one row per post into ll_circle_layout, which the caller has already emptied;
        // rows take full width and carry their index as a tag.
        int size = forumDatas.size();
        for (int i = 0; i < size; i++) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_card_top_item_layout, null);
            RelativeLayout rl_recommend_item = (RelativeLayout) convertView.findViewById(R.id.rl_recommend_item);
            TextView tv_circle_top_title = (TextView) convertView.findViewById(R.id.tv_circle_top_title);
            TextView tv_circle_top_name = (TextView) convertView.findViewById(R.id.tv_circle_top_name);
            View line1 = convertView.findViewById(R.id.line1);
            View line2 = convertView.findViewById(R.id.line2);
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(vp);
            convertView.setTag(i);
            final Forum item = forumDatas.get(i);
            tv_circle_top_title.setText(item.getTitle());
            tv_circle_top_name.setText(item.getUserNickName());

            rl_recommend_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps check the network first and otherwise open the post with its type,
                    // table-info ID and post ID.
                    if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
                    } else {
                        Intent intent5 = new Intent();
                        intent5.setClass(mContext, ForumDetailActivity.class);
                        intent5.putExtra("PostType", item.getPostType());
                        intent5.putExtra("TableInfoId", item.getTableInfoId());
                        intent5.putExtra("PostId", item.getID());
                        intent5.putExtra("typeJump", "");
                        startActivity(intent5);
                    }
                }
            });

            // Only the last row shows its bottom divider: with 4 posts, row index 3 shows line2
            // and rows 0 to 2 hide it.
            if (i == size - 1) {
                line2.setVisibility(View.VISIBLE);
            } else {
                line2.setVisibility(View.GONE);
            }
            ll_circle_layout.addView(convertView);
        }
    }

    /**
     * @param postType
     * @param circleId
     * @param lastId
     * @param isRefresh
     * @Description 获得圈子中的帖子列表
     */
    private void getForumList(String postType, String circleId, String lastId, final boolean isRefresh) {
        // isRefresh true (REFRESH) clears forums before the page is added; false (UPDATA) appends.
        // A page of fewer than 10 posts, or an empty response, ends paging.
        new CirclePostListRequest(mContext, circleId, postType, lastId, userId).sendRequst(new JRequestListener<Forum>() {

            @Override
            public void onRequSuccess(ReturnData<Forum> result) {
                // On REFRESH the list is cleared even when the response is empty, so switching to
                // a tab or label with no posts shows the no-data view rather than old posts.
                if (isRefresh) {
                    forums.clear();
                }
                if (result != null && result.getData().size() != 0) {
                    forums.addAll(result.getData());
                    // For example, a page of 10 keeps hasMore true and a page of 7 sets it false,
                    // so the next pull-up only shows the no-more-data toast.
                    if (result.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                } else {
                    hasMore = false;
                }

                // The no-data view sits inside the header and follows the merged list, not the
                // latest page: an empty appended page keeps it hidden.
                if (forums.isEmpty()) {
                    loading_nodata_layout.setVisibility(View.VISIBLE);
                } else {
                    loading_nodata_layout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // Both success and failure end the pull indicator, so every request started by a
                // pull finishes it.
                stopRefresh();
            }

            @Override
            public void onRequFail(boolean isTokenTimeOut, Exception e, ReturnData<Forum> result) {
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
                stopRefresh();
            }
        });
    }

    private void stopRefresh() {
        // Closes the refresh indicator on circleList; reached from every pull outcome, whether a
        // request ran or not.
        circleList.onRefreshComplete(false, true);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user ID and reloads the header each time the screen returns, so follow
        // state reflects a login done on another screen.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        getCircleHeader(userId, circleId);

        // Analytics session start, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initData so this activity stops receiving String
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示帖子，1表示聚优惠
     */
    private void setTabSelection(int index) {
        // Colours both tab rows (activity and header copies) and always reloads the first page,
        // even when the same tab is tapped again.
        switch (index) {
            case 0:
                // 选中帖子tab，改变文字颜色
                circle_tiezi.setTextColor(getResources().getColor(R.color.color_ff507f));
                circle_juyouhui.setTextColor(getResources().getColor(R.color.color_4e4e4e));
                circle_tiezi_1.setTextColor(getResources().getColor(R.color.color_ff507f));
                circle_juyouhui_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
                tabIndex = 0;
                getForumList("1", circleId, "", REFRESH);
                break;
            case 1:
                // 选中聚优惠tab，改变文字颜色
                circle_tiezi.setTextColor(getResources().getColor(R.color.color_4e4e4e));
                circle_juyouhui.setTextColor(getResources().getColor(R.color.color_ff507f));
                circle_tiezi_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
                circle_juyouhui_1.setTextColor(getResources().getColor(R.color.color_ff507f));
                tabIndex = 1;
                getForumList("3", circleId, "", REFRESH);
                break;
            default:
                break;
        }

    }

    /**
     * One instance per tab label; both the pinned and the header rows use it, so either row
     * changes the same tabIndex.
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabPosition = 0;

        public TabClickListener(int pos) {
            this.tabPosition = pos;
        }

        @Override
        public void onClick(View v) {
            setTabSelection(tabPosition);
        }
    }


    /**
     * Toggles the arc menu: the button's selected state means the menu is open. On API 11 and
     * later it animates; below that it only swaps visibility and icon. The selected flag flips
     * last, after the branch was chosen from its old value.
     */
    private void onFabClick(View v) {
        if (v.isSelected()) {
            if (Build.VERSION.SDK_INT >= 11) {
                fabHide();
            } else {
                menuLayout.setVisibility(View.INVISIBLE);
                float_to_post.setImageResource(R.drawable.btn_circle_send);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 11) {
                fabShow();
            } else {
                menuLayout.setVisibility(View.VISIBLE);
                float_to_post.setImageResource(R.drawable.btn_circle_close);
            }
        }

        v.setSelected(!v.isSelected());
    }

    @TargetApi(11)
    private void fabShow() {
        // The overlay must be visible before the animation starts so the items can be seen flying
        // out; the icon switches to the close image.
        menuLayout.setVisibility(View.VISIBLE);
        float_to_post.setImageResource(R.drawable.btn_circle_close);

        List<Animator> animList = new ArrayList<>();
        int arcChildCount = arcLayout.getChildCount();

        for (int i = 0; i < arcChildCount; i++) {
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }

        AnimatorSet animSet = new AnimatorSet();//动画集合
        // All items move together over 400 ms; the overshoot interpolator lets them pass their
        // final position slightly before settling.
        animSet.setDuration(400);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(animList);
        animSet.start();
    }

    @TargetApi(11)
    private void fabHide() {
        // The icon switches back at once, while the overlay stays visible until the flight ends.
        float_to_post.setImageResource(R.drawable.btn_circle_send);

        List<Animator> animList = new ArrayList<>();

        // Hide animators are collected from the last child to the first; playTogether still starts
        // them all together.
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
        }

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AnticipateInterpolator());
        animSet.playTogether(animList);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the overlay only at the end of the animation keeps the items visible
                // while they fly back into the button.
                menuLayout.setVisibility(View.GONE);
            }
        });

        animSet.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
            ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
        } else {
            // The first two list positions are treated as rows ahead of the posts, so position 2
            // maps to forums index 0; for example position 5 opens forums.get(3).
            if (position > 1) {
                int index = position - 2;
                Intent intent5 = new Intent();
                intent5.setClass(mContext, ForumDetailActivity.class);
                intent5.putExtra("PostType", forums.get(index).getPostType());
                intent5.putExtra("TableInfoId", forums.get(index).getTableInfoId());
                intent5.putExtra("PostId", forums.get(index).getID());
                intent5.putExtra("typeJump", "");
                startActivity(intent5);
            }
        }
    }

    /**
     * @Description 获取子圈下的广告
     */
    private void getSubCircleAds(String circleId) {
        // "app_circle_detail" selects the ad slot for this screen.
        new AdListRequest(mContext, "app_circle_detail", "1", circleId)
                .sendRequst(new JRequestListener<Ads>() {
                    @Override
                    public void onRequSuccess(ReturnData<Ads> result) {
                        // The list is cleared first so the banner and click target always match
                        // the latest response; an empty response hides the banner block.
                        hotAds.clear();
                        if (result != null && result.getData().size() != 0) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                Ads ads = result.getData().get(i);
                                // Each ad's link URL is rewritten through
                                // StringUtils.addAppOsParam before storing, so the web share
                                // screen receives the rewritten link.
                                ads.setLinkUrl(StringUtils.addAppOsParam(ads.getLinkUrl()));
                                hotAds.add(ads);
                            }
                            DebugLog.debug(TAG, "hotads:" + hotAds.toString());
                            ll_circle_ads.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImageCached(hotAds.get(0).getPicUrl(), iv_circle_ads,
                                    R.color.default_pic);
                        } else {
                            ll_circle_ads.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onRequFail(boolean isTokenTimeOut, Exception e, ReturnData<Ads> result) {
                        if (result != null) {
                            ToastUtils.showShortToast(mContext, result.getMsg());
                        }
                    }
                });
    }

    @TargetApi(11)
    private Animator createShowItemAnimator(View item) {

        // Offset from the item's current position to the button. getX() includes any translation,
        // which is why fabHide resets translation to 0. For example, button x 600 and item x 400
        // give dx 200.
        float dx = float_to_post.getX() - item.getX();
        float dy = float_to_post.getY() - item.getY();

        // The item is moved onto the button before the animator runs, so the first frame starts
        // there rather than jumping; it then returns to its layout place while turning twice (0 to
        // 720 degrees).
        item.setRotation(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimationProperties.ofRotation(0f, 720f),
                AnimationProperties.ofTranslationX(dx, 0f),
                AnimationProperties.ofTranslationY(dy, 0f)
        );

        return anim;
    }

    @TargetApi(11)
    private Animator createHideItemAnimator(final View item) {
        // Same offset as on show; the item travels from its layout place into the button while its
        // rotation runs from 720 back to 0.
        float dx = float_to_post.getX() - item.getX();
        float dy = float_to_post.getY() - item.getY();

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimationProperties.ofRotation(720f, 0f),
                AnimationProperties.ofTranslationX(0f, dx),
                AnimationProperties.ofTranslationY(0f, dy)
        );

        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Translation is cleared once the item reaches the button, so the next fabShow
                // reads getX() as the plain layout position; without it, dx would be measured from
                // the button and come out near 0.
                item.setTranslationX(0f);
                item.setTranslationY(0f);

            }
        });

        return anim;
    }
}
