/*
 * Shows a paged list of push messages of one type for the stored user, and opens a matching screen
 * when a message is tapped. initView binds the shared messages list to the adapter and wires item
 * clicks and pull-to-refresh. initData then reads the type from the intent and starts the first
 * load. Every load goes through getMessage, whose callbacks replace or extend messages, update
 * hasMore, stop the spinner and switch between the list and the loading layout. Pull-down and a
 * tap on the loading layout reload from cursor "0", while pull-up asks for the items after the
 * last loaded ID.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MinePromptAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.PushMessageListRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.entity.MinePromptMessage;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.webview.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提示
 *
 */
public class MessagePromptActivity extends BaseActivity {
	private static final String TAG = MessagePromptActivity.class.getName();
	/**
	 * The adapter holds this same list, so getMessage changes it in place and then calls
	 * notifyDataSetChanged instead of building a new list.
	 */
	private List<MinePromptMessage> messages;
	private ListView mListView;
	private Context mContext;
	private MinePromptAdapter adapter;
	private PullToRefreshListView freshList;
	/**
	 * Starts false and is set only by a non-empty page, where fewer than 10 items means the end
	 * was reached; an empty page leaves it unchanged.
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
		return R.layout.activity_setting_prompt;
	}

	@Override
	protected void initView() {
		mContext = this;
		userId = (String) PreferenceUtils.getPreference(mContext,
                "com.velnonix.infor", "UserId","");
		messages = new ArrayList<MinePromptMessage>();
		main_content = (FrameLayout)findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		// BOTH turns on both callbacks of the OnRefreshListener2 set below: pull-down reloads and
		// pull-up fetches the next page.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MinePromptAdapter(mContext, messages);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is never a message, and position n maps to index n-1, so position 3
				// opens messages.get(2).
				if(position > 0){
					MinePromptMessage message = messages.get(position-1);
					if(message.getMsg_Type().equals("1")){
						// link url holds "postId,tableInfoId,postType"
						DebugLog.debug(TAG, "mapleMsgType："+message.getMsg_Type());
						// For a link "12,34,2" this gives postId "12", tableInfoId "34" and
						// postType "2".
						String[]ids = message.getLinkUrl().split(",");
						String postId = ids[0];
						String tableInfoId = ids[1];
						String postType = ids[2];
						DebugLog.debug(TAG, "maple用户接收postId："+postId+">tableInfoId:"+tableInfoId+">postType:"+postType);
						Intent intent = new Intent();
						intent.setClass(mContext, ForumDetailActivity.class);
						intent.putExtra("PostType", postType);
						intent.putExtra("TableInfoId", tableInfoId);
						intent.putExtra("PostId", postId);
						intent.putExtra("typeJump", "");
						startActivity(intent);
					}else if(message.getMsg_Type().equals("6")){
						// Only the first comma-separated part is used as the ad id, so "55,9"
						// gives "55", and a link without a comma is used whole.
						String adId = message.getLinkUrl().split(",")[0];
						Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
						intent.putExtra("adId", adId);
						startActivity(intent);
					}else{
						DebugLog.debug(TAG, "mapleMsgType："+message.getMsg_Type());
					    // Any type other than "1" and "6" opens the link itself in WebActivity,
					    // with the message title as the page title.
					    Intent intent = new Intent(mContext, WebActivity.class);
					    intent.putExtra("url", message.getLinkUrl());
					    intent.putExtra("title", message.getTitle());
					    startActivity(intent);
					}
				}
			}
		});
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// Cursor "0" asks for the first page, and REFRESH makes the success callback clear
				// the list before adding to it.
				getMessage(userId,"0",typeId,REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				// The last loaded item's ID is the cursor for the next page, and UPDATA appends.
				// When no request is made, stopRefresh still runs so the spinner does not stay up.
				if (hasMore) {
					if (messages.size()>0) {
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
		// Relies on initView having run first, since it uses mLoadingNetworkLayout and userId;
		// typeId is reused by every later request.
		typeName = getIntent().getStringExtra("TypeName");
		typeId = getIntent().getStringExtra("TypeId");
		setCenterTitleText(typeName);
		// A request is sent only when currentNetworkType is not TYPE_UNKNOWN. Otherwise NETWORK_ERROR is shown, and a
		// tap on the loading layout retries.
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
	 * Each callback path ends here, so the spinner stops whether the load succeeded, failed or was
	 * skipped.
	 */
	private void stopRefresh(){
		freshList.onRefreshComplete(false,true);
	}
	
	@Override
	protected void doAfterReConnectNewWork() {
	}

	/**
	 * Values for getMessage's refresh flag: true replaces the list, false appends to it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	
	public void getMessage(String userId,String id,String typeId,final boolean refresh){
		PushMessageListRequest request = new PushMessageListRequest(mContext,userId,id,typeId);
		request.sendRequst(new JRequestListener<MinePromptMessage>() {
			
			@Override
			public void onRequSuccess(ReturnData<MinePromptMessage> result) {
				// The list is cleared before the result is checked. A successful but empty refresh
				// therefore leaves it empty and shows NODATA.
				if (refresh) {
					messages.clear();
				}
				if (result != null && result.getData().size() != 0) {
					// A page of 7 items sets hasMore false, so the next pull-up only shows the
					// no-more-data toast; a page of exactly 10 keeps paging.
					if (result.getData().size()<10) {
						hasMore = false;
					}else {
						hasMore = true;
					}
					messages.addAll(result.getData());
					DebugLog.debug("============", messages.toString());
				}
				stopRefresh();
				// Emptiness is judged on the whole list, not this page, so an empty extra page
				// after earlier pages keeps the list shown.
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
				// With a result, the server message is shown and NETWORK_ERROR is set only when
				// nothing is loaded; without one, NETWORK_ERROR is set whether or not items are
				// loaded.
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
					stopRefresh();
					if (messages.isEmpty()) {
						mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
					}
				}else {
					stopRefresh();
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The Umeng analytics agent is told of resume and pause in step with the lifecycle, each
		// after the superclass call.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
