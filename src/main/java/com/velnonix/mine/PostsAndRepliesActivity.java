/*
 * Shows a paged, pull-to-refresh list of a user's posts or of the posts they replied to, for the
 * user id passed in the intent. Comparing the intent title with the mine_posts string picks the
 * loader: equal sends query type 1, anything else type 2. Both loaders share the forums list, the
 * adapter bound to it and the hasMore flag. A refresh replaces the list, while a pull up appends
 * the page after the last item's ID. After each reply the loading layout switches between the
 * list, an empty state and a network error, and a tapped item opens a detail screen chosen by its
 * post type.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.CircleListViewAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.entity.Forum;
import com.velnonix.entity.User;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.UserPostsRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *【我的帖子】【我的回复】列表
 */
public class PostsAndRepliesActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	protected static final String TAG = PostsAndRepliesActivity.class.getName();
	private Context mContext;

	private View main_content;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private TextView mMsgText;

	/**
	 * Passed as the refresh argument: REFRESH makes the success callback clear the list before
	 * adding, UPDATA appends.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	/**
	 * Backs the adapter directly, so every change is followed by notifyDataSetChanged.
	 */
	private List<Forum> forums = new ArrayList<Forum>();
	private CircleListViewAdapter adapter;// 列表适配器

	private PullToRefreshListView freshList;
	private ListView mListView;
	private User user =  new User();
	/**
	 * Set from the size of the last non-empty page; read on pull up to decide whether another
	 * request is sent.
	 */
	private boolean hasMore;

	private String userId;		//用户码详细
	private String titleName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_posts_and_replies_layout;
	}

	@Override
	public void initView() {
		mContext = this;
		main_content = (FrameLayout) findViewById(R.id.main_content);  //内容主布局
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);  //加载布局
		mMsgText = (TextView) findViewById(R.id.textView_msg);

		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);  //刷新
		// The inner ListView gets the adapter and item clicks, while the wrapper handles the pull
		// gestures.
		mListView = freshList.getRefreshableView();
		
		//数据适配器
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new CircleListViewAdapter(this, forums); // 绑定adapter
		mListView.setAdapter(adapter);

		freshList.setMode(PullToRefreshBase.Mode.BOTH);

		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// The list is emptied at once, before the first page comes back.
				forums.clear();
				adapter.notifyDataSetChanged();
				if(titleName.equals(getResources().getString(R.string.mine_posts))){  //我的帖子
					getMyPostByUserId(userId,"",REFRESH);
				}else{  //我的回复
					getPostByMyReply(userId,"",REFRESH);
				}
			}
			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					if(titleName.equals(getResources().getString(R.string.mine_posts))){  //我的帖子
						// The ID of the last loaded item is the cursor for the next page: after a
						// first page of 10, the request asks for items after forums.get(9).
						getMyPostByUserId(userId,forums.get(forums.size() - 1).getID(),UPDATA);
					}else{  //我的回复
						getPostByMyReply(userId,forums.get(forums.size() - 1).getID(),UPDATA);
					}
				}else{
					// No request is sent, so the refresh indicator is stopped here rather than in
					// a callback.
					ToastUtils.showShortToast(mContext, getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
		mListView.setOnItemClickListener(this);
	}
	private void stopRefresh() {
		freshList.onRefreshComplete(false, true);
	}

	@Override
	public void initData() {
		userId = getIntent().getStringExtra("userId");
		titleName = getIntent().getStringExtra("title");  //设置标题  【我的帖子】【我的回复】
		DebugLog.error(TAG, "" + userId);

		setCenterTitleText(titleName);
		// A value of TYPE_UNKNOWN means no network. Only then is the request skipped and NETWORK_ERROR shown.
		if(NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN){
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			// The intent must carry a title: posts load when it equals the mine_posts string,
			// replies for any other title.
			if(titleName.equals(getResources().getString(R.string.mine_posts))){  //我的帖子
				getMyPostByUserId(userId,"",REFRESH);
			}else{  //我的回复
				getPostByMyReply(userId,"",REFRESH);
			}

			
			}else{
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		// Tapping the loading or error layout retries the first page, or keeps the error state
		// with a toast while still offline.
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN){
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					if(titleName.equals(getResources().getString(R.string.mine_posts))){  //我的帖子
						getMyPostByUserId(userId,"",REFRESH);
					}else{  //我的回复
						getPostByMyReply(userId,"",REFRESH);
					}
				}else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is taken by the list's header view, so item n of forums sits at position n +
		// 1: a tap at position 1 opens forums.get(0).
		if (position > 0) {// 详情页  去掉头View
			Forum forum = forums.get(position - 1);
			// Posts of type 8 open the question detail screen, which receives no PostId; all
			// others open the forum detail screen with it.
			if ("8".equals(forum.getPostType())) {  //如果是问题帖
				Intent intent = new Intent();
				intent.setClass(mContext, AskPlasticPostDetailActivity.class);
				intent.putExtra("PostType", forum.getPostType());
				intent.putExtra("TableInfoId", forum.getTableInfoId());
				intent.putExtra("typeJump","");
				startActivity(intent);

			} else {
				Intent intent = new Intent();
				intent.setClass(this, ForumDetailActivity.class);
				intent.putExtra("PostType", forum.getPostType());
				intent.putExtra("TableInfoId", forum.getTableInfoId());
				intent.putExtra("PostId", forum.getID());
				intent.putExtra("typeJump","");
				startActivity(intent);

			}
		}
	}

	/**************************************************获取我的帖子列表开始**************************************************************/
	/**
	 * 获取我的帖子列表
	 * @param userId
	 * @param refresh
	 */
	private void getMyPostByUserId(String userId, String LastNoteId, final boolean refresh) {
		// Query type 1 is what this loader sends; the reply loader sends 2 through the same
		// request class.
		int querytType = 1;

		new UserPostsRequest(mContext, userId,LastNoteId,querytType) 	//获取用户帖子
				.sendRequst(new JRequestListener<Forum>() {
					@Override
					public void onRequSuccess(ReturnData<Forum> result) {
						// On refresh hasMore is reset before the result is read, so an empty first
						// page leaves paging off.
						if (refresh) {  //重新获取
							forums.clear();  //清空
							hasMore = false;
						}

						// A null result or empty page adds nothing, but the indicator still stops
						// and the empty state below is still updated.
						if (result != null && !(result.getData().size() == 0)) {

							// The page size is 10: a page of fewer than 10 items is taken as the
							// last one. On pull up, an empty or null result leaves hasMore unchanged.
							if (result.getData().size() < 10) {
								// Pages accumulate until a short one: 25 posts arrive as 10, 10
								// and 5, the page of 5 sets hasMore false, and the next pull up
								// only toasts.
								hasMore = false;
							} else {
								hasMore = true;
							}
							// Appended after the existing items, so on pull up the new page
							// follows the old ones.
							forums.addAll(result.getData());

						}
						stopRefresh();
						// An empty list after any load hides the content and shows NODATA. Otherwise
						// HIDE_LAYOUT is shown with the content visible.
						if (forums.isEmpty()) {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
							main_content.setVisibility(View.GONE);
						} else {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
							main_content.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onRequFail(boolean isCancel, Exception e,
										   ReturnData<Forum> result) {
						// The server message is shown only when the failure carries a result.
						if (result != null) {
							ToastUtils.showShortToast(mContext, result.getMsg());
						}
						stopRefresh();
						// The error state replaces the view only when nothing is loaded yet; a
						// failed pull up keeps the loaded list visible.
						if (forums.isEmpty()) {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
						}
					}
				});
	}

	/**
	 * 获取我的回复的帖子列表
	 * @param userId
	 * @param refresh
	 */
	private void getPostByMyReply(String userId, String LastNoteId, final boolean refresh) {
		// Same flow as getMyPostByUserId, differing only in sending query type 2.
		int querytType = 2;

		new UserPostsRequest(mContext, userId,LastNoteId,querytType) 	//获取用户帖子
				.sendRequst(new JRequestListener<Forum>() {
					@Override
					public void onRequSuccess(ReturnData<Forum> result) {
						if (refresh) {  //重新获取
							forums.clear();  //清空
							hasMore = false;
						}

						if (result != null && !(result.getData().size() == 0)) {

							if (result.getData().size() < 10) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							forums.addAll(result.getData());

						}
						stopRefresh();
						if (forums.isEmpty()) {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
							main_content.setVisibility(View.GONE);
						} else {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
							main_content.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onRequFail(boolean isCancel, Exception e,
										   ReturnData<Forum> result) {
						if (result != null) {
							ToastUtils.showShortToast(mContext, result.getMsg());
						}
						stopRefresh();
						if (forums.isEmpty()) {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
						}
					}
				});
	}
	/**************************************************获取我的帖子列表结束**************************************************************/


	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen to the analytics agent; paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}
}
