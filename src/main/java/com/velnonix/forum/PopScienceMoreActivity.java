/*
 * Lists popular-science forum posts ten at a time, with pull-down refresh and pull-up paging.
 * initData checks the network type and either starts the first request or shows the error layout,
 * which retries when tapped. getPopScience sends a PopScienceRequest with the ID of the last
 * loaded post as a cursor. On success it clears the shared forumsScience list for a refresh, or
 * appends to it for paging. It then updates hasMore and switches LoadingNetworkLayout between its
 * no-data, hidden and error states. Tapping a row opens ForumDetailActivity for that post.
 */
package com.velnonix.forum;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.PopScienceAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Forum;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.PopScienceRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 科普帖子列表，支持下拉刷新和上拉加载更多
 */
public class PopScienceMoreActivity extends BaseActivity{
	private static final String TAG = PopScienceMoreActivity.class.getName();
	
    private PullToRefreshListView freshList;
    private ListView mListView;
    private PopScienceAdapter adapter;
    /**
     * The adapter receives this same list in its constructor and again through setData; a refresh
     * clears it and paging appends to it.
     */
    private List<Forum> forumsScience = new ArrayList<>();
    private Context mContext;
    
	private View main_content;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	//是否有更多数据
	private boolean hasMore;
    //刷新数据
    private final boolean REFRESH = true;
    //更多数据
    private final boolean UPDATA = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pop_science_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		setCenterTitleText("跟我学整形");
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		adapter = new PopScienceAdapter(mContext, forumsScience);
		mListView.setAdapter(adapter);
        // BOTH enables the pull-down and pull-up gestures, handled by the two callbacks below.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				getPopScience("",REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				// The cursor is the ID of the last loaded post. hasMore only becomes true after a
				// page of at least 10 posts has been added, so the list is never empty here.
				if (hasMore){
					getPopScience(forumsScience.get(forumsScience.size() - 1).getID(),UPDATA);
				}else{
					ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
					// Ends the pull-up gesture even though no request was sent, so the footer does
					// not stay in its loading state.
					stopRefresh();
				}
			}
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项为下拉刷新的头部
                if(position>0){
                   // The list's position 0 is the refresh header, so row 1 maps to forumsScience
                   // index 0.
                   Forum mforum = forumsScience.get(position-1);
                   goForumDetail(mforum);
                }
                	
            }
        });
	}

	/**
	 * 刷新结束
	 */
	private void stopRefresh() {
		freshList.onRefreshComplete(false, true);
	}
	
	/**
	 * 跳转到论坛详情界面
	 */
	private void goForumDetail(Forum forum) {
		Intent intent = new Intent(mContext,ForumDetailActivity.class);
		intent.putExtra("PostType", forum.getPostType());
		intent.putExtra("TableInfoId", forum.getTableInfoId());
		intent.putExtra("PostId", forum.getID());
		intent.putExtra("typeJump", "");
		startActivity(intent);
	}

	
	@Override
	protected void initData() {
        // When the network type is TYPE_UNKNOWN, no request is sent. The layout click below retries, or
        // shows the no_network toast.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN){
            // The first load is a refresh with an empty cursor, the same call that the pull-down
            // gesture makes.
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getPopScience("",REFRESH);
        }else{
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
		
        // The retry rechecks the network on each tap rather than using the result from the start
        // of initData.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getPopScience("",REFRESH);
				}else {
					ToastUtils.showShortToast(mContext,
							R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	
	private void getPopScience(String lastID,final boolean refresh) {
		// 10 is the page size, and the size check below compares against the same value; the empty
		// lastID asks for the first page.
		new PopScienceRequest(mContext,10,lastID,"").sendRequst(new JRequestListener<Forum>() {

			@Override
			public void onRequSuccess(ReturnData<Forum> data) {
				if (refresh){
					// Cleared before the response is checked, so a refresh that returns no items
					// empties the list and shows the NODATA state.
					forumsScience.clear();
					hasMore = false;
				}
				if (data != null && data.getData().size() != 0) {
					
					// With 10 posts returned, hasMore becomes true and pull-up fetches again; with
					// 7 it becomes false. An empty response on pull-up leaves hasMore as it was.
					if(data.getData().size() < 10) {
						hasMore = false;
					}else {
						hasMore = true;
					}
					forumsScience.addAll(data.getData());
					adapter.setData(forumsScience);
					DebugLog.debug(TAG, "forumsScience:"+ forumsScience.toString() + "/ImgUrl:" +data.getImgUrl());
				}
				// The layout state depends on the whole accumulated list, not on this response, so
				// an empty page after earlier pages keeps the list visible.
				if (forumsScience.isEmpty()){
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
				}else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				stopRefresh();
			}

			@Override
			public void onRequFail(boolean failed, Exception exception, ReturnData<Forum> data) {
				// The server message is shown only when response data came back; otherwise the
				// failure is silent apart from the layout state.
				if (data != null){
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
				stopRefresh();
				// Posts that were already loaded stay on screen after a failure; the error layout
				// replaces the list only when nothing has been loaded.
				if (forumsScience.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
