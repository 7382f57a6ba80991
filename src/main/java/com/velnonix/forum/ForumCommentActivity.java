/*
 * Shows one forum comment as a list header with the replies under it in a pull-to-refresh list.
 * The tapped comment arrives through the Intent, and gainSecondComment loads replies page by page.
 * A pull-down reloads from the start, and a pull-up passes the last reply's ID as the starting
 * point. Tapping a reply opens a small popup: its reply action opens ReplyCommentActivity, and its
 * delete action, shown only for the logged-in user's own replies, calls the delete API and drops
 * the reply locally. The shared pop, tvReply and tvDelete fields are replaced on every popReply
 * call, so listeners must be attached after it.
 */
package com.velnonix.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnonix.adapter.ForumCommentAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Comment;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase.Mode;
import com.velnonix.pulltorefreshview.PullToRefreshBase.OnRefreshListener2;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.PostCommentReplyRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CircleImageView;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.netapi.CommentApi;
import com.pelsaria.velnonix.netapi.CommentApi.ForumCallBack;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.TimeFormatter;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛-评论详情页面
 * 
 */
public class ForumCommentActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = ForumCommentActivity.class.getName();
	private Context mContext;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private PullToRefreshListView circleList;
	private View main_content;
	private ListView mListView;
	
	/**
	 * Backs the adapter directly; every load changes this same list and then notifies the adapter,
	 * so it must not be reassigned.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private ForumCommentAdapter commentAdapter;
	
	/**
	 * Read in initData and used as the parent ID for every reply request; initData dereferences
	 * it, so the Intent must carry it.
	 */
	private Comment comment;							// 点击传进来的评论数据
	
	private String userId;								// 登录账号ID
	private String postType;							// 论坛类型
	private String tableInfoId;							// 论坛类型下的某篇文章ID
	private String commentId;
	private String fromId;
	
	/**
	 * Set by each non-empty load, where a page of fewer than 10 replies means the end was reached;
	 * it is checked before a pull-up fetches.
	 */
	private boolean hasMore;
	/**
	 * Passed as the refresh argument of gainSecondComment: true clears the list before adding the
	 * response, false appends the next page.
	 */
	private final boolean REFRESH = true;			// 刷新
	private final boolean UPDATA = false;				// 分页更新数据
	
	// header布局控件
	private View headerView;
	private CircleImageView ivHead;
	private TextView tvNickname;
	private TextView tvDecrible;
	private TextView tvContent;
	private TextView tvTime;
	private ImageView ivHandler;
	
	private TextView tvDelete, tvReply;
	private LinearLayout linearHandler;
	/**
	 * Rebuilt by every popReply call; the item click and header handlers dismiss a showing one
	 * first so only one stays on screen.
	 */
	PopupWindow pop;
	/**
	 * Pixel width of the screen, read in initData and used to center the popups of list rows.
	 */
	private int screenWidth;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_forum_comment_layout;
	}
	
	@Override
	protected void initView() {
		mContext = this;
		
		setCenterTitleText(R.string.look_reply_post);
		
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		circleList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = circleList.getRefreshableView();
		// Both directions are enabled: pull-down reloads from the first reply, pull-up fetches the
		// page after the last loaded one.
		circleList.setMode(Mode.BOTH);
		
		// The header is added once and marked not selectable, so list item clicks never come from
		// it.
		if (headerView == null) {
			mListView.addHeaderView(getheadView(), null, false);
		}
		
		commentAdapter = new ForumCommentAdapter(this, comments);
		mListView.setDividerHeight(DisplayUtil.dipToPx(mContext, 1.0F));
		mListView.setAdapter(commentAdapter);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 前两项是列表头，不弹出操作框
				if(position>1){
					if(pop!=null&&pop.isShowing()){
						pop.dismiss();
					}
					// Own replies get a wider 150dp popup with the delete action, others get 80dp
					// with reply only; the same width goes to showLocation so the centering
					// matches.
					if (comments.get(position-2).getUserId().equals(userId)) {
						popReply(150);
						tvDelete.setVisibility(View.VISIBLE);
						showLocation(view, position-2, 150);
					}else {
						popReply(80);
						tvDelete.setVisibility(View.GONE);
						showLocation(view, position-2, 80);
					}
				}
			}
		});
		
		circleList.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				gainSecondComment("", REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					if (comments.size() > 0) {
						// The last loaded reply's ID is the paging cursor: with replies A to J
						// loaded, the next request starts from J's ID.
						gainSecondComment(comments.get(comments.size() - 1).getID(), UPDATA);
					} else {
						stopRefresh();
					}
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_more_data);
					stopRefresh();
				}
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The header fields are filled here, so getheadView must already have created them in
		// initView.
		comment = (Comment) intent.getSerializableExtra("Second_Comment_key");
		DebugLog.debug(TAG, "comment:"+comment.toString());
		postType = intent.getStringExtra("PostType");
		tableInfoId = intent.getStringExtra("TableInfoId");
		if (comment != null) {
			ImageLoaderUtil.displayImageCached(comment.getUserFace(), ivHead, R.color.default_pic);
			tvNickname.setText(comment.getUserNickName());
			tvContent.setText(comment.getCommentContent());
			tvTime.setText(TimeFormatter.formatRelativeFromString(comment.getAddTime()));
		}
		
		screenWidth = DisplayUtil.getScreenSize(mContext).x;
		userId = new UserInfoPrefs(mContext).getUserId();
		
		// TYPE_UNKNOWN 表示无网络
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			gainSecondComment("", REFRESH);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		// Tapping the loading layout retries the first page when a network is present; otherwise
		// it keeps the error state.
		mLoadingNetworkLayout.setOnLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					gainSecondComment("", REFRESH);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}
	
	private void stopRefresh() {
		circleList.onRefreshComplete(false, true);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The static flag is reset before reloading so one change triggers one reload, and the
		// list is cleared up front.
		if (ReplyCommentActivity.isChange) {
			ReplyCommentActivity.isChange = false;
			comments.clear();
			gainSecondComment("", true);
		}
	}
	
	private View getheadView() {
		// Inflated without a parent; its views are kept in fields so initData can fill them, and
		// the head and handler icons route clicks to this activity's onClick.
		headerView = View.inflate(mContext, R.layout.forum_comment_head, null);
		ivHead = (CircleImageView) headerView.findViewById(R.id.commentHead_iv_head);
		tvNickname = (TextView) headerView.findViewById(R.id.commentHead_tv_nickname);
		tvDecrible = (TextView) headerView.findViewById(R.id.commentHead_tv_decrible);
		tvContent = (TextView) headerView.findViewById(R.id.commentHead_tv_content);
		tvTime = (TextView) headerView.findViewById(R.id.commentHead_tv_time);
		ivHandler = (ImageView) headerView.findViewById(R.id.commentHead_iv_handler);
		ivHandler.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		return headerView;
	}
	
	/*
	 * 弹出框
	 */
	private void popReply(int width) {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.post_comment_handler, null);
			// Each call builds a new window and rebinds tvReply and tvDelete to its views, so
			// callers set listeners and delete visibility afterwards. With a background set and
			// outside touches allowed, a tap outside dismisses it.
			pop= new PopupWindow(popView,
					DisplayUtil.dipToPx(mContext, width), LayoutParams.WRAP_CONTENT, false);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			// The praise row and its divider are hidden, leaving reply and, when made visible,
			// delete.
			popView.findViewById(R.id.commentHandle_relative_praise).setVisibility(View.GONE);
			popView.findViewById(R.id.commentHandle_line_praise).setVisibility(View.GONE);
			tvReply = (TextView) popView.findViewById(R.id.commentHandle_tv_reply);
			tvDelete = (TextView) popView.findViewById(R.id.commentHandle_tv_delete);
			tvDelete.setVisibility(View.GONE);
			linearHandler = (LinearLayout) popView.findViewById(R.id.commentHandle_linear);
	}
	
	/*
	 * 弹出框位置
	 */
	private void showLocation(View v, int i, int width){
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Centers the popup across the screen from the row's left edge: with a 1080px screen and a
		// 150dp popup at 3x density (450px), x is row left plus 315.
		pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + (screenWidth - DisplayUtil.dipToPx(mContext, width)) / 2,
				location[1]);
		// Fresh listeners capture the row's index and comment at this moment.
		tvReply.setOnClickListener(new CommentActionListener(i));
		tvDelete.setOnClickListener(new CommentActionListener(i));
	}
	
	/*
	 * 弹出框位置
	 */
	private void showLocationHandler(View v){
		// The header's reply goes to the activity's onClick, so it replies to the top comment
		// rather than to a list row.
		tvReply.setOnClickListener(this);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Places the popup 80dp left of the handler icon, vertically centered for a 30dp popup: a
		// 120px icon at 3x density gives y equal to icon top plus (120 - 90) / 2 = 15.
		pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - DisplayUtil.dipToPx(mContext, 80.0F),
				location[1] + (v.getHeight() - DisplayUtil.dipToPx(mContext, 30.0F)) / 2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentHead_iv_head:
			// Opens the top comment author's space, passing the viewer's ID as viewUserId; without
			// a network only a toast appears.
			if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			Intent intent = new Intent(mContext,
					PersonalSpaceActivity.class);
			intent.putExtra("viewUserId", userId);
			intent.putExtra("userId", comment.getUserId());
			startActivity(intent);
		}else {
			ToastUtils.showShortToast(mContext, getString(R.string.no_network));
		}
			break;
		case R.id.commentHead_iv_handler:
			if(pop!=null&&pop.isShowing()){
				pop.dismiss();
			}
			popReply(80);
			showLocationHandler(v);
			break;
		// Reached through showLocationHandler's listener; replies to the top comment and passes
		// its getID as commentId.
		case R.id.commentHandle_tv_reply:
			if(pop!=null&&pop.isShowing()){
				pop.dismiss();
			}
			Intent intentReply = new Intent(mContext, ReplyCommentActivity.class);
			intentReply.putExtra("isCommentReply", true);
			intentReply.putExtra("PostType", postType);
			intentReply.putExtra("PostId", tableInfoId);
			intentReply.putExtra("TableInfoId", tableInfoId);
			intentReply.putExtra("commentId", comment.getID());
			intentReply.putExtra("atUserId", comment.getUserId());
			startActivity(intentReply);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取二级评论
	 * @param fromId　分页起始评论id
	 * @param refresh　刷新标志
	 */
	private void gainSecondComment(String fromId, final boolean refresh) {
		// Every request carries the top comment's ID plus post type and article ID; an empty
		// fromId asks for the first page.
		new PostCommentReplyRequest(mContext, comment.getID(), postType, tableInfoId,
				fromId).postRequst(new JRequestListener<Comment>() {

			@Override
			public void onRequSuccess(ReturnData<Comment> responseData) {
				// On refresh the list is cleared even when the response is empty, so an empty
				// refresh ends in the empty state (NODATA).
				if (refresh) {
					comments.clear();
				}
				// A page of exactly 10 keeps hasMore true, while 7 sets it false; a null or empty
				// response leaves hasMore unchanged.
				if (responseData != null && responseData.getData().size() != 0) {
						if (responseData.getData().size()<10) {
							hasMore = false;
						}else {
							hasMore = true;
						}
						comments.addAll(responseData.getData());
				}
				stopRefresh();
				commentAdapter.notifyDataSetChanged();
				
				// An empty list shows NODATA; otherwise the loading layout hides and the content
				// frame is shown.
				if (comments.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequFail(boolean flag, Exception ex, ReturnData<Comment> responseData) {
				// Loaded replies stay on screen after a failure, and the error layout replaces
				// them only when nothing was loaded; the server message, if any, appears as a
				// toast.
				stopRefresh();
				if (comments.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
				if (responseData != null) {
					ToastUtils.showShortToast(mContext, responseData.getMsg());
				}
			}
		});
	}
	
	/**
	 * Bound to one list row when its popup opens: reply looks the row up again by index at click
	 * time, while delete uses the comment captured at construction.
	 */
	private class CommentActionListener implements OnClickListener {
		private int position;
		private Comment target;

		public CommentActionListener(int i) {
			this.position = i;
			this.target = comments.get(i);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.commentHandle_tv_reply:
				if(pop.isShowing()){
					pop.dismiss();
				}
				Intent intentReply = new Intent(mContext, ReplyCommentActivity.class);
				intentReply.putExtra("isCommentReply", true);
				intentReply.putExtra("PostType", postType);
				intentReply.putExtra("PostId", tableInfoId);
				intentReply.putExtra("TableInfoId", tableInfoId);
				// List replies pass the row's getCommentId as commentId, unlike the header reply,
				// which passes getID.
				intentReply.putExtra("commentId", comments.get(position).getCommentId());
				intentReply.putExtra("atUserId", comments.get(position).getUserId());
				startActivity(intentReply);

				break;
			case R.id.commentHandle_tv_delete:
				if(pop.isShowing()){
					pop.dismiss();
				}
				// Deletes by the captured comment's ID for the logged-in user; the local list
				// changes only inside the callback.
				CommentApi.getInstance(mContext).deleteReply(postType,target.getID(),
						userId,
						new ForumCallBack() {

							@Override
							public void forumCallBack(String result) {
								// The comment was captured when its popup opened and is found by ID,
								// so the deleted one is removed even if the list changed meanwhile.
								for (int k = 0; k < comments.size(); k++) {
									if (comments.get(k).getID().equals(target.getID())) {
										// Only the first match is removed; if none matches, the
										// list and adapter are left as they are.
										comments.remove(k);
										commentAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						});
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// These Umeng analytics calls in onResume and onPause bracket this page's session.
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
