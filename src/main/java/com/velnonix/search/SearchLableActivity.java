/*
 * Shows a paged list of circle labels that match a keyword passed in the launching intent under
 * "key". The labels are fetched through LableSearchRequest into searchPost, the list the adapter
 * displays. initView wires the pull-to-refresh list: pull-down reloads page 1, and pull-up
 * requests the next page while isContinue says more remain. initData issues the first load, or
 * shows the network-error layout when no network is known. getlist's callbacks own the shared
 * state: they replace or append rows, set isContinue, switch between the loading overlay and the
 * content, and end the refresh animation.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.SearchLableMoreAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.LableSearchRequest;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchLableActivity extends BaseActivity{
	private List<CircleLable> searchPost;
	/**
	 * Page most recently requested, starting at 1; pull-up increments it before sending, and a
	 * failed pull-up rolls it back.
	 */
	private int pageIndex = 1;
	private SearchLableMoreAdapter adapter;
	private Context mContext;
	private PullToRefreshListView freshList;
	private ListView mListView;
	private String key;
	/**
	 * 1 while the server reports more records than pages loaded so far, 0 after the last page;
	 * only a non-empty successful page changes it.
	 */
	private int isContinue = 1;
	private LoadingNetworkLayout mLoadingNetworkLayout;

	private View main_content;
	private static final String TAG = SearchLableActivity.class.getName();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_lable_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		setCenterTitleText("标签");
		key = getIntent().getStringExtra("key");
		// Created once and handed to the adapter; getlist mutates it in place and then notifies,
		// so it must not be reassigned.
		searchPost = new ArrayList<CircleLable>();
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new SearchLableMoreAdapter(SearchLableActivity.this, searchPost);
		mListView.setAdapter(adapter);
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				pageIndex = 1;
				getlist(key, pageIndex, true);
			}

			@Override
			public void onPullUpToRefresh() {
				// With nothing left to load, the refresh is ended here, since no request callback
				// will end it.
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
				// Without a known network the tap only shows a toast and opens nothing.
				if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN){
					ToastUtils.showShortToast(mContext, getString(R.string.no_network));
				}else{
					// Row positions run one past list indices, so position 0 is ignored and
					// position 3 opens searchPost.get(2).
					if(location>0){
						CircleLable circleSquareBean = searchPost.get(location-1);
				    	Intent intent = new Intent(mContext, CircleDetailNewActivity.class);
						intent.putExtra("circleId", circleSquareBean.getLableId());
						intent.putExtra("className", circleSquareBean.getLableName());
						startActivity(intent);
					}
						
				}
				
			}
		});
	}

	@Override
	protected void initData() {
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			// The first load is a refresh, so it starts from an emptied list.
			getlist(key, pageIndex, true);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					// The retry starts again from page 1.
					pageIndex = 1;
					getlist(key, pageIndex, true);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	private void stopRefresh() {
		freshList.onRefreshComplete(false, true);
	}

	/**
	 * With isRefresh true the rows are replaced; with false the page is appended. The pageIndex
	 * parameter is kept so the failure callback can compare it with the field.
	 */
	public void getlist(String key, final int pageIndex, final boolean isRefresh) {
		new LableSearchRequest(mContext, key, pageIndex).sendRequst(new JRequestListener<CircleLable>() {

			@Override
			public void onRequSuccess(ReturnData<CircleLable> data) {
				if (isRefresh) {
					// Clearing waits for the response, so old rows stay visible during a reload
					// and survive a failed one.
					searchPost.clear();
				}
				if (data != null) {
					// An empty page leaves isContinue and the rows unchanged, apart from the clear
					// on a refresh.
					if (data.getData().size() != 0) {
						// Pages hold 20 records (LableSearchRequest's pageSize). With 45 records,
						// page 2 gives 45 > 40, so more remain; page 3 gives 45 > 60, which is
						// false, so loading stops.
						if (data.getRecordCount() > pageIndex * 20) {
							isContinue = 1;

						} else {
							isContinue = 0;
						}
						searchPost.addAll(data.getData());
					}

				}
				// The overlay shows NODATA only when no rows remain after this response; otherwise
				// it is hidden and the list shown.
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
			public void onRequFail(boolean isCancel, Exception exception, ReturnData<CircleLable> data) {
				// Undoes a failed pull-up: moving from page 2 to 3 and failing leaves the field at
				// 3, equal to the request, so it drops back to 2 and the next pull-up asks for
				// page 3 again. If a pull-down reset the field to 1 meanwhile, the values differ
				// and nothing changes.
				if (!isRefresh && SearchLableActivity.this.pageIndex == pageIndex) {
					SearchLableActivity.this.pageIndex--;
				}
				if (data != null) {
					ToastUtils.showLongToast(mContext, data.getMsg());
					stopRefresh();
					// A server message shows the error layout only when no rows are on screen;
					// with no response data the error layout is shown regardless.
					if (searchPost.isEmpty()) {
						mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
					}
				} else {
					stopRefresh();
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
