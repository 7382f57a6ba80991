/*
 * Shows one event-style post: a header with its image and HTML body, a pull-to-refresh comment
 * list, a sign-up button, a comment button and a share action. Each onResume loads the header
 * through PostInfoRequest and the first comment page through PostCommentRequest, so returning from
 * the sign-up or reply screens shows fresh state. The header response supplies postId, which the
 * adapter, the sign-up button and the reply button rely on; before it arrives they see null.
 * Comments are paged by the id of the last loaded comment, and hasMore decides whether pulling up
 * asks for another page.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.ForumDetailAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.PostCommentRequest;
import com.velnonix.request.PostInfoRequest;
import com.velnonix.entity.Comment;
import com.velnonix.entity.ForumShare;
import com.velnonix.forum.ReplyCommentActivity;
import com.velnonix.forum.ShareHelper;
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
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.umeng.analytics.MobclickAgent;

public class SignUpDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = SignUpDetailActivity.class.getName();

	private ListView listView;
	private TextView tv_baoming;
	private TextView tv_shuo;

	// 顶部头像
	private ImageView iv_circle_head;
	// 顶部内容
	private TextView tv_circle_content;

	/**
	 * Set from the size of the last non-empty comment page; it starts false, so pulling up before
	 * any page loads only shows the no-more-data toast.
	 */
	private boolean hasMore;
	private String postId;

	private String userId;

	private String postType;

	private Context mContext;
	private ForumDetailAdapter detailAdapter;
	private String tableInfoId;
	private LoadingNetworkLayout mLoadingNetworkLayout;

	private View headerView;
	private View main_content;
	private String postUserId;

	private String typeJump = "";
	private ForumShare forumShare;

	private ShareHelper umengShare;

	private List<Comment> comments = new ArrayList<Comment>();
	/**
	 * Values for the refresh argument: REFRESH replaces current data, UPDATA appends to it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;

	private PullToRefreshListView refresh_list;

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_signup_layout;
	}

	@Override
	protected void initView() {
		// 分享
		setRightTitleImg(R.drawable.icon_share_new);
		mContext = this;
		tv_baoming = (TextView) findViewById(R.id.tv_baoming);
		tv_shuo = (TextView) findViewById(R.id.tv_shuo);
		tv_baoming.setOnClickListener(this);
		tv_shuo.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 友盟的初始化
		umengShare = new ShareHelper(this, this);

		Intent intent = getIntent();
		tableInfoId = intent.getStringExtra("TableInfoId");
		postType = intent.getStringExtra("PostType");
		typeJump = intent.getStringExtra("typeJump");
		if (TextUtils.isEmpty(typeJump) || typeJump == null) {
			typeJump = "";
		}

		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		DebugLog.debug(TAG, "postType:" + postType + ">tableInfoId:" + tableInfoId);

		refresh_list = (PullToRefreshListView) findViewById(R.id.refresh_list);
		refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refresh_list.getRefreshableView();

		// postId is still null here; the header callback later passes the real one through
		// setPostId.
		detailAdapter = new ForumDetailAdapter(this, comments, String.valueOf(postType), postId, tableInfoId);

		// headerView is null on first run, so the header is added once, as a non-selectable list
		// item.
		if (null != headerView) {

		} else {
			listView.addHeaderView(headView(), null, false);
		}
		listView.setAdapter(detailAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				getHeadDataDetail(REFRESH);
				getForumComment("", REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				// Pulling up asks for the page after the last loaded comment's id; with hasMore
				// set but no comments loaded there is no id to continue from, so the spinner just
				// stops.
				if (hasMore) {
					if (comments.size() > 0) {
						getForumComment(comments.get(comments.size() - 1).getID(), UPDATA);
					} else {
						stopRefresh();
					}
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_more_data);
					stopRefresh();
				}
			}
		});

		// 增加分享点击事件
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				if (forumShare != null) {
					// Uses the first entry of the comma-separated image list, or ShareHelper's
					// default when that is empty; title and body are turned from HTML into plain
					// text for sharing.
					String shareImageUrl = StringUtils.findFirstUrl(forumShare.getImgUrl(), ",");
					if (shareImageUrl.equals("")) {
						shareImageUrl = ShareHelper.defaultImageKey;
					}
					String title = Html.fromHtml(forumShare.getTitle()).toString();
					String content = Html.fromHtml(forumShare.getDetailContent()).toString();
					DebugLog.debug(TAG, "去标签:" + title);
					umengShare.shareToBoard(title, content, AppConfig.sharePostUrl(tableInfoId, postType), shareImageUrl);
				}
			}
		});
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error layout retries both requests only while a network type is
				// known; otherwise it stays in the error state.
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getForumComment("", REFRESH);
					getHeadDataDetail(REFRESH);
					flag = true;
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	private View headView() {
		headerView = View.inflate(this, R.layout.activity_signup_head_layout, null);
		iv_circle_head = (ImageView) headerView.findViewById(R.id.iv_circle_head);
		tv_circle_content = (TextView) headerView.findViewById(R.id.tv_circle_content);
		return headerView;
	}

	private void stopRefresh() {
		refresh_list.onRefreshComplete(false, true);
	}

	/**
	 * activity 详情
	 * 
	 */
	private void getHeadDataDetail(boolean refresh) {
		// The user id is read fresh on every call so a login made on another screen takes effect
		// at the next load.
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");

		new PostInfoRequest(mContext, postType, tableInfoId, userId, typeJump).postRequst(new JRequestListener<ForumShare>() {
			@Override
			public void onRequSuccess(ReturnData<ForumShare> returnData) {
				// Dropping the old data first means an empty response leads to the no-data state
				// instead of keeping stale content.
				if (refresh) {
					forumShare = null;
				}
				if (returnData != null && returnData.getData().size() != 0) {
					forumShare = returnData.getSingleData();
					postId = forumShare.getPostId();
					detailAdapter.setPostId(postId);
					setCenterTitleText(forumShare.getTitle());
					ImageLoaderUtil.displayImageCached(StringUtils.findFirstUrl(forumShare.getImgUrl(), ","), iv_circle_head, R.color.default_pic);
					tv_circle_content.setText(Html.fromHtml(forumShare.getDetailContent()));
					if (forumShare.isIsBaoMing()) {
						tv_baoming.setText("已报名");
					}
				}
				if (forumShare == null) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequFail(boolean isConnted, Exception ex, ReturnData<ForumShare> rData) {
				if (rData != null) {
					ToastUtils.showShortToast(mContext, rData.getMsg());
				}
				// A failed reload keeps earlier content visible and shows the error layout only
				// when nothing has loaded yet.
				if (forumShare == null) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
				}
			}
		});
	}

	/**
	 * 活动详情评论
	 * */
	private void getForumComment(String lastId, boolean refresh) {
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		new PostCommentRequest(mContext, postType, tableInfoId, lastId, userId, postUserId).postRequst(new JRequestListener<Comment>() {
			@Override
			public void onRequSuccess(ReturnData<Comment> returnData) {
				if (refresh) {
					comments.clear();
				}
				if (returnData != null && returnData.getData().size() != 0) {
					// A full page is taken as 10 items: 10 returned sets hasMore, 7 clears it. An
					// empty page leaves hasMore as it was and, on refresh, leaves the list empty.
					if (returnData.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					comments.addAll(returnData.getData());
				}
				// The spinner is stopped on every outcome, so a pull always ends.
				stopRefresh();
				detailAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isConnted, Exception ex, ReturnData<Comment> rData) {
				if (rData != null) {
					ToastUtils.showShortToast(mContext, rData.getMsg());
				}
				stopRefresh();
			}
		});
	}

	private boolean flag = false;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 报名
		case R.id.tv_baoming:
			// Both buttons need a stored user id; without one they open the login screen with
			// last=5 instead.
			userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			if (TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, LoginSelectActivity.class);
				intent.putExtra("last", 5);
				startActivity(intent);
			} else if (forumShare != null) {
				if (!forumShare.isIsBaoMing()) {
					intent = new Intent();
					intent.setClass(mContext, AddSignUpActivity.class);
					intent.putExtra("TableInfoId", tableInfoId);
					intent.putExtra("Id", postId);
					startActivity(intent);
				} else {
					ToastUtils.showShortToast(mContext, "您已报名该活动");
				}
			}
			break;
		// 说
		case R.id.tv_shuo:
			userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			if (TextUtils.isEmpty(userId)) {
				intent = new Intent(mContext, LoginSelectActivity.class);
				intent.putExtra("last", 5);
				startActivity(intent);
			} else {
				intent = new Intent(mContext, ReplyCommentActivity.class);
				intent.putExtra("PostType", postType); // postType
				intent.putExtra("PostId", postId); // 对象PostId
				intent.putExtra("TableInfoId", tableInfoId); // 对象TableInfoId
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Loading here refreshes the signed-up flag and comments every time the screen returns to
		// the foreground, such as after the sign-up or reply screen closes.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getForumComment("", REFRESH);
			getHeadDataDetail(REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
