/*
 * Shows a circle's coupons in a paged list with a load-more footer, and opens a tapped coupon's
 * detail screen, or the login screen when no user id is stored. initData fetches the first page.
 * The scroll listener fetches each later page once the footer becomes the last visible row. Paging
 * state lives in the ListView's tag (1 more to load, 2 loading, 3 all loaded) together with
 * hasMore, and setPullTag mirrors states 2, 3 and 4 onto the footer views. Each further request is
 * keyed by the ID of the last coupon already loaded.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnonix.adapter.CirleCouponAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CouponListRequest;
import com.velnonix.entity.Preferential;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.AppUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	protected static final String TAG = CouponFragment.class.getName();
	/**
	 * Backing list shared with the adapter; each page is appended here and becomes visible after
	 * notifyDataSetChanged.
	 */
	private List<Preferential> preferentials = new ArrayList<Preferential>();
	private View footerView;// 脚部
	/**
	 * Set true only after a reply of 10 or more items, so when getData reads it as true the list
	 * already holds at least one element.
	 */
	private boolean hasMore;
	private TextView tv_footer_more;
	private ProgressBar footer_progess;
	private ListView freshList; // 优惠券列表
	private Context mContext;
	private CirleCouponAdapter adapter;
	private String circleId;
	private String userId;

	/**
	 * The circle id travels in the fragment arguments and is read back in initView.
	 */
	public static CouponFragment newInstance(String circleId) {
		CouponFragment coupon = new CouponFragment();
		Bundle args = new Bundle();
		args.putString("circleId", circleId);
		coupon.setArguments(args);
		return coupon;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_coupon_layout;
	}

	@Override
	protected void initView() {
		mContext = getActivity();
		if (getArguments() != null) {
			circleId = getArguments().getString("circleId");
		}
		freshList = (ListView) mContentView.findViewById(R.id.fresh_listview);
		// footerView is null only before the first inflate, so repeated initView calls on one
		// instance add the footer once.
		if (footerView == null) {
			freshList.addFooterView(getFooterView());
			// 设置不显示底部
			footerView.setVisibility(View.INVISIBLE);
			DebugLog.debug(TAG, "footer add");
		}
		adapter = new CirleCouponAdapter(mContext, preferentials);
		freshList.setAdapter(adapter);
		freshList.setOnItemClickListener(this);
		freshList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer stays invisible until the first scroll, then is shown.
				if (footerView.getVisibility() == View.INVISIBLE) {
					footerView.setVisibility(View.VISIBLE);
				}
				boolean scroll = false;
				try {
					// The footer being the last visible row means the list is scrolled to its
					// bottom.
					if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) {
						scroll = true;
					} else {
						scroll = false;
					}
				} catch (Exception e) {// 最后一行添加不满时抛出异常，因为此时footview并不在显示范围内，没有view
					scroll = false;
				}
				if (scroll) {
					if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {

						// The tag is null before the first page arrives, so no load starts until a
						// reply sets it to 1; switching to 2 at once keeps further scroll events
						// from starting a second request while one is pending.
						int listTag = AppUtils.toInt(freshList.getTag());
						DebugLog.debug(TAG, "listView state=" + listTag);
						if (scroll) {

							if (listTag == 1) {// more data
								freshList.setTag(2);// loading more at this
													// point
								setPullTag(2);

								getData();
								DebugLog.debug(TAG, "footer getdata");
							}
						}

					} else {
						ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});

		TextView tv_no_data_tag = (TextView) mContentView.findViewById(R.id.tv_no_data);
		tv_no_data_tag.setText(R.string.no_more_data);
		freshList.setEmptyView(tv_no_data_tag);

	}

	@Override
	protected void onClickView(View v, int id) {

	}

	@Override
	protected void initData() {
		// An empty last-ID asks for the first page.
		getForumList(circleId,"");
	}

	/**
	 * When hasMore is false the footer is marked finished and nothing is requested; otherwise the
	 * cursor is the last loaded item's ID, e.g. the item at index 9 after one full page of 10.
	 */
	private void getData() {
		if (!hasMore) {
			freshList.setTag(3);
			setPullTag(3);
		} else {
			
			Preferential preferential = preferentials.get(preferentials.size()-1);
			getForumList(circleId, preferential.getID());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击底部加载项时不处理
		if (position >= preferentials.size()) {
			return;
		}
		if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
			ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
		} else {
			// An empty stored user id sends the user to login with extra last=5; otherwise the
			// detail screen receives the coupon's ID.
			userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			if(TextUtils.isEmpty(userId)){
				Intent intent = new Intent(mContext, LoginSelectActivity.class);
				 intent.putExtra("last",5);
				 startActivity(intent);
			}else{
				Intent intent = new Intent(mContext,CouponDetailActivity.class);
				intent.putExtra("ID",preferentials.get(position).getID());
				startActivity(intent);
			}
			
		}
	}

	/**
	 * 分页获取圈子优惠券列表
	 * 
	 * @param id
	 *            上一页最后一条的ID，首次请求为空
	 * 
	 * */
	private void getForumList(String circleId, String id) {
		new CouponListRequest(mContext, userId, circleId, id).sendRequst(new JRequestListener<Preferential>() {
			
			@Override
			public void onRequSuccess(ReturnData<Preferential> data) {
				
				// An empty reply to the first request (empty cursor) gives state 4, the empty-list
				// footer; an empty later page gives state 3, all loaded.
				if (data == null || data.getData().size() == 0) {
					
					hasMore = false;
					if (TextUtils.isEmpty(id)){
						setPullTag(4);
					}else{
						setPullTag(3);
					}

				} else {
					preferentials.addAll(data.getData());
					// Fewer than 10 items ends paging, e.g. 7 items gives tag 3, while exactly 10
					// gives tag 1 and allows another request.
					if (data.getData().size() < 10) { // 到最尾端了,没有下一页
						hasMore = false;
						freshList.setTag(3);
						setPullTag(3);

					} else {// footer状态为more
						hasMore = true;
						freshList.setTag(1);
					}
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onRequFail(boolean netCanUse, Exception ex, ReturnData<Preferential> data) {
				// Only a failed load-more (tag 2) resets the footer; the toast shows the server
				// message when a reply object exists, else the network-error text.
				if (AppUtils.toInt(freshList.getTag()) == 2) {
					// Tag 1 lets the next scroll request the page again.
					freshList.setTag(1);
					tv_footer_more.setVisibility(View.GONE);
					footer_progess.setVisibility(View.GONE);
				}
				if (null!=data) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				} else {
					ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
				}
			}
		});
		
	}

	/**
	 * 底部
	 * */
	private View getFooterView() {
		// The footer and its two child views are kept in fields that setPullTag reads, so this
		// must run before any setPullTag call.
		footerView = View.inflate(mContext, R.layout.listview_footer_layout, null);
		tv_footer_more = (TextView) footerView.findViewById(R.id.listview_foot_more);
		footer_progess = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
		return footerView;

	}

	/**
	 * 底部
	 * */
	private void setPullTag(int pullFlag) {
		// States 3 and 4 set the finished or empty text and hide the whole footer; 2 shows the
		// loading text and progress bar; any other value changes nothing.
		if (pullFlag == 3) {

			tv_footer_more.setText(R.string.load_full);// 数据全部加载完毕
			tv_footer_more.setVisibility(View.GONE);
			footer_progess.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
		} else if (pullFlag == 2) {
			tv_footer_more.setText(R.string.loading_more);
			tv_footer_more.setVisibility(View.VISIBLE);
			footer_progess.setVisibility(View.VISIBLE);
		} else if (pullFlag == 4) {
			tv_footer_more.setText(R.string.load_empty);

			tv_footer_more.setVisibility(View.GONE);
			footer_progess.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			// 设置不显示底部
		}

	}

	@Override
	protected void doAfterReConnectNewWork() {
	}
}
