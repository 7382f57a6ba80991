/*
 * Shows a paged, pull-to-refresh list of coupon entries for one hospital, whose id arrives as the
 * "hospitalId" intent extra. initData requests the first page. Pull-down reloads from the start,
 * and pull-up asks for the page after the last loaded entry. Every request goes through
 * getHospitalServer, whose callbacks fill the shared lsMarkets list, set hasMore, and switch
 * between the loading overlay and the content view. Tapping an entry opens its coupon detail, or a
 * login chooser when no user id is stored.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.HospitalCouponAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.HospitalProductListRequest;
import com.velnonix.entity.Market;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院优惠劵
 * 
 */
public class HospitalCouponActivity extends BaseActivity {
	private static final String TAG = HospitalCouponActivity.class.getName();
	/**
	 * Backing list shared with the adapter, which is built on this same instance, so callbacks
	 * change it in place and then call notifyDataSetChanged.
	 */
	private List<Market> lsMarkets = new ArrayList<Market>();

	private PullToRefreshListView freshList;
	private ListView mListView;
	private HospitalCouponAdapter adapter;
	private Context mContext;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private View main_content;
	/**
	 * Passed as the refresh flag: REFRESH clears the list before adding a response, UPDATA appends
	 * to it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;

	/**
	 * Starts false, so a pull-up before any non-empty response only shows the no-more-data toast.
	 */
	private boolean hasMore;
	private String hospitalId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_market_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("聚优惠");
		mContext = HospitalCouponActivity.this;

		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);

		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = freshList.getRefreshableView();
		adapter = new HospitalCouponAdapter(mContext, lsMarkets);
		mListView.setAdapter(adapter);
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				getHospitalServer(hospitalId, "0", "10", "1", REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					// The next page is keyed by the ID of the last loaded entry rather than by
					// page index, which stays "1".
					getHospitalServer(hospitalId, lsMarkets.get(lsMarkets.size() - 1).getID(), "10", "1", UPDATA);
				} else {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
					// No request is sent here, so the pull indicator must be closed directly.
					stopRefresh();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is ignored and positions are shifted by one, so position 3 reads
				// entry 2 of lsMarkets.
				if (position > 0) {
					Market market = lsMarkets.get(position - 1);
					// An empty stored user id counts as logged out.
					String userid = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
					if (TextUtils.isEmpty(userid)) {
						Intent intent = new Intent(mContext, LoginSelectActivity.class);
						intent.putExtra("last", 5);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, CouponDetailActivity.class);
						intent.putExtra("ID", market.getID());
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		hospitalId = getIntent().getStringExtra("hospitalId");
		DebugLog.debug(TAG, "hospitalId:" + hospitalId);
		// At TYPE_UNKNOWN no request is sent. The else branch treats this value as having no network.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getHospitalServer(hospitalId, "0", "10", "1", REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		// Tapping the overlay retries the first page under the same network check.
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getHospitalServer(hospitalId, "0", "10", "1", REFRESH);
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
	 * Every callback path of getHospitalServer ends by calling this, so the pull indicator never
	 * stays open after a response.
	 */
	private void stopRefresh() {
		freshList.onRefreshComplete(false, true);
	}

	/**
	 * 获取医院优惠劵
	 * 
	 * @param hospitalId
	 * @param fromId
	 * @param pagesize
	 * @param pageindex
	 * @param refresh
	 */
	private void getHospitalServer(String hospitalId, String fromId, String pagesize, String pageindex, final boolean refresh) {
		new HospitalProductListRequest(mContext, hospitalId, fromId, pagesize, pageindex).sendRequst(new JRequestListener<Market>() {

			@Override
			public void onRequSuccess(ReturnData<Market> data) {
				// The list is cleared before the response is checked, so a refresh that returns
				// nothing empties the list and leads to the no-data state.
				if (refresh) {
					lsMarkets.clear();
				}
				// A null or empty response leaves hasMore as it was.
				if (data != null && data.getData().size() != 0) {
					DebugLog.debug(TAG, "Markets:" + data.getData());
					// A page shorter than the page size of 10 is taken as the last; for example, 7
					// entries set hasMore false, while 10 set it true.
					if (data.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					lsMarkets.addAll(data.getData());
				}

				if (lsMarkets.isEmpty()) {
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
			public void onRequFail(boolean isCanceled, Exception error, ReturnData<Market> data) {
				// When the failure carries a message, already loaded entries stay visible and only
				// an empty list shows the network error.
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
					stopRefresh();
					mLoadingNetworkLayout.setLoadingType(lsMarkets.isEmpty() ? LoadingNetworkLayout.NETWORK_ERROR : LoadingNetworkLayout.HIDE_LAYOUT);
				} else {
					stopRefresh();
					// Without response data, the error overlay is shown even over loaded entries.
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	};
}
