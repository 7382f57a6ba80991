/*
 * Paged list of hospitals for the keyword received in the "key" intent extra. Every fetch goes
 * through getlist. Pulling down reloads page 1 and replaces the list, while pulling up loads the
 * next page for as long as isContinue is 1. getlist's callbacks update the shared state:
 * hospitals, isContinue, pageIndex and the loading layout. The loading layout's click handler
 * retries from page 1 after a failure.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.HospitalAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.HospitalSearchRequest;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.Hospital;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @file SearchHospitalActivity.java
 * @brief 医院列表
 */
public class SearchHospitalActivity extends BaseActivity {
	private HospitalAdapter adapter;
	private PullToRefreshListView freshList;
	private List<Hospital> hospitals;
	/**
	 * Page number starting at 1. It is raised before each load-more and rolled back in onRequFail
	 * if that load fails.
	 */
	private int pageIndex = 1;
	private String key;
	private Context mContext;
	private ListView mListView;
	private View main_content;
	/**
	 * Recomputed from the record count after each non-empty page; an empty page leaves it
	 * unchanged.
	 */
	private int isContinue = 1; // 1:表示可以继续加载，0：表示不可以
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private static final String TAG = SearchHospitalActivity.class.getName();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_hospital_layout;
	}

	@Override
	public void initView() {
		mContext = this;
		setCenterTitleText("医院列表");
		key = getIntent().getStringExtra("key");
		hospitals = new ArrayList<Hospital>();
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new HospitalAdapter(this, hospitals);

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
					pageIndex++;
					getlist(key, pageIndex, false);
				} else if (isContinue == 0) {
					ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
					// No request is sent here, so the refresh gesture has to be ended directly.
					stopRefresh();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is treated as a non-data row, so position 1 maps to hospitals.get(0).
				if (position > 0) {
					Hospital hospital = hospitals.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, HospitalDetailActivity.class);
					intent.putExtra("hospitalId", hospital.getHospitalId());
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void initData() {
		// The first load uses pageIndex 1 as a refresh.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING); // 加载中
			getlist(key, pageIndex, true);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR); // 无网络
		}
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					// Retries from page 1 as a refresh, so the list is cleared before the
					// result is added.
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

	/***
	 * @method getlist
	 * @param key
	 *            关键字
	 * @param page
	 *            页码
	 * @param reflash
	 *            刷新标志
	 * @brief，获取数据
	 */
	public void getlist(final String key, final int page, final boolean reflash) {
		new HospitalSearchRequest(mContext, key, page, "").sendRequst(new JRequestListener<Hospital>() {

			@Override
			public void onRequSuccess(ReturnData<Hospital> response) {
				// The list is cleared only on success, so a failed refresh keeps the items already
				// shown.
				if (reflash) {
					hospitals.clear();
				}
				if (response != null && response.getData().size() != 0) {
					// Assumes 10 items per page. With recordCount 25, page 2 gives 25 > 20, so
					// more can load; page 3 gives 25 > 30, which is false, so loading stops.
					if (response.getRecordCount() > page * 10) {
						isContinue = 1; // 可以加载更多
					} else {
						isContinue = 0; // 表示没有更多
					}
					List<Hospital> dList = response.getData();
					hospitals.addAll(dList);
				}
				// Checked after merging, so the no-data layout appears only when nothing at all is
				// held.
				if (hospitals.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA); // 无数据
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT); // 隐藏加载布局
					main_content.setVisibility(View.VISIBLE);
				}
				stopRefresh();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean netConnect, Exception ex, ReturnData<Hospital> response) {
				// Rolls back only a failed load-more whose page is still current. For example, if
				// page 3 fails while pageIndex is 3, pageIndex returns to 2 and the next pull-up
				// asks for page 3 again.
				if (!reflash && pageIndex == page) {
					pageIndex = page - 1;
				}
				if (response != null) {
					ToastUtils.showShortToast(mContext, response.getMsg());
					stopRefresh();
					// With a server message, the error layout covers the list only when nothing is
					// loaded; with a null response it is shown even over existing items.
					if (hospitals.isEmpty()) {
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
