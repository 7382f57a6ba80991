/*
 * Shows post search results for a keyword as a paged pull-to-refresh list, with a header row of up
 * to two matching labels above it. The owner calls setKey, which resets to page 1 and sends two
 * requests: getSearch fills the label header and getlist fills searchPost, the list the adapter
 * was built from. Pull-down reloads page 1, and pull-up fetches the next page while isContinue is
 * 1; both reuse the key field. getlist's callbacks switch the loading layout between loading, no
 * data, error and hidden, and each of its callback branches calls stopRefresh.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.SearchPostMoreAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.SearchEntity;
import com.velnonix.entity.SearchObject;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.SearchPostsRequest;
import com.velnonix.request.SearchRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends BaseFragment {

    private Context mContext;

    /**
     * Post rows for the current key. getlist clears this list or appends to it in place, then
     * calls notifyDataSetChanged on the adapter built from it in initView.
     */
    private List<SearchObject> searchPost;
    /**
     * Label search results for the current key; only the first entry's label list is ever shown.
     */
    private List<SearchEntity> searchlist;

    private SearchPostMoreAdapter adapter;
    private ListView mListView;
    private PullToRefreshListView freshList;
    /**
     * 1-based number of the last requested post page; reset to 1 by setKey, by the retry tap and
     * by pull-down.
     */
    private int pageIndex = 1;

    /**
     * Current keyword, set by setKey and read at event time by the pull handlers, the retry tap
     * and the header's more-labels click.
     */
    private String key;

    private RelativeLayout rl_lable_more;
    private LinearLayout ll_LableList, lable_ll_item;
    private View headerView, main_content;

    private LoadingNetworkLayout mLoadingNetworkLayout;
    private String userId;
    /**
     * 1 while the server reports more posts than the pages loaded so far, 0 once the last page is
     * in; it starts at 1 and pull-up only fetches while it is 1.
     */
    private int isContinue = 1;

    /**
     * The page is reset before getlist so a new key always starts from the first page with refresh
     * true, and the label header is fetched again for the same key.
     */
    public void setKey(String key) {
        this.key = key;
        pageIndex = 1;
        this.getSearch(key);
        this.getlist(key, pageIndex, true);
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_search_post_layout;
    }

    @Override
    protected void initView() {

        mContext = getActivity();

        searchlist = new ArrayList<>();
        searchPost = new ArrayList<>();

        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        ll_LableList = (LinearLayout) mContentView.findViewById(R.id.ll_LableList);
        rl_lable_more = (RelativeLayout) mContentView.findViewById(R.id.rl_lable_more);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);

        // rl_lable_more and lable_ll_item are looked up here but reassigned by headerView() below,
        // so afterwards they point at the header's views.
        lable_ll_item = (LinearLayout) mContentView.findViewById(R.id.lable_ll_item);
        mListView = freshList.getRefreshableView();
        // headerView is still null on the first pass, so the header is added once and is not
        // selectable.
        if (headerView == null) {
            mListView.addHeaderView(headerView(), null, false);
        }
        // BOTH turns on pull-down for reloading page 1 and pull-up for loading the next page.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SearchPostMoreAdapter(mContext, searchPost);
        mListView.setAdapter(adapter);
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {

                pageIndex = 1;
                getlist(key, pageIndex, true);

            }

            @Override
            public void onPullUpToRefresh() {

                // When isContinue is 0 no request is sent, so the indicator has to be stopped here
                // or it would keep spinning.
                if (isContinue == 1) {
                    pageIndex++;
                    getlist(key, pageIndex, false);
                } else if (isContinue == 0) {
                    ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position > 0) {
                    SearchObject searchObject = searchPost.get(position - 2);
                    // Opens the post detail screen with the post's type, table info id and id;
                    // typeJump is passed as an empty string.
                    Intent intent = new Intent();
                    intent.setClass(mContext, ForumDetailActivity.class);
                    intent.putExtra("PostType", searchObject.getPostType());
                    intent.putExtra("TableInfoId", searchObject.getTableInfoId());
                    intent.putExtra("PostId", searchObject.getID());
                    intent.putExtra("typeJump", "");
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * Inflates the label header, keeps it in headerView and rebinds rl_lable_more and
     * lable_ll_item to its rows. This click reads the key field when tapped, so it follows later
     * setKey calls until getSearch replaces the listener.
     */
    private View headerView() {

        headerView = View.inflate(mContext, R.layout.search_lablelist_layout, null);
        rl_lable_more = (RelativeLayout) headerView.findViewById(R.id.rl_lable_more);
        lable_ll_item = (LinearLayout) headerView.findViewById(R.id.lable_ll_item);
        rl_lable_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchLableActivity.class);
                intent.putExtra("key", key);
                startActivity(intent);
            }
        });

        return headerView;
    }

    @Override
    protected void initData() {

        // Reads the stored user id, defaulting to an empty string when none is saved, and hands it
        // to the adapter.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        adapter.setAppUser(userId);
        // The else branch is the no-network state, so TYPE_UNKNOWN is read here as no network. The retry
        // click checks it again when clicked.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {

            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }

        // Retry tap: when a network type is known, shows loading and reloads page 1 plus the
        // labels; otherwise it keeps the error state.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    //如果网络可用，重新加载数据
                    pageIndex = 1;
                    getlist(key, pageIndex, true);
                    getSearch(key);
                } else {
                    //如果网络不可用，重新显示网络连接错误

                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });

    }


    /**
     * Ends the pull indicator after success, after the no-more-data toast, and after a failure.
     */
    private void stopRefresh() {
        //注意：此处设置列表数据加载完成
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Fetches one page of posts for key. refresh true replaces the list and is used for page 1;
     * false appends and is used for the following pages.
     */
    public void getlist(String key, final int page, final boolean refresh) {

        SearchPostsRequest request = new SearchPostsRequest(mContext, key, page);
        request.sendRequst(new JRequestListener<SearchObject>() {
            @Override
            public void onRequSuccess(ReturnData<SearchObject> result) {
                // The list is cleared before the emptiness check, so a refresh that returns
                // nothing leaves it empty and the NODATA state is shown.
                if (refresh) {
                    searchPost.clear();
                }

                // An empty or null result leaves isContinue as it was.
                if (result != null && result.getData().size() != 0) {
                    // 10 posts per page
                    if (result.getRecordCount() > page * 10) {

                        isContinue = 1;
                    } else {
                        isContinue = 0;
                    }
                    searchPost.addAll(result.getData());
                }

                // The check covers the whole list, not just this page, so an empty appended page
                // keeps the loaded content visible.
                if (searchPost.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }

                stopRefresh();

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean exception, Exception e,
                                   ReturnData<SearchObject> result) {
                // Both branches end the refresh; only the branch without a result switches the
                // loading layout. A failed pull-up steps the page counter back.
                if (!refresh && pageIndex == page) {
                    pageIndex--;
                }
                if (result != null) {
                    ToastUtils.showLongToast(mContext, result.getMsg());
                    stopRefresh();
                } else {
                    //如果网络不可用，重新显示网络连接错误

                    stopRefresh();

                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }


    public void getSearch(final String keyword) {
        // The label row is emptied before the request is sent, so it stays empty if the request
        // fails. An empty result hides rl_lable_more.
        lable_ll_item.removeAllViews();
        SearchRequest request = new SearchRequest(mContext, keyword);
        request.sendRequst(new JRequestListener<SearchEntity>() {
            @Override
            public void onRequSuccess(ReturnData<SearchEntity> result) {
                // Each successful response replaces the previous label results.
                searchlist.clear();

                if (result != null && result.getData().size() != 0) {
                    searchlist.addAll(result.getData());
                    // Only the first entity's labels drive the header.
                    SearchEntity entiy = searchlist.get(0);

                    if (entiy.getLableList().size() > 0) {
                        rl_lable_more.setVisibility(View.VISIBLE);
                        addLableList(entiy.getLableList());
                        // Replaces the listener set in headerView() with one bound to this
                        // request's keyword instead of the key field.
                        rl_lable_more.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, SearchLableActivity.class);
                                intent.putExtra("key", keyword);
                                startActivity(intent);
                            }
                        });


                    } else {
                        rl_lable_more.setVisibility(View.GONE);
                    }
                } else {
                    rl_lable_more.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRequFail(boolean exception, Exception e, ReturnData<SearchEntity> result) {
                // A failure without a result shows nothing, and the header keeps its state.
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }

            }
        });
    }

    /**
     * Adds one row per label, capped at two; for example, five labels give rows only for indices 0
     * and 1. Each row is tagged with its index and opens the label's circle detail with its id and
     * name, but only when a network type is known.
     */
    private void addLableList(List<CircleLable> list) {
        int size = list.size();

        if (size > 2) {
            size = 2;
        }

        for (int i = 0; i < size; i++) {
            View lableItem = LayoutInflater.from(mContext).inflate(R.layout.search_item_lable_layout, null);
            final TextView lableTextView = (TextView) lableItem.findViewById(R.id.search_lable_title);
            RelativeLayout searchitem_rl = (RelativeLayout) lableItem.findViewById(R.id.searchitem_rl);
            // The width is set by hand because inflating with a null parent drops the layout's own
            // root layout params.
            lableItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lableItem.setTag(i);
            final CircleLable lable = list.get(i);
            lableTextView.setText(lable.getLableName());

            searchitem_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    } else {
                        Intent intent = new Intent(mContext, CircleDetailNewActivity.class);
                        intent.putExtra("circleId", lable.getLableId());
                        intent.putExtra("className", lable.getLableName());
                        startActivity(intent);
                    }
                }
            });

            lable_ll_item.addView(lableItem);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent, using the host activity as
        // context.
        com.umeng.analytics.MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(mContext);
    }

    /**
     * Left empty: a reconnect does not reload here; the retry tap on the loading layout does.
     */
    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected void onClickView(View arg0, int arg1) {

    }

}
