/*
 * Shows the signed-in user's followed hospitals in a pull-to-refresh list, and opens a hospital's
 * detail screen on tap. initView connects the list, its adapter and the two pull gestures.
 * onResume and the retry click on the loading layout reload from the start, and a pull-up asks for
 * the batch after the last loaded hospital. getlist's callbacks change mineFollows, which the
 * adapter shares, and then choose between the error, no-data and hidden states of the loading
 * layout and the main content.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.FollowHospitalAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.MyAttentionHospitalRequest;
import com.velnonix.entity.Hospital;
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

public class FollowHospitalFragment extends BaseFragment {
	private static final String TAG = FollowHospitalFragment.class.getName();
	/**
	 * Shared with the adapter, which receives this list in initView. It is only cleared or
	 * appended to, with notifyDataSetChanged after each reply.
	 */
	private List<Hospital> mineFollows;
	private Context mContext;
	/**
	 * Taken from the stored UserId preference; an empty string is used when none is saved.
	 */
	private String userId = "";
	private PullToRefreshListView freshList;
	private FollowHospitalAdapter adapter;
	private ListView mListView;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private TextView mMsgText;
	private View main_content;
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	private int pageIndex = 1;
	private boolean flag = false;
	/**
	 * True after a batch of 10 or more hospitals and false after a smaller one. It begins false,
	 * so pulling up before the first reply only shows the no-more-data toast.
	 */
	private boolean hasMore;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_follow_hospital_layout;
	}

	@Override
	protected void initView() {
		mContext = getActivity();
		userId = (String) PreferenceUtils.getPreference(mContext,
				"com.velnonix.infor", "UserId", "");
		mMsgText = (TextView) mContentView.findViewById(R.id.textView_msg);
		mineFollows = new ArrayList<Hospital>();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView
				.findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) mContentView
				.findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		// BOTH lets a pull-down reload the list and a pull-up load more.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new FollowHospitalAdapter(mContext, mineFollows);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//判断，有下拉刷新组件的话，position要减一
				if (position > 0) {
					// Example: the first hospital row arrives as position 1 and maps to index 0.
					Hospital hospital = mineFollows.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, HospitalDetailActivity.class);
					intent.putExtra("hospitalId", hospital.getHospitalId());
					startActivity(intent);
				}
			}
		});
		freshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						// Start id "0" with REFRESH reloads from the beginning.
						getlist("0", REFRESH);
					}

					@Override
					public void onPullUpToRefresh() {
						if(hasMore){
							// The last hospital's id tells the server where to continue, and
							// UPDATA keeps the rows already loaded.
							getlist(mineFollows.get(mineFollows.size() - 1).getId(),
									UPDATA);
						}else{
							ToastUtils.showShortToast(mContext,
									mContext.getString(R.string.no_more_data));
							// The pull gesture started an animation that must be stopped even
							// though no request goes out.
							stopRefresh();
						}
					}

				});
	}

	@Override
	protected void initData() {
		// The retry handler is the only setup here; the first load is started in onResume.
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
	 * Stops the pull-to-refresh animation; both reply callbacks call it, and so does a pull-up
	 * that finds no more data.
	 */
	private void stopRefresh(){
		freshList.onRefreshComplete(false, true);
	}

	@Override
	protected void onClickView(View view, int viewID) {

	}

	/**
	 * Sends one request for followed hospitals after fromId. On success, isRefresh decides between
	 * replacing the list and appending to it.
	 */
	public void getlist(final String fromId, final boolean isRefresh) {
		MyAttentionHospitalRequest req = new MyAttentionHospitalRequest(mContext,
				userId, fromId, pageIndex);
		req.sendRequst(new JRequestListener<Hospital>() {
			@Override
			public void onRequFail(boolean isNet, Exception e,
					ReturnData<Hospital> result) {
				// A failure may carry no result; a toast appears only when the server returned a
				// message.
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
				}
				stopRefresh();
				// With nothing loaded, the error layout takes the place of the hidden content.
				// Otherwise the rows already shown stay visible.
				if (mineFollows.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequSuccess(ReturnData<Hospital> result) {
				if (isRefresh) {
					// Cleared before the reply is inspected, so an empty refresh ends in the
					// no-data state.
					mineFollows.clear();
				}
				if (result != null && result.getData().size() != 0) {
					// Fewer than 10 items marks the last batch: 4 items sets hasMore to false, and
					// 10 sets it to true. A null or empty reply leaves hasMore unchanged.
					if(result.getData().size()<10){
						hasMore = false;
					}else{
						hasMore = true;
					}
					mineFollows.addAll(result.getData());
				}
				stopRefresh();
				adapter.notifyDataSetChanged();
				// An empty list hides the content and shows the no-data layout; otherwise the
				// loading layout is hidden.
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
		// The list is reloaded each time the fragment resumes. With currentNetworkType TYPE_UNKNOWN, no
		// request is sent.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getlist("0", REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
	}
}
