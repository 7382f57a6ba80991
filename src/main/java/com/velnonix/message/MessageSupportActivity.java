/*
 * Shows a paged list of the current user's likes as ForumShare items and opens the matching post
 * screen on tap. initView binds forumList to the adapter and wires clicks and pull-to-refresh, and
 * initData sets the title and starts the first load. getSupportList sends only the user id and a
 * cursor, then its callbacks replace or extend forumList, set hasMore, stop the spinner and switch
 * between the list and the loading layout. Pull-down and a tap on the loading layout reload from
 * "0", while pull-up continues after the last loaded item's id.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MessageSupportAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.SupportListRequest;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.ForumShare;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的点赞
 *
 */
public class MessageSupportActivity extends BaseActivity {
	private static final String TAG = MessageSupportActivity.class.getName();
	/**
	 * Created with the field so the adapter in initView gets a list that already exists; it is
	 * shared with that adapter and changed in place.
	 */
	private List<ForumShare> forumList = new ArrayList<ForumShare>();;
	private ListView mListView;
	private Context mContext;
	private MessageSupportAdapter adapter;
	private PullToRefreshListView freshList;
	/**
	 * Starts false and is updated only by non-empty pages: under 10 items ends paging and 10 or
	 * more keeps it going.
	 */
	private boolean hasMore;
	private View main_content;
	
	/** 页面加载控件 */
	private LoadingNetworkLayout mLoadingNetworkLayout;
	
	private String userId = "";
	private String typeName;
	private String typeId;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_support_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		userId = (String) PreferenceUtils.getPreference(mContext,
                "com.velnonix.infor", "UserId","");
		main_content = (FrameLayout)findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MessageSupportAdapter(mContext, forumList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is skipped and position n maps to forumList index n-1, so position 1
				// is the first item.
				if(position > 0){
					int index = position-1;
					// Comparing with the literal first means a null post type gives false and
					// falls through to the else branch.
					if("7".equals(forumList.get(index).getPostType())){
						Intent intent = new Intent();
						intent.setClass(mContext, SignUpDetailActivity.class);
						intent.putExtra("PostType", forumList.get(index).getPostType());
						intent.putExtra("TableInfoId", forumList.get(index).getTableInfoId());
						// This screen gets the post id under the key "Id", while
						// ForumDetailActivity below gets it under "PostId".
						intent.putExtra("Id", forumList.get(index).getPostId());
						intent.putExtra("typeJump", "");
						startActivity(intent);
					}else if("8".equals(forumList.get(index).getPostType())){
						Intent intent = new Intent();
						// Post type "8" passes only the post type and table info id, with no post
						// id.
						intent.setClass(mContext, AskPlasticPostDetailActivity.class);
						intent.putExtra("PostType", forumList.get(index).getPostType());
						intent.putExtra("TableInfoId", forumList.get(index).getTableInfoId());
						intent.putExtra("typeJump", "");
						startActivity(intent);
					}else{
						// Every post type other than "7" and "8" opens ForumDetailActivity.
						Intent intent = new Intent();
						intent.putExtra("PostType", forumList.get(index).getPostType());
						intent.putExtra("TableInfoId", forumList.get(index).getTableInfoId());
						intent.putExtra("PostId", forumList.get(index).getPostId());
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
				// Cursor "0" requests the first page, and REFRESH makes the success callback clear
				// forumList first.
				getSupportList(userId,"0",REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					if (forumList.size()>0) {
						// The cursor is getId() of the last item, and UPDATA appends the next
						// page; with hasMore false only the toast shows and the spinner is
						// stopped.
						getSupportList(userId,forumList.get(forumList.size()-1).getId(),UPDATA);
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
		typeId = getIntent().getStringExtra("TypeId");
		// Relies on initView having run, since it uses mLoadingNetworkLayout and userId; typeName
		// is only used as the title here.
		setCenterTitleText(typeName);
		// A request is sent only when currentNetworkType is not TYPE_UNKNOWN. Otherwise NETWORK_ERROR is shown, and a
		// tap on the loading layout retries.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getSupportList(userId,"0",REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getSupportList(userId,"0",REFRESH);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	/**
	 * Every load path ends here, so the spinner stops after success, failure or a skipped request.
	 */
	private void stopRefresh(){
		freshList.onRefreshComplete(false,true);
	}
	
	@Override
	protected void doAfterReConnectNewWork() {
	}

	/**
	 * Values for getSupportList's refresh flag: true replaces forumList, false appends to it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	
	/**
	 * id is the paging cursor ("0" for the first page); unlike the message lists, the request
	 * carries no type id.
	 */
	private void getSupportList(String userId,String id,final boolean refresh){
		SupportListRequest request = new SupportListRequest(mContext, userId,id);
		request.sendRequst(new JRequestListener<ForumShare>() {
			
			@Override
			public void onRequSuccess(ReturnData<ForumShare> result) {
				// The list is cleared before the result is checked. A successful but empty refresh
				// therefore shows NODATA with the content hidden.
				if (refresh) {
					forumList.clear();
				}
				if (result != null && result.getData().size() > 0) {
					// A page of 6 items sets hasMore false, so the next pull-up sends no request;
					// exactly 10 keeps paging.
					if (result.getData().size()<10) {
						hasMore = false;
					}else {
						hasMore = true;
					}
					forumList.addAll(result.getData());
				}
				stopRefresh();
				// Checked on the whole list, so an empty extra page after earlier ones keeps the
				// list shown.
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
			public void onRequFail(boolean isNetWrokEx,
					Exception jSONExceptione, ReturnData<ForumShare> result) {
				// On failure the server message is shown only when a result exists. The list stays
				// as it was, the spinner stops and an empty list shows NETWORK_ERROR, whose tap retries.
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
				}
				stopRefresh();
				if(forumList.isEmpty()){
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the Umeng analytics agent in step with the activity
		// lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
