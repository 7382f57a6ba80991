/*
 * Shows a pull-to-refresh list of users the current user follows, loaded page by page through
 * AttentionListRequest2. A pull-down, onResume or a tap on the loading layout loads from "0" and
 * replaces the list. A pull-up sends the last user's id as the starting point and appends, but
 * only while hasMore is true. hasMore is set from the size of each page, and whether mineFollows
 * is empty decides between showing the content and the no-data or error layout.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.FollowUserAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.User;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.AttentionListRequest2;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment{
	private static final String TAG = UserFragment.class.getName();
	private PullToRefreshListView freshList;
	private ListView mListView;
	private TextView mMsgText;
	private String userId = "";
	private Context mContext;
	private List<User> mineFollows;
	private FollowUserAdapter adapter;
	/**
	 * Values for the head argument of getlist: REFRESH clears the list on success, UPDATA appends.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private View main_content;
	private int pageIndex = 1;
	/**
	 * Gates pull-up loading; it becomes true only when a page of at least 10 users has been
	 * appended.
	 */
	private boolean hasMore;
	private boolean flag = false;
	@Override
	public int getLayoutId() {
		return R.layout.mine_user_layout;
	}

	@Override
	protected void initView() {
		mContext = getActivity();
		// Read from the "com.velnonix.infor" preferences under "UserId", falling back to "" when
		// absent.
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		mMsgText = (TextView) mContentView.findViewById(R.id.textView_msg);
		mineFollows = new ArrayList<User>();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		// BOTH enables pull-down refresh and pull-up loading alike.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);

		adapter = new FollowUserAdapter(mContext, mineFollows);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one: position 1 opens mineFollows.get(0), and position 0
				// opens nothing.
				if(position > 0){
					User user = mineFollows.get(position - 1);
					Intent intent = new Intent(mContext, PersonalSpaceActivity.class);
					// viewUserId carries the current user and userId the followed user whose space
					// opens.
					intent.putExtra("viewUserId",userId);
					intent.putExtra("userId",user.getUserId());
					mContext.startActivity(intent);
				}
			}
		});

		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				getlist("0",REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if(hasMore){
					// hasMore is true only after at least 10 users were appended since the last
					// clear, so the list is not empty and the last element exists.
					getlist(mineFollows.get(mineFollows.size() - 1).getId(),UPDATA);
				}else{
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                    // No request is sent on this path, so the pull indicator must be stopped here.
                    stopRefresh();
                }
			}
		});
	}

	@Override
	protected void initData() {
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getlist("0",REFRESH);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

    private void stopRefresh(){
        freshList.onRefreshComplete(false, true);
    }

	@Override
	protected void onClickView(View v, int id) {
	}

	public void getlist(String from,final boolean head) {
		// from is "0" for a full reload or the last loaded user's id for the next page; pageIndex
		// is sent as it is.
		new AttentionListRequest2(mContext,userId,from,pageIndex).sendRequst(new JRequestListener<User>() {
			@Override
			public void onRequSuccess(ReturnData<User> d) {
				// The list is cleared only on success, so a failed refresh keeps the rows already
				// shown.
				if(head) {
					mineFollows.clear();
					hasMore = false;
				}
				if(d != null && d.getData().size() != 0){
					// A page under 10 items is taken as the last: 7 results set hasMore false,
					// exactly 10 set it true. An empty page on pull up leaves hasMore unchanged.
					if (d.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					mineFollows.addAll(d.getData());
				}
				// The indicator is stopped on every success, even when the page was empty.
				stopRefresh();
				adapter.notifyDataSetChanged();
				// An empty list after merging switches to the no-data layout and hides the
				// content.
				if (mineFollows.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onRequFail(boolean isHistory, Exception e, ReturnData<User> data) {
				// The refresh indicator and the loading layout are stopped whether or not the failure has a body.
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
                stopRefresh();
				// Rows already loaded stay visible after a failure; the error layout appears only
				// when nothing has been loaded.
				if (mineFollows.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from "0", replacing whatever was paged in before.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getlist("0",REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}
}
