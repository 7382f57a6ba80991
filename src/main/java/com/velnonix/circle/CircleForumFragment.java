/*
 * Shows one circle's forum posts as a paged list with a header and a loading footer. initData
 * loads the first page with an empty fromid, and each later page is requested with the ID of the
 * last post held so far. The ListView tag works as a state value: 1 means idle with more pages, 2
 * means loading, 3 means no more pages, and 4 means the first page was empty. setPullTag keeps the
 * footer in step with that state. String events from EventBus can switch circleId and reload from
 * the start, and responses for any circle other than the current one are dropped.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnonix.adapter.CircleListViewAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CirclePostListRequest;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.AppUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子论坛页面
 */
public class CircleForumFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = CircleForumFragment.class.getName();

    private Context mContext;

    private LinearLayout ll_circle_layout;

    private ListView freshList;

    /**
     * Posts backing the adapter. Their list positions are shifted by one because the header view
     * takes position 0.
     */
    private List<Forum> forums = new ArrayList<Forum>();

    private List<Forum> forumRecommends = new ArrayList<Forum>();

    private CircleListViewAdapter adapter;
    /**
     * 论坛类别标签的id
     */
    private String lableId = "";

    /**
     * Set by the last applied response, and true only when that page held at least 10 posts.
     */
    private boolean hasMore;

    /**
     * REFRESH and UPDATA are passed as the type argument of getForumList, where true clears the
     * current posts before the new page is added.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;


    private View footerView;

    private View headerView;

    private TextView tv_footer_more;

    private ProgressBar footer_progess;
    
    private boolean isGetRecommend;
    private String  circleId;
    private String userId;
    
    /**
     * circleId and isGetRecommend go into the arguments bundle, which initView reads back through
     * getArguments.
     */
    public static CircleForumFragment newInstance(String circleId, boolean isGetRecommend) {
        CircleForumFragment fragment = new CircleForumFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGetRecommend", isGetRecommend);
        bundle.putString("circleId", circleId);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card_layout;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        
        if(getArguments() != null) {
            isGetRecommend = getArguments().getBoolean("isGetRecommend");
            circleId=getArguments().getString("circleId");
        }

        freshList = (ListView) mContentView.findViewById(R.id.fresh_listview);

        if (footerView == null) { // 防止重复添加
            freshList.addFooterView(getFooterView());
            // INVISIBLE keeps the footer in the layout but hidden; the first scroll-state change
            // makes it visible.
            footerView.setVisibility(View.INVISIBLE);
            DebugLog.debug(TAG, "footer add");
        }

        if (headerView == null) {
            freshList.addHeaderView(getHeaderView());
        }

        adapter = new CircleListViewAdapter(mContext, forums);
        freshList.setAdapter(adapter);
        freshList.setOnItemClickListener(this);
        freshList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (footerView.getVisibility() == View.INVISIBLE) {
                    footerView.setVisibility(View.VISIBLE);
                }

                // 判断是否滚动到底部
                boolean isBottom = false;
                try {
                    // The footer counts as reached when its adapter position equals the last
                    // visible position. If the lookup throws, the list is treated as not at the
                    // bottom.
                    if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) { // 判断是否滚动到底部
                        isBottom = true;
                    }
                } catch (Exception e) {
                    isBottom = false;
                }

                if (isBottom) {
                    // 此处只判断listview状态,防止状态未更新，重复获取
                    if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                        // Only state 1 starts a fetch. Setting the tag to 2 before getData keeps
                        // further scroll events from sending duplicate requests until a response
                        // moves the tag on.
                        int listState = AppUtils.toInt(freshList.getTag());
                        DebugLog.debug(TAG, "listView state=" + listState);
                        if (isBottom && listState == 1) {
                            // 加载数据防止快速滑动,重复获取数据
                            freshList.setTag(2);
                            setPullTag(2);
                            getData();
                            DebugLog.debug(TAG, "footer getdata");
                        }
                    } else {
                        ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        TextView noDataView = (TextView) mContentView.findViewById(R.id.tv_no_data);
        noDataView.setText(R.string.no_more_data);
        freshList.setEmptyView(noDataView);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 获取数据
     */
    private void getData() {
        // With no more pages, the state goes straight to 3 and no request is sent. hasMore is true
        // only after a response added posts, so forums is non-empty when the last ID is read.
        if (hasMore == false) {
            freshList.setTag(3);
            setPullTag(3);
        } else {
            getForumList(circleId, forums.get(forums.size() - 1).getID(), UPDATA);
        }

    }

    @Override
    protected void initData() {
        // The first page uses an empty fromid with REFRESH, so any posts already listed are
        // cleared when it arrives.
        getForumList(circleId, "", REFRESH);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
            ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
            return;
        }

        // A tap on the footer or header row does nothing.
        if (view == footerView || view == headerView) {
            return;
        } else {
            // The header occupies position 0, so tapping the first post gives position 1 and index
            // 0.
            final int index = position - 1;
            Intent intent = new Intent();
            intent.setClass(mContext, ForumDetailActivity.class);
            intent.putExtra("PostType", forums.get( index).getPostType());
            intent.putExtra("TableInfoId", forums.get( index).getTableInfoId());
            intent.putExtra("PostId", forums.get( index).getID());
            intent.putExtra("typeJump", "");
            startActivity(intent);
        }

    }

    /**
     * 圈子首页帖子列表
     * 
     * @param regionId 圈子id
     * @param fromid 上一次最后刷新数据的id
     * @param type 上拉加载还是下拉刷新
     */
    private void getForumList(final String regionId, String fromid, final boolean type) {

        new CirclePostListRequest(mContext, regionId, "1", fromid, "")
                .sendRequst(new JRequestListener<Forum>() {

                    @Override
                    public void onRequSuccess(ReturnData<Forum> response) {
                        // Drops stale pages, for example a page for circle A that arrives after an
                        // event switched circleId to B, so that the two circles' posts are never
                        // mixed.
                        if (!TextUtils.equals(regionId, circleId)) {
                            return;
                        }
                        // The adapter is notified right after clearing so the ListView stops
                        // showing the old rows even if the new page turns out to be empty.
                        if (type) {
                            forums.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if ((response != null) && (response.getData().size() != 0)) {

                            forums.addAll(response.getData());

                            // A page of fewer than 10 posts is taken as the last one: 7 posts give
                            // state 3 and stop further fetches, while exactly 10 give state 1 and
                            // allow another request, which may come back empty.
                            if (response.getData().size() < 10) {
                                hasMore = false;
                                freshList.setTag(3);
                                setPullTag(3);
                            } else {

                                hasMore = true;
                                freshList.setTag(1);
                                setPullTag(1);
                            }

                            DebugLog.debug(TAG, "onEventLabel收到了消息：" + forums.toString());
                            adapter.notifyDataSetChanged();

                        } else {
                            // An empty page with fromid "" or "0" means the circle has no posts at
                            // all (state 4); after a later page it just means the end was reached
                            // (state 3).
                            hasMore = false;
                            if (fromid.equals("0") || fromid.equals("")) {
                                setPullTag(4);
                            } else {
                                setPullTag(3);
                            }
                        }
                    }

                    @Override
                    public void onRequFail(boolean isOnline, Exception e, ReturnData<Forum> response) {
                        if (response != null) {
                            ToastUtils.showShortToast(mContext, response.getMsg());
                        }
                        // A failed load-more (tag 2) returns to state 1, so the next scroll to the
                        // bottom retries the same fromid.
                        if (AppUtils.toInt(freshList.getTag()) == 2) {
                            freshList.setTag(1);
                            setPullTag(1);
                        }

                    }
                });
    }

    /**
     * 获取listview的头部视图
     * 
     * @return
     */
    private View getHeaderView() {
        headerView = View.inflate(mContext, R.layout.fragment_circle_header_view_layout, null);
        ll_circle_layout = (LinearLayout) headerView.findViewById(R.id.ll_circle_layout);

        return headerView;
    }

    @Override
    protected void onClickView(View v, int viewId) {
        switch (viewId) {
            case R.id.iv_float_post:
                // An empty userId means no login is stored, so the login screen opens with "last"
                // set to 5. Otherwise ReleaseActivity opens for the current circle.
                if (TextUtils.isEmpty(userId)) {
                    Intent intent = new Intent(mContext, LoginSelectActivity.class);
                    intent.putExtra("last", 5);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(mContext, ReleaseActivity.class);
                    intent.putExtra("circleId", circleId);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }

    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so that a login completed on another screen takes effect on
        // returning here.
        userId = ((String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", ""));
        
    }

    public void onEventMainThread(final String event) {

        DebugLog.debug(TAG, "event:" + event);

        // Rejects strings with no ":" and strings that start with ":", such as ":12", since
        // neither has a usable tag before the colon.
        if (event.indexOf(":") <= 0) {
            return;
        }

        // Both tags are handled the same way, with part 1 taken as the circle id;
        // "ExternalTag:12:Name" sets circleId to "12" and reloads from the first page.
        if ("InternalTag".equals(event.split(":")[0])) {
            circleId=event.split(":")[1];
            getForumList(circleId, "", REFRESH);

        } else if ("ExternalTag".equals(event.split(":")[0])) {

            circleId=event.split(":")[1];
            getForumList(circleId, "", REFRESH);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取listview的底部视图
     * 
     * @return
     */
    private View getFooterView() {

        footerView = View.inflate(mContext, R.layout.listview_footer_layout, null);
        tv_footer_more = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footer_progess = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);

        return footerView;
    }

    /**
     * 列表底部设置操作
     * 
     * @param state
     */
    private void setPullTag(int state) {

        // States 3 and 4 differ only in the footer text set before the footer is hidden, state 2
        // shows the spinner with loading text, state 1 hides everything, and any other value
        // changes nothing.
        if (state == 3) {
            tv_footer_more.setText(R.string.load_full);
            tv_footer_more.setVisibility(View.GONE);
            footer_progess.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else if (state == 2) {
            footerView.setVisibility(View.VISIBLE);
            tv_footer_more.setText(R.string.loading_more);
            tv_footer_more.setVisibility(View.VISIBLE);
            footer_progess.setVisibility(View.VISIBLE);
        } else if (state == 4) {
            tv_footer_more.setText(R.string.load_empty);
            tv_footer_more.setVisibility(View.GONE);
            footer_progess.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else if (state == 1) {
            tv_footer_more.setVisibility(View.GONE);
            footer_progess.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doAfterReConnectNewWork() {
        
    }


}
