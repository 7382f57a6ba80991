/*
 * Shows a paged, pull-to-refresh list of posts matching a search keyword that arrives as the "key"
 * intent extra, and opens a tapped post in ForumDetailActivity. initView wires the list, adapter
 * and listeners, initData checks connectivity and fetches page 1, and getlist sends
 * SearchPostsRequest, whose callback fills the searchPost list that the adapter renders. The pull
 * listeners and the request callbacks share pageIndex and isContinue. Pull-down resets to page 1
 * and replaces the rows, pull-up advances one page and appends, and a failed pull-up steps
 * pageIndex back.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.SearchPostMoreAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.SearchObject;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.SearchPostsRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchPostActivity extends BaseActivity {
    private final static String TAG = SearchPostActivity.class.getName();

    private LoadingNetworkLayout mLoadingNetworkLayout;
    private PullToRefreshListView freshList;
    /**
     * Page last requested; it starts at 1 and is set back to 1 on every full reload.
     */
    private int pageIndex = 1;
    /**
     * 1 while the server reports records beyond the loaded pages, 0 once the last page is reached;
     * it starts at 1 so the first pull-up is allowed.
     */
    private int isContinue = 1;
    private String key;// 关键字
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SearchObject> searchPost;
    private Context mContext;
    private SearchPostMoreAdapter adapter;// 适配器
    private ListView mListView;
    private View main_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_post_layout;
    }

    @Override
    protected void initView() {
        mContext = this;
        setCenterTitleText("帖子");
        key = getIntent().getStringExtra("key");
        searchPost = new ArrayList<SearchObject>();
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        // BOTH enables pull-down reload and pull-up load-more on the same list.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SearchPostMoreAdapter(this, searchPost);
        mListView.setAdapter(adapter);
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 1;
                getlist(key, pageIndex, true);
            }

            @Override
            public void onPullUpToRefresh() {
                if (isContinue == 1) {
                    // The field is advanced before the request so the failure callback can compare
                    // it with the page that request asked for.
                    pageIndex = pageIndex + 1;
                    getlist(key, pageIndex, false);
                } else if (isContinue == 0) {
                    // With no more pages the indicator must still be stopped here, since no
                    // request callback will run to do it.
                    ToastUtils.showShortToast(mContext,
                            getResources().getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is skipped and the rest are shifted by one, so the list row at
                // position 1 maps to index 0 of searchPost.
                if (position > 0) {
                    SearchObject obj = searchPost.get(position - 1);
                    Intent intent = new Intent();
                    intent.setClass(mContext, ForumDetailActivity.class);
                    intent.putExtra("PostType", obj.getPostType());// 板块名称
                    intent.putExtra("TableInfoId", obj.getTableInfoId());
                    intent.putExtra("PostId", obj.getID());
                    intent.putExtra("typeJump", "");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 判断网络是否可用
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            // 加载中
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            // 获取网络数据
            getlist(key, pageIndex,true);
        } else {
            // 网络异常
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // 网络异常提示类,点击事件
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断网络是否可用
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    // 获取网络数据
                    pageIndex = 1;
                    getlist(key, pageIndex,true);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * Called by every load outcome, success, failure and the no-more-data case, so the pull
     * indicator does not keep spinning.
     */
    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    /**
     * 获取帖子列表
     * @param key(关键字)
     * @param pageIndex （第几页）
     */
    public void getlist(String key, final int pageIndex, final boolean refresh) {
        SearchPostsRequest request = new SearchPostsRequest(mContext, key, pageIndex);
        request.sendRequst(new JRequestListener<SearchObject>() {
            @Override
            public void onRequSuccess(ReturnData<SearchObject> data) {
                // A refresh clears the rows only once the response arrives, so the old rows stay
                // visible while reloading and a failed reload keeps them.
                if (refresh) {
                    searchPost.clear();
                }
                if (data != null) {
                    if (data.getData().size() != 0) {
                        // Treats each page as ten records: with a record count of 25, page 2 gives
                        // 25 > 20 so more remain, while page 3 gives 25 > 30, false, and
                        // isContinue becomes 0. An empty page leaves isContinue unchanged.
                        if (data.getRecordCount()> pageIndex*10) {
                            isContinue = 1;
                        } else {
                            isContinue = 0;
                        }
                        searchPost.addAll(data.getData());
                    }
                }
                if (searchPost.isEmpty()) {
                    // 无数据
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                }else{
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                stopRefresh();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean cancelled, Exception exception, ReturnData<SearchObject> data) {
				// Only a failed load-more rolls back, and only if no later request has moved the
				// field since, so the next pull-up asks for the same page again; a failed request
				// for page 3 puts pageIndex back to 2.
				if (!refresh && SearchPostActivity.this.pageIndex == pageIndex) {
					SearchPostActivity.this.pageIndex--;
				}
				if (data != null) {
					ToastUtils.showLongToast(mContext, data.getMsg());
					stopRefresh();
					// With rows already shown, a failure only toasts the server message; the error
					// layout covers the screen only when nothing is loaded.
					if (searchPost.isEmpty()) {
						mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
					}
				} else {
                    // Without a response body the error layout is shown even if rows are already
                    // loaded.
                    stopRefresh();
                    mLoadingNetworkLayout
                            .setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
            }
        });
    }

    /**
     * ********************统计***********************
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reports page resume and pause to the Umeng analytics agent in step with the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /************************* 统计 end ************************/
}
