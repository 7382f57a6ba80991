/*
 * Shows a circle's posts in a ListView with a header, a footer for paged loading and an
 * empty-state text, and opens a post's detail page when a post is tapped. initView builds the list
 * and its scroll listener, initData loads the first page, and each later page is requested with
 * the ID of the last loaded post as its cursor. The ListView tag and setPullTag together track
 * paging: 1 means another page can be loaded, 2 a load is running, and 3 everything is loaded. An
 * EventBus string event can switch circleId and reload from the start, and responses for any other
 * circle are dropped.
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
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.AppUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子推荐
 * 
 */
public class CircleRecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = CircleForumFragment.class.getName();
    /**
     * Its view tag also holds the paging state read by the scroll listener: 1 ready for another
     * page, 2 loading, 3 no more pages.
     */
    private ListView freshList;
    /**
     * Backing list handed to the adapter, so it is cleared and appended in place for
     * notifyDataSetChanged to reflect it; its last element's ID is the cursor for the next page.
     */
    private List<Forum> forums = new ArrayList<Forum>();
    private List<Forum> forumRecommends = new ArrayList<Forum>();
    private CircleListViewAdapter adapter;
    private Context mContext;
    private String lableId = "";
    private String circleId;
    private View footerView;
    private TextView tv_footer_more;
    private ProgressBar footer_progess;
    private View headerView;
    private LinearLayout ll_circle_layout;
    /**
     * Set by each successful response, and true only when the last page held at least 10 posts.
     */
    private boolean hasMore;
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    private String userId;
    private boolean isGetRecommend;

    /**
     * The arguments are read back in initView, so a recreated fragment keeps the circle ID and the
     * flag.
     */
    public static CircleRecommendFragment newInstance(String circleId,boolean isGetRecommend) {
        CircleRecommendFragment fragment = new CircleRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGetRecommend",isGetRecommend);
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

        if (getArguments() != null) {
            isGetRecommend = getArguments().getBoolean("isGetRecommend");
            circleId = getArguments().getString("circleId");
        }
        // 获取ListView对象
        freshList = (ListView) mContentView.findViewById(R.id.fresh_listview);

        // Header and footer are inflated once and added before setAdapter, which Android versions
        // before 4.4 require for them to show. The footer starts invisible and becomes visible on
        // the first scroll-state change.
        if (footerView == null) {
            freshList.addFooterView(getFooterView());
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
                // A page is requested only when the footer is the last visible row, the network
                // type is known and the tag is 1. Setting the tag to 2 first keeps later scroll
                // events from starting a second request for the same page.
                boolean footerAppearFlag = false;
                if (footerView.getVisibility() == View.INVISIBLE) {

                    footerView.setVisibility(View.VISIBLE);

                }
                // getPositionForView can throw when the footer is not attached; the exception is
                // swallowed and the flag stays false, so no page is requested.
                try {
                    if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) {
                        footerAppearFlag = true;
                    }
                } catch (Exception e) {
                }

                if (footerAppearFlag) {

                    if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                        int state = AppUtils.toInt(freshList.getTag());
                        DebugLog.debug(TAG, "listView state=" + state);
                        if (footerAppearFlag && state == 1) {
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

        // The empty view shows while the adapter holds no posts.
        TextView tv_no = (TextView) mContentView.findViewById(R.id.tv_no_data);
        tv_no.setText(R.string.no_more_data);
        freshList.setEmptyView(tv_no);
        // Paired with the unregister in onDestroy; string events arrive in onEventMainThread.
        EventBus.getDefault().register(this);

    }

    private void getData() {
        // With no more pages the request is skipped and the footer is hidden as fully loaded;
        // otherwise the last post's ID becomes the cursor.
        if (!hasMore) {
            freshList.setTag(3);
            setPullTag(3);
        } else {
            getForumList(circleId, forums.get(forums.size() - 1).getID(), false);
        }

    }

    @Override
    protected void initData() {
        // First page: an empty post ID and refresh set, so any old posts are cleared when the
        // response arrives.
        getForumList(circleId, "", true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
            ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
            return;
        }

        // Header and footer rows carry no post.
        if (view == footerView || view == headerView) {
            return;
        } else {
            // The header takes list position 0, so tapping the first post gives position 1 and
            // index 0.
            int index = position - 1;// 实际数据中的下标
            Intent intent = new Intent();
            intent.setClass(mContext, ForumDetailActivity.class);
            intent.putExtra("PostType", forums.get(index).getPostType());
            intent.putExtra("TableInfoId", forums.get(index).getTableInfoId());
            intent.putExtra("PostId", forums.get(index).getID());
            intent.putExtra("typeJump", "");
            startActivity(intent);
        }

    }

    /**
     * 获取圈子帖子列表
     * 
     * @param circleId 圈子ID
     * @param postId 帖子ID 为上拉加载服务，首次加载传空
     * @param refresh 标志是页面刷新，为true时先清空列表
     */
    private void getForumList(final String circleId,final String postId, final boolean refresh) {
        CirclePostListRequest requestDetail = new CirclePostListRequest(mContext, circleId, "3",
                postId, "");
        requestDetail.sendRequst(new JRequestListener<Forum>() {
            @Override
            public void onRequSuccess(ReturnData<Forum> result) {
                // circleId here is the value captured when the request was sent. If an event has
                // since switched the field to another circle, the response is discarded so posts
                // from two circles never mix.
                if (!TextUtils.equals(circleId, CircleRecommendFragment.this.circleId)) {
                    return;
                }
                // On refresh the old list is cleared before the new page is appended, so a reload
                // replaces the posts rather than extending them.
                if (refresh) {
                    forums.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty first page (post ID "" or "0") sets footer state 4, and an empty later
                // page sets state 3; both hide the footer.
                if (result == null || result.getData().size() == 0) {
                    hasMore = false;
                    if (postId.equals("0") || postId.equals("")) {
                        setPullTag(4);
                    } else {
                        setPullTag(3);
                    }
                } else {
                    forums.addAll(result.getData());
                    // A page of fewer than 10 posts is taken as the last. Example: 7 posts arrive,
                    // so hasMore is false and the tag is 3; 10 posts arrive, so the tag goes back
                    // to 1 and the next scroll to the footer requests posts after the 10th post's
                    // ID.
                    if (result.getData().size() < 10) {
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
                }
            }

            @Override
            public void onRequFail(boolean flag, Exception e, ReturnData<Forum> returnMessage) {
                // The server message is shown. A failed next-page load resets the list tag and
                // footer so paging can be tried again.
                if (!refresh && TextUtils.equals(circleId, CircleRecommendFragment.this.circleId)) {
                    freshList.setTag(1);
                    setPullTag(1);
                }
                if (returnMessage != null) {
                    ToastUtils.showShortToast(mContext, returnMessage.getMsg());
                }
            }
        });
    }

    /**
     * 载入列表头部View
     * 
     * @return 头部View
     */
    private View getHeaderView() {
        headerView = View.inflate(mContext, R.layout.fragment_circle_header_view_layout, null);
        ll_circle_layout = (LinearLayout) headerView.findViewById(R.id.ll_circle_layout);
        return headerView;
    }

    @Override
    protected void onClickView(View view, int id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The user ID is read from preferences again on every resume, so a change made elsewhere
        // is picked up.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
    }

    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);

        // Accepts "InternalTag:<id>" or "ExternalTag:<id>", both handled the same way: the circle
        // ID switches and the list reloads from its first page. With no colon, or a colon at index
        // 0, the event is ignored. Example: "InternalTag:42" sets circleId to "42".
        if (event.indexOf(":") > 0) {
            if ("InternalTag".equals(event.split(":")[0])) {
                circleId = event.split(":")[1];
                getForumList(circleId, "", true);
            } else if ("ExternalTag".equals(event.split(":")[0])) {
                circleId = event.split(":")[1];
                getForumList(circleId, "", true);
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }



    /**
     * Footer View载入View，
     * 
     * @return Footer View
     */
    private View getFooterView() {
        footerView = View.inflate(mContext, R.layout.listview_footer_layout, null);
        tv_footer_more = (TextView) footerView.findViewById(R.id.listview_foot_more);
        footer_progess = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        return footerView;
    }

    /**
     * 设置footer状态 1:隐藏footer 2:底部显示正在加载 3:全部数据加载完 4:没有数据
     * 
     * @param action footer状态
     */
    private void setPullTag(int action) {

        // States 3 and 4 both hide the footer and differ only in the text left on the hidden
        // label; state 1 hides it without changing the text; any other value leaves the footer
        // untouched.
        switch (action) {
            case 3:
                tv_footer_more.setText(R.string.load_full);
                tv_footer_more.setVisibility(View.GONE);
                footer_progess.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                break;
            case 2:
                footerView.setVisibility(View.VISIBLE);
                tv_footer_more.setText(R.string.loading_more);
                tv_footer_more.setVisibility(View.VISIBLE);
                footer_progess.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_footer_more.setText(R.string.load_empty);
                tv_footer_more.setVisibility(View.GONE);
                footer_progess.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                break;
            case 1:
                tv_footer_more.setVisibility(View.GONE);
                footer_progess.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                break;

        }
    }


}
