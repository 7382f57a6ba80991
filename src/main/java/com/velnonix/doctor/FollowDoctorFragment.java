/*
 * Shows the signed-in user's followed doctors in a pull-to-refresh list, and opens a doctor's
 * detail screen when a row is tapped. initView wires up the list, the adapter and both pull
 * gestures. onResume and the loading layout's retry click each start a full reload, and a pull-up
 * appends the next batch. Every load goes through getlist. Its callbacks change mineFollows, the
 * same list the adapter reads, then end the refresh animation and switch the loading layout
 * between loading, error, no-data and hidden.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.FollowDoctorAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.MyAttentionDoctorRequest;
import com.velnonix.entity.Doctor;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;

import java.util.ArrayList;
import java.util.List;

public class FollowDoctorFragment extends BaseFragment {
	private static final String TAG = FollowDoctorFragment.class.getName();
	/**
	 * Backing list passed to the adapter in initView. getlist only clears and appends to it in
	 * place, then calls notifyDataSetChanged so the rows follow.
	 */
	private List<Doctor> mineFollows;
	private Context mContext;
	/**
	 * Read from preferences in initView and sent with every request. It is an empty string when no
	 * user id is stored.
	 */
	private String userId = "";
	private PullToRefreshListView freshList;
	private FollowDoctorAdapter adapter;
	private ListView mListView;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private TextView mMsgText;
	private View main_content;
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	private int pageIndex = 1;
	private boolean flag = false;
	/**
	 * Set from the size of the last non-empty batch: 10 or more items means a pull-up may fetch
	 * more. It starts false, so a pull-up before any batch arrives only shows the no-more-data
	 * toast.
	 */
	private boolean hasMore;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_follow_doctor_layout;
	}

	@Override
	protected void initView() {
		mContext = getActivity();
		userId = (String) PreferenceUtils.getPreference(mContext,
				"com.velnonix.infor", "UserId", "");
		mMsgText = (TextView) mContentView.findViewById(R.id.textView_msg);
		mineFollows = new ArrayList<Doctor>();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView
				.findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) mContentView
				.findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		// BOTH turns on pull-down for a full reload and pull-up for the next batch.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new FollowDoctorAdapter(mContext, mineFollows);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//判断，有下拉刷新组件的话，position要减一
				if (position > 0) {
					// Example: tapping the first doctor row gives position 1, which reads index 0.
					Doctor doctor = mineFollows.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, DoctorDetailActivity.class);
					intent.putExtra("doctorId", doctor.getDoctorId());
					startActivity(intent);
				}
			}
		});
		freshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						// The start id "0" with REFRESH asks for the list from the beginning, and
						// the list is cleared when the reply succeeds.
						getlist("0", REFRESH);
					}

					@Override
					public void onPullUpToRefresh() {
						if(hasMore){
							// The id of the last loaded doctor is the cursor for the next batch.
							// UPDATA makes the reply append to the list instead of replacing it.
							getlist(mineFollows.get(mineFollows.size() - 1).getId(),
									UPDATA);
						}else{
							ToastUtils.showShortToast(mContext,
									mContext.getString(R.string.no_more_data));
							// The gesture has already started the refresh animation, so it must be
							// ended here even though no request is sent.
							stopRefresh();
						}
					}

				});
	}

	@Override
	protected void initData() {
		// Only the retry handler is installed here; the first load is started by onResume.
		mLoadingNetworkLayout
				.setOnLayoutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
							mLoadingNetworkLayout
									.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
							getlist("0", REFRESH);
						} else {
							ToastUtils.showShortToast(mContext,
									R.string.no_network);
							mLoadingNetworkLayout
									.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
						}
					}
				});
	}
	/**
	 * Ends the pull-to-refresh animation. Every failed or successful reply in getlist calls it,
	 * and so does a pull-up that finds no more data.
	 */
	private void stopRefresh(){
		freshList.onRefreshComplete(false, true);
	}

	@Override
	protected void onClickView(View view, int viewID) {

	}

	/**
	 * Requests one batch of followed doctors starting after fromId. isRefresh decides whether the
	 * reply replaces mineFollows or extends it.
	 */
	public void getlist(final String fromId, final boolean isRefresh) {
		MyAttentionDoctorRequest req = new MyAttentionDoctorRequest(mContext,
				userId, fromId, pageIndex);
		req.sendRequst(new JRequestListener<Doctor>() {
			@Override
			public void onRequFail(boolean isNet, Exception e,
					ReturnData<Doctor> result) {
				// result can be null on failure, and a message is shown only when the server
				// supplied one.
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
				}
				stopRefresh();
				// After a failed load, a list that is already loaded stays on screen; the error
				// layout appears only when nothing is loaded.
				if (mineFollows.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
				}
			}

			@Override
			public void onRequSuccess(ReturnData<Doctor> result) {
				if (isRefresh) {
					// The list is cleared before the reply is checked, so a refresh that returns
					// nothing leaves it empty and leads to the no-data state below.
					mineFollows.clear();
				}
				if (result != null && result.getData().size() != 0) {
					// A batch smaller than 10 counts as the last one: 7 items sets hasMore to
					// false, and 10 sets it to true. An empty or null reply leaves hasMore as it
					// was.
					if(result.getData().size()<10){
						hasMore = false;
					}else{
						hasMore = true;
					}
					mineFollows.addAll(result.getData());
				}
				stopRefresh();

				adapter.notifyDataSetChanged();
				if (mineFollows.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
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
		// The list reloads on every resume, so coming back from a detail screen refetches it. When
		// currentNetworkType is TYPE_UNKNOWN, no request is made.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getlist("0", REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
	}
}
