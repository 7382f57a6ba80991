/*
 * Shows a paged list of push messages of one type for the stored user, fetched with the same
 * request as the prompt list but drawn by MessageServiceTipAdapter. initView binds the shared
 * messages list and wires pull-to-refresh, and initData reads the type from the intent and starts
 * the first load. getMessage's callbacks replace or extend messages, set hasMore from the page
 * size, stop the spinner and choose between the list and the loading layout. Tapping an item opens
 * nothing.
 */
package com.velnonix.message;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MessageServiceTipAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.PushMessageListRequest;
import com.velnonix.entity.MinePromptMessage;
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

public class MessageServiceTipActivity extends BaseActivity{
	private static final String TAG = MessageServiceTipActivity.class.getName();
	private List<MinePromptMessage> messages;
	private ListView mListView;
	private Context mContext;
	private MessageServiceTipAdapter adapter;
	private PullToRefreshListView freshList;
	/**
	 * Starts false; a non-empty page of fewer than 10 items sets it false and a full page sets it
	 * true, while an empty page leaves it as it was.
	 */
	private boolean hasMore;
	private View main_content;
	/** 页面加载控件 */
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private String userId = "";
	private String typeName;
	private String typeId;// message type id passed to the request
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_service_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		userId = (String) PreferenceUtils.getPreference(mContext,
                "com.velnonix.infor", "UserId","");
		// This list is shared with the adapter built below, so every load edits it in place before
		// notifyDataSetChanged.
		messages = new ArrayList<MinePromptMessage>();
		main_content = (FrameLayout)findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MessageServiceTipAdapter(mContext, messages);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// Reloads from cursor "0"; the REFRESH flag clears the list in the success
				// callback, not before the request.
				getMessage(userId,"0",typeId,REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					if (messages.size()>0) {
						// Pages by the ID of the last loaded item, so items arrive in the order
						// the server returns after that ID.
						getMessage(userId,messages.get(messages.size()-1).getID(),typeId,UPDATA);
					}else {
						stopRefresh();
					}
				}else {
					ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
	}

	@Override
	protected void initData() {
		typeName = getIntent().getStringExtra("TypeName");
		// Read after initView, which must already have set mLoadingNetworkLayout and userId; this
		// typeId goes into every later request.
		typeId = getIntent().getStringExtra("TypeId");
		setCenterTitleText(typeName);
		// A request is sent only when currentNetworkType is not TYPE_UNKNOWN. Otherwise NETWORK_ERROR is shown until
		// a tap on the loading layout retries.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getMessage(userId,"0",typeId,REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getMessage(userId,"0",typeId,REFRESH);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	/**
	 * Called on every outcome of a load or a skipped load, so the pull-to-refresh spinner never
	 * stays shown.
	 */
	private void stopRefresh(){
		freshList.onRefreshComplete(false,true);
	}
	
	@Override
	protected void doAfterReConnectNewWork() {
	}

	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	
	/**
	 * id is the paging cursor ("0" for the first page), and refresh picks replace (true) or append
	 * (false) for the shared messages list.
	 */
	public void getMessage(String userId,String id,String typeId,final boolean refresh){
		PushMessageListRequest request = new PushMessageListRequest(mContext,userId,id,typeId);
		request.sendRequst(new JRequestListener<MinePromptMessage>() {
			
			@Override
			public void onRequSuccess(ReturnData<MinePromptMessage> result) {
				// The list is cleared before the result is checked. A successful but empty refresh
				// therefore empties the list and shows NODATA.
				if (refresh) {
					messages.clear();
				}
				if (result != null && result.getData().size() != 0) {
					// For example, 4 items end paging, so the next pull-up shows the no-more-data
					// toast instead of sending a request.
					if (result.getData().size()<10) {
						hasMore = false;
					}else {
						hasMore = true;
					}
					messages.addAll(result.getData());
					DebugLog.debug("============", messages.toString());
				}
				stopRefresh();
				// Checked on the whole list, so an empty extra page still leaves earlier items
				// shown.
				if(messages.isEmpty()){
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				}else{
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onRequFail(boolean isNetWrokEx,
					Exception jSONExceptione, ReturnData<MinePromptMessage> result) {
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
					stopRefresh();
					// With a result and items already loaded, the loading layout is hidden so the
					// list stays visible after the toast; only an empty list shows NETWORK_ERROR.
					mLoadingNetworkLayout.setLoadingType(messages.isEmpty() ? LoadingNetworkLayout.NETWORK_ERROR : LoadingNetworkLayout.HIDE_LAYOUT);
				}else {
					// Without a result, NETWORK_ERROR is set even when items are loaded.
					stopRefresh();
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reports resume and pause to the Umeng analytics agent in step with the lifecycle.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
