/*
 * Shows paged hospital search results for one keyword in a pull-to-refresh list and opens a
 * hospital's detail screen when a row is tapped. setKey, pull down, pull up and a tap on the
 * loading layout all call getlist. getlist sends a HospitalSearchRequest, and its callbacks clear
 * or extend the hospitals list that the adapter draws. pageIndex and isContinue are shared between
 * the pull listeners and the callbacks. Unlike a pull up, a retry tap always restarts from page 1.
 * initView must run before setKey or getlist, because they use the list, adapter and layout it
 * creates.
 */
package com.velnonix.doctor.searchResult;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.HospitalAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.Hospital;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.HospitalSearchRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HospitalListFragment extends BaseFragment {

	private Context mContext;
	private HospitalAdapter adapter;
	private ListView mListView;
	private PullToRefreshListView freshList;
	private List<Hospital> hospitals;
	private String key;
	private int pageIndex = 1;
	/**
	 * Holds 1 while more pages remain and 0 after the last one. It is set only by a non-empty
	 * success and read only by pull up.
	 */
	private int isContinue = 1;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private View main_content;

	public void setKey(String key) {
		this.key = key;
		// 新的关键字从第一页开始搜索
		pageIndex = 1;
		// Passing refresh as true clears the previous keyword's hospitals before the new page is
		// added.
		getlist(key, pageIndex, true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_hospital_layout;
	}

	@Override
	protected void initView() {
		mContext = this.getActivity();
		hospitals = new ArrayList<Hospital>();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		// BOTH turns on pull down, which reloads page 1, and pull up, which fetches the next page.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new HospitalAdapter(mContext, hospitals);
		mListView.setAdapter(adapter);
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 1;
				getlist(key, pageIndex, true);
			}

			@Override
			public void onPullUpToRefresh() {
				// When isContinue is 0, no request is made. The toast and stopRefresh end the pull
				// right away.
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
				// 跳转界面
				if (position > 0) {
					// Row positions are offset by one from the hospitals list: position 0 is
					// skipped, and position n reads hospitals.get(n - 1).
					Hospital hospital = hospitals.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, HospitalDetailActivity.class);
					intent.putExtra("hospitalId",hospital.getHospitalId()) ;
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// When offline at start the layout shows NETWORK_ERROR. A tap reloads the current key from page 1
		// if the network is back.
		if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					// Because the retry always restarts at page 1, a failed append is not resent.
					// The list is reloaded from the first page instead.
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

	public void getlist(final String key, final int pageIndex, final boolean refresh) {
		// The pageIndex parameter is the requested page and is captured by both callbacks. The
		// field of the same name only follows it through the assignments in the listeners and on
		// failure.
		new HospitalSearchRequest(mContext, key, pageIndex, "").sendRequst(new JRequestListener<Hospital>() {

			@Override
			public void onRequSuccess(ReturnData<Hospital> result) {
				if (refresh) {
					// Clearing before the result is checked means a null or empty first page
					// leaves the list empty, which leads to NODATA below.
					hospitals.clear();
				}
				if (result != null && result.getData().size() != 0) {
					// Treats a page as ten records. With a recordCount of 12, page 1 gives 12 >
					// 10, so another page exists. Page 2 gives 12 > 20, which is false, so pull up
					// only shows the no-more-data toast.
					if (result.getRecordCount() > pageIndex * 10) {
						isContinue = 1;
					} else {
						isContinue = 0;
					}
					// When result is non-null, result.getData() must also be non-null. An empty
					// page changes neither isContinue nor the list.
					hospitals.addAll(result.getData());
				}
				if (hospitals.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				stopRefresh();
				// Notifies the adapter after every success, including the empty case, so the rows
				// match the hospitals list.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isCanceled, Exception error, ReturnData<Hospital> result) {
				// A server result shows its message and ends the pull. A missing one ends the pull and
				// switches the layout to NETWORK_ERROR.
				if (!refresh) {
					// Sets the field from the captured page minus one. For example, a failed
					// request for page 4 leaves pageIndex at 3, so the next pull up asks for page
					// 4 again.
					HospitalListFragment.this.pageIndex = pageIndex - 1;
				}
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
					stopRefresh();
				} else {
					stopRefresh();
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * 页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}
	/**
	 * 页面统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onClickView(View v, int id) {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}
}
