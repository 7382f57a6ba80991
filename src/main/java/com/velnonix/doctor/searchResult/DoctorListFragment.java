/*
 * Shows paged doctor search results for one keyword in a pull-to-refresh list and opens a doctor's
 * detail screen when a row is tapped. setKey, pull down, pull up and a tap on the loading layout
 * all go through getlist. getlist sends a DoctorSearchRequest, and its callbacks either replace or
 * extend the doctors list that the adapter draws. The listeners and callbacks share pageIndex,
 * isContinue and lastRefresh. Pull up moves pageIndex forward, a failed append moves it back, and
 * lastRefresh lets a retry resend the same kind of request. initView must run before setKey or
 * getlist, because they use the list, adapter and layout it creates.
 */
package com.velnonix.doctor.searchResult;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.SearchDoctorMoreAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.entity.MineFollow;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.DoctorSearchRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DoctorListFragment extends BaseFragment {

	private Context mContext;
	private SearchDoctorMoreAdapter adapter;
	private ListView mListView;
	private PullToRefreshListView freshList;
	private List<MineFollow> doctors;
	private String key;
	private int pageIndex = 1;
	/**
	 * Holds 1 while the server has more pages and 0 once the loaded pages cover the record count.
	 * It is set only by a non-empty success and read only by pull up.
	 */
	private int isContinue = 1;
	/**
	 * Records whether the most recent failed request was a refresh or an append. It starts true,
	 * so a retry before any failure resends the current pageIndex as a refresh.
	 */
	private boolean lastRefresh = true;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private View main_content;

	public void setKey(String key) {
		this.key = key;
		// 新的关键字从第一页开始搜索
		pageIndex = 1;
		// Passing refresh as true makes the success callback drop the previous keyword's rows
		// before it adds the new ones.
		getlist(key, pageIndex, true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_doctor_layout;
	}

	@Override
	protected void initView() {
		mContext = this.getActivity();
		doctors = new ArrayList<MineFollow>();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new SearchDoctorMoreAdapter(mContext, doctors);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转界面
				if (position > 0) {
					// Rows are offset by one from the doctors list: position 0 is skipped, and
					// position n reads doctors.get(n - 1).
					MineFollow doctor= doctors.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, DoctorDetailActivity.class);
					intent.putExtra("doctorId",doctor.getDoctorId());
					startActivity(intent);
				}
			}
		});
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 1;
				getlist(key, pageIndex, true);
			}

			@Override
			public void onPullUpToRefresh() {
				// No request is sent once isContinue is 0. stopRefresh still ends the pull so the
				// indicator closes.
				if (isContinue == 1) {
					pageIndex++;
					getlist(key, pageIndex, false);
				} else if (isContinue == 0) {
					ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Starts in state NETWORK_ERROR when offline. Tapping the layout retries the last failed request
		// for the current key, or stays in NETWORK_ERROR if still offline.
		if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN){
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					if (!lastRefresh) {
						// A failed append has already moved pageIndex back, so this increment asks
						// for the same page again. For example, a failure on page 3 leaves
						// pageIndex at 2, and the tap resends page 3 with refresh false.
						pageIndex++;
					}
					getlist(key, pageIndex, lastRefresh);
				}else{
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
	 * Sends one request. The pageIndex parameter is the requested page, captured by the callbacks,
	 * and is separate from the field.
	 */
	public void getlist(final String key, final int pageIndex, final boolean refresh) {
		new DoctorSearchRequest(mContext, key, pageIndex, "").sendRequst(new JRequestListener<MineFollow>() {

			@Override
			public void onRequSuccess(ReturnData<MineFollow> result) {
				if (refresh) {
					// The list is cleared before the result is checked, so an empty or null first
					// page leaves it empty and shows NODATA.
					doctors.clear();
				}
				// When result is non-null, result.getData() must also be non-null. An empty page
				// leaves isContinue unchanged.
				if (result != null && result.getData().size() != 0) {
					// Assumes ten records per page. With a recordCount of 25, page 2 gives 25 >
					// 20, so more remain. Page 3 gives 25 > 30, which is false, so pull up stops.
					if (result.getRecordCount() > pageIndex * 10) {
						isContinue = 1;
					} else {
						isContinue = 0;
					}
					doctors.addAll(result.getData());
				}
				if(doctors.isEmpty()){
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				}else{
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				// Called on both success and failure, so each pull ends whatever the outcome.
				stopRefresh();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isCanceled, Exception error, ReturnData<MineFollow> result) {

				// With a server result its message is shown and the pull is ended. Without one the pull is ended
				// and the layout goes to NETWORK_ERROR, the same state used when offline.
				if (!refresh) {
					// Undoes the increment made by pull up or by a retry tap, so the failed page
					// is requested again next time. A refresh leaves pageIndex alone here.
					DoctorListFragment.this.pageIndex--;
				}
				// Read by the retry tap in initData to choose between refresh and append.
				lastRefresh = refresh;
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
