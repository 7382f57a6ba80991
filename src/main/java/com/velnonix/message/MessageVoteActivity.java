/*
 * Shows a pull-to-refresh list of Forum posts fetched by VoteListRequest for the stored user id,
 * and opens a detail screen for a tapped post. Every load goes through getVoteList. The first
 * load, retry taps and pull-down pass head id "0" with REFRESH, so a successful reply replaces
 * forumList. Pull-up passes the last item's ID with UPDATA, so a successful reply is appended.
 * hasMore is set by each non-empty reply and decides whether pull-up requests another page. After
 * each reply, the loading layout and main_content visibility follow whether forumList is empty.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MessageVoteAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.VoteListRequest;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageVoteActivity extends BaseActivity{
	private static final String TAG = MessageVoteActivity.class.getName();
    private Context mContext;
    private String typeName;
    private String typeId;
    /**
     * Starts false, so a pull-up before any reply of 10 or more items only shows the no-more-data
     * toast.
     */
    private boolean hasMore;
    /**
     * Replaced in initView by the stored UserId (default ""); every later request, including
     * retries, uses that value.
     */
    private String userId ="";
    private View main_content;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    
	private PullToRefreshListView freshList;
	private ListView mListView;
	private MessageVoteAdapter adapter;
	/**
	 * Passed to MessageVoteAdapter at construction; getVoteList changes this same list in place
	 * and then calls notifyDataSetChanged.
	 */
	private List<Forum> forumList = new ArrayList<Forum>();
	/**
	 * The two values passed as isRefresh to getVoteList: REFRESH clears forumList before adding a
	 * successful reply, UPDATA appends to it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_vote_layout;
	}

	@Override
	protected void initView() {
		 mContext = this;
	     userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId","");
		 main_content = (FrameLayout) findViewById(R.id.main_content);
       
         mLoadingNetworkLayout = (LoadingNetworkLayout)findViewById(R.id.ll_loading_layout);
         freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
         mListView = freshList.getRefreshableView();
         // BOTH turns on pull-down and pull-up, which are handled separately by the
         // OnRefreshListener2 below.
         freshList.setMode(PullToRefreshBase.Mode.BOTH);
         adapter = new MessageVoteAdapter(mContext, forumList);
 		 mListView.setAdapter(adapter);
 		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position > 0) {
					// 列表第一项为下拉头，需减一
					int newPositon = position - 1;
					// Post type "7" opens SignUpDetailActivity with the post id under "Id". Type
					// "8" opens AskPlasticPostDetailActivity with no post id. Any other type opens
					// ForumDetailActivity with "PostId". Each intent carries PostType, TableInfoId
					// and an empty typeJump.
					if("7".equals(forumList.get(newPositon).getPostType())) {
						Intent intent = new Intent();
						intent.setClass(mContext, SignUpDetailActivity.class);
						intent.putExtra("PostType", forumList.get(newPositon).getPostType());
		                intent.putExtra("TableInfoId", forumList.get(newPositon).getTableInfoId());
		                intent.putExtra("Id", forumList.get(newPositon).getPostId());
		                intent.putExtra("typeJump", "");
		                startActivity(intent);
					} else if("8".equals(forumList.get(newPositon).getPostType())) {
						Intent intent = new Intent();
						intent.setClass(mContext,AskPlasticPostDetailActivity.class);
						intent.putExtra("PostType", forumList.get(newPositon).getPostType());
			            intent.putExtra("TableInfoId", forumList.get(newPositon).getTableInfoId());
			            intent.putExtra("typeJump", "");
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("PostType", forumList.get(newPositon).getPostType());
			            intent.putExtra("TableInfoId", forumList.get(newPositon).getTableInfoId());
			            intent.putExtra("PostId", forumList.get(newPositon).getPostId());
			            intent.putExtra("typeJump", "");
						intent.setClass(mContext, ForumDetailActivity.class);
						startActivity(intent);
					}
				}
			}
 			
 		 });
 		 freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// Pull-down reloads from head id "0" and, on success, replaces the whole list.
				getVoteList(userId,"0",REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				// Pull-up pages only when the last non-empty reply was full. For example, a reply
				// of 7 items set hasMore to false, so the next pull-up just toasts and ends the
				// pull.
				if(hasMore){
				 if (forumList.size()>0) {
					// The last item's ID is the cursor the server pages from.
					getVoteList(userId,forumList.get(forumList.size()-1).getID(),UPDATA);
				}else{
					// No request is sent here, so the pull has to be ended directly.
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
	protected void initData() {
		typeName = getIntent().getStringExtra("TypeName");
		typeId = getIntent().getStringExtra("TypeId");
		setCenterTitleText(typeName);
		// A currentNetworkType of TYPE_UNKNOWN skips the request and sets loading type NETWORK_ERROR. Tapping the
		// layout repeats the same check.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getVoteList(userId,"0",REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getVoteList(userId,"0",REFRESH);
				} else {
					ToastUtils.showShortToast(mContext,R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	/**
	 * Called on each path that ends a pull, including both request outcomes, so the indicator
	 * never waits on a request that was not made.
	 */
	private void stopRefresh(){
	  	freshList.onRefreshComplete(false, true);
	}
	
	/**
	 * Sends one VoteListRequest starting after headID. A reply of 10 items sets hasMore true, and
	 * 9 or fewer set it false. A null or empty reply leaves hasMore and the existing items as they
	 * were, except that a refresh has already cleared them, which leads to NODATA.
	 */
	private void getVoteList(String userId, String headID, final boolean isRefresh) {
		VoteListRequest request = new VoteListRequest(mContext, userId, headID);
		request.sendRequst(new JRequestListener<Forum>() {
			@Override
			public void onRequSuccess(ReturnData<Forum> ret) {
				if (isRefresh){
    				// Clearing happens only inside the success callback, so a failed refresh keeps
    				// the old items on screen.
    				forumList.clear();
    			} 
    			if (ret != null && ret.getData().size() > 0){
    				if(ret.getData().size()<10){
    					hasMore = false;
    				}else{
    					hasMore =true;
    				}
    				forumList.addAll(ret.getData());
    			}
    			stopRefresh();
    			// The layout is chosen from the list after merging, not from this reply: an empty
    			// append page keeps the list visible.
    			if(forumList.isEmpty()){
    				mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
    				main_content.setVisibility(View.GONE);
    			}else{
    				mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
    				main_content.setVisibility(View.VISIBLE);
    			}
    			adapter.notifyDataSetChanged();
			}
			@Override
			public void onRequFail(boolean bath, Exception e, ReturnData<Forum> ret) {
				// The server message is shown and the pull is ended; an empty list shows NETWORK_ERROR, whose
				// tap retries. The list and hasMore are left as they were.
				if(ret!=null){
					ToastUtils.showShortToast(mContext, ret.getMsg());
				} 
				stopRefresh();
				if(forumList.isEmpty()){
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; the onResume call here pairs with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
