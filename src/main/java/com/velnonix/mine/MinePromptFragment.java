/*
 * Lists push messages for the stored user id in a pull-to-refresh list and routes a tapped message
 * by its type to a forum post, an ask detail screen or a web page. initData starts the first load
 * from "0", and a tap on the loading layout retries it. getMessage's callback fills the messages
 * list that the adapter reads. The isFreshHead field is set by whichever pull or retry started a
 * request and tells the callback whether to replace or append. A non-empty successful load also
 * resets the stored push message count to "0".
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.MinePromptAdapter;
import com.velnonix.app.BaseFragment;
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
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.util.ArrayList;
import java.util.List;

public class MinePromptFragment extends BaseFragment {
	private static final String TAG = MinePromptFragment.class.getName();
	private PullToRefreshListView freshList;
	private ListView mListView;
	private Context mContext;
	private MinePromptAdapter adapter;
	private List<MinePromptMessage> messages;
	private boolean hasMore;
	private TextView mMsgText;
	private String userId= "";
	/**
	 * Shared by all requests and read in the callback, so a reply uses the value set by the most
	 * recent pull or retry. It starts true, so the load from initData replaces the list.
	 */
	private boolean isFreshHead= true;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	/** content view 的父容器 */
	private View main_content;
	private UserInfoPrefs sp;
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_prompt;
	}
	@Override
	protected void initView() {
		mContext = getActivity();
		sp=new UserInfoPrefs(mContext);
		// Read once here, so a user change is not seen until initView runs again.
		userId = sp.getUserId();
		messages=new ArrayList<MinePromptMessage>();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
		mMsgText = (TextView) mContentView.findViewById(R.id.textView_msg);
		freshList = (PullToRefreshListView)mContentView.findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MinePromptAdapter(mContext, messages);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if(position>0){
					MinePromptMessage object=  messages.get(position-1);
					// For type "1", linkUrl must hold at least three comma-separated parts in the
					// order postId, tableInfoId, postType. For example, "12,3,1" opens post 12
					// with tableInfoId 3 and postType 1.
					if (object.getMsg_Type().equals("1")) {
						DebugLog.debug(TAG, "mapleMsgType："+object.getMsg_Type());
						String [] temp=  object.getLinkUrl().split(",");
						String postId=temp[0];
						String tableInfoId=temp[1];
						String postType=temp[2];
						DebugLog.debug(TAG,"maple用户接收postId："+postId+">tableInfoId:"+tableInfoId+">postType:"+postType);
						Intent intent = new Intent();
						intent.setClass(mContext, ForumDetailActivity.class);
						intent.putExtra("PostType", postType);
						intent.putExtra("TableInfoId", tableInfoId);
						intent.putExtra("PostId", postId);
						intent.putExtra("typeJump", "");
						startActivity(intent);
					} 
					else if(object.getMsg_Type().equals("6")){ //问答推送
						String [] temp=  object.getLinkUrl().split(",");
						String adId=temp[0];
						Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
						intent.putExtra("adId", adId);
						startActivity(intent);
					}else {
						DebugLog.debug(TAG, "mapleMsgType："+object.getMsg_Type());
						Intent i =new Intent(mContext,WebActivity.class);
						i.putExtra("url",object.getLinkUrl());
						i.putExtra("title",object.getTitle());
						startActivity(i);
					}
				}
			}
		});
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
					isFreshHead     =   true;
					getMessage(userId, "0");
			}
			@Override
			public void onPullUpToRefresh() {
				// Cleared before the hasMore check so that the reply to this pull is appended.
				isFreshHead=false;
				if(hasMore){
					// hasMore may still be true from an earlier page after a refresh emptied the
					// list. With no last ID to page from, the pull is just ended.
					if(messages.size()>0){
						getMessage(userId, messages.get(messages.size()-1).getID());
					}else{
						stopRefresh();
					}
				}else{
					ToastUtils.showShortToast(mContext,getResources().getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
	}
	@Override
	protected void initData(){
		// The first load runs here, with no pull, so isFreshHead keeps its initial true.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getMessage(userId, "0");
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					isFreshHead = true;
					getMessage(userId, "0");
				} else {
					ToastUtils.showShortToast(mContext,R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	private void stopRefresh() {
		freshList.onRefreshComplete(false,true);
	}
	@Override
	protected void onClickView(View view, int viewId) {

	}
	@Override
	protected void doAfterReConnectNewWork() {
	}
	/**
	 * The userId parameter shadows the field, and the fourth request argument is passed as "".
	 */
	public void getMessage(String userId, String  fromId) {
		PushMessageListRequest request = new PushMessageListRequest(mContext, userId, fromId,"");
		request.sendRequst(new JRequestListener<MinePromptMessage>() {
			@Override
			public void onRequSuccess(ReturnData<MinePromptMessage> t) {
				if (isFreshHead) {
					messages.clear();
				}
				if (t != null) {
					// Uses the same page rule as the post list: fewer than 10 items means no more
					// pages, and an empty or null reply leaves hasMore unchanged.
					if (t.getData().size() != 0) {
						if (t.getData().size() < 10)
							hasMore = false;
						else
							hasMore = true;
						messages.addAll(t.getData());
						// The stored count is reset only when at least one message arrived.
						sp.setPushMsgCount("0");//清零消息条数
						DebugLog.debug("============",messages.toString());
					}
				}
				stopRefresh();
				if(messages.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				}else{
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isCancel, Exception e, ReturnData<MinePromptMessage> t) {
				if (t != null) {
					ToastUtils.showShortToast(mContext,t.getMsg());
				}
				// Either failure stops the refresh and switches the layout back to state NETWORK_ERROR.
				stopRefresh();
				mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
			}
		});
	}

}
