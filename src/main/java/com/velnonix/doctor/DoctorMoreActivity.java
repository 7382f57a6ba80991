/*
 * Paged list of the doctors of one hospital, whose id arrives as the "hospitalId" extra. initData
 * loads the first page when a network type is known and shows the error layout otherwise. Tapping
 * the loading layout retries the same way. Pulling down reloads from "0" and replaces the list,
 * while pulling up asks for the next 10 after the last doctor's id and appends them, but only
 * while hasMore is true. Every load goes through getHospitalDoctor, whose callback updates
 * lsDoctors, hasMore and the empty/content layouts and stops the pull spinner. Tapping a row opens
 * DoctorDetailActivity with that doctor's id.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.DoctorAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.DoctorByHospitalRequest;
import com.velnonix.entity.Doctor;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表
 */
public class DoctorMoreActivity extends BaseActivity {
	private static final String TAG = DoctorMoreActivity.class.getName();
	private Context mContext;
	private View main_content;
	/**
	 * Values for getHospitalDoctor's refresh flag. REFRESH clears lsDoctors before adding the
	 * response, and UPDATA appends to it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	private PullToRefreshListView freshList;
	private ListView mListView;
	private List<Doctor> lsDoctors = new ArrayList<Doctor>();
	private DoctorAdapter adapter;
	/**
	 * Starts false and is set only by a non-empty response: true when exactly 10 came back, false
	 * when fewer did.
	 */
	private boolean hasMore;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	/**
	 * Assigned in initData and reused by every later request, including both pull directions.
	 */
	private String hospitalId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doctor_more_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("医生列表");
		mContext = this;
		
		main_content=(FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		// Enables both pull-down (reload) and pull-up (next page).
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = freshList.getRefreshableView();
		adapter = new DoctorAdapter(mContext, lsDoctors);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开医生详情页面
				if (position > 0) {
					// The code treats list position 0 as a header row and shifts by one, so
					// position 3 opens lsDoctors.get(2).
					Doctor doctor = lsDoctors.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, DoctorDetailActivity.class);
					intent.putExtra("doctorId", doctor.getDoctorId());
					startActivity(intent);
				}
			}
		});

		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// Start cursor "0", page size "10", ordering "1". These are the same arguments
				// initData uses for the first load.
				getHospitalDoctor(hospitalId,"0","10","1", REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					// Keyset paging: if the last loaded doctor has id 57, this requests the 10
					// that follow 57 and appends them.
					getHospitalDoctor(hospitalId,lsDoctors.get(lsDoctors.size() - 1).getDoctorId(),"10","1", UPDATA);
				} else {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
					// The spinner still has to be stopped here because no request is sent.
					stopRefresh();
				}
			}
		});
	}

	@Override
	protected void initData() {
		hospitalId=getIntent().getStringExtra("hospitalId");
		// A value of TYPE_UNKNOWN is treated as offline. Then only the NETWORK_ERROR layout is shown and no request
		// is sent.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			// 显示刷新动画
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getHospitalDoctor(hospitalId,"0","10","1", REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					// 显示刷新动画
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getHospitalDoctor(hospitalId,"0","10","1", REFRESH);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	private void stopRefresh() {
		// Ends the pull indicator. It is called after each request outcome and when there is no
		// further page.
		freshList.onRefreshComplete(false, true);
	}

	private void getHospitalDoctor(String Id,String fromDoctorId,String pageSize,String orderings,final boolean refresh) {
		new DoctorByHospitalRequest(mContext,Id,fromDoctorId,pageSize,orderings).sendRequst(new JRequestListener<Doctor>() {
			@Override
			public void onRequSuccess(ReturnData<Doctor> result) {
				// 刷新清除原来数据
				if (refresh) {
					// Clearing happens before the empty check. An empty refresh therefore ends in
					// the empty state (NODATA) with the content hidden.
					lsDoctors.clear();
				}
				if (result != null && result.getData().size() != 0) {
					DebugLog.debug(TAG, "Doctor:" + result.getData());
					// The threshold equals the page size sent. A page of 10 means another may
					// follow, while 7 marks the end.
					if (result.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					lsDoctors.addAll(result.getData());
				}
				// The check is on the whole list, so a load-more that returns nothing keeps the
				// existing rows visible.
				if (lsDoctors.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				stopRefresh();
				// The adapter holds the same lsDoctors list, so the notify call alone redraws the
				// rows.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isSetCach, Exception ce,
					ReturnData<Doctor> r) {
				// When the server returned a body, its message is shown. In either case the
				// refresh spinner is stopped and the NETWORK_ERROR layout is set.
				if (r != null) {
					ToastUtils.showShortToast(mContext, r.getMsg());
				}
				stopRefresh();
				mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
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
