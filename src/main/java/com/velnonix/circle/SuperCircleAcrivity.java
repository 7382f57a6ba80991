/*
 * Shows one circle, picked by the "LableId" extra, as a pull-to-refresh list with a header above
 * it: a banner image with follow state, up to five member avatars, a few top posts, two tabs with
 * a sliding cursor, and then the paged posts. Every screen update comes from an asynchronous
 * request callback, and these callbacks share state: circleLabel, forums, hasMore, superCircles
 * and tabIndex. onResume reads userId from preferences and starts all four loads. Pull-down
 * reloads the header, the top posts and the current tab's list. Pull-up fetches the next page,
 * using the last post's ID as the cursor. Follow, post and item taps go to login, detail or
 * release screens depending on userId and PostType.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.CircleListViewAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.SuperCircleListRequest;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.request.CirclePostListRequest;
import com.velnonix.request.CircleDetailsByUserRequest;
import com.velnonix.request.CirclePostsRequest;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.entity.CircleType;
import com.velnonix.entity.Forum;
import com.velnonix.entity.SuperCircle;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.DeviceInfo;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for two things: onClick handles only the floating post
 * button, and onItemClick opens a post from the paged list.
 */
public class SuperCircleAcrivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = SuperCircleAcrivity.class.getName();
	private ImageView iv_circle_head;
	private ImageView iv_super_1, iv_super_2, iv_super_3, iv_super_4,
			iv_super_5;
	private ImageView iv_float_post;
	private RelativeLayout rl_super_circle;
	private TextView tv_nodata;
	private PullToRefreshListView circleList;
	private LinearLayout ll_top_circle_layout;
	private TextView tv_hot, tv_refresh;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private View main_content;
	private Context mContext;
	private View headerView;
	private ImageView cursor;

	/**
	 * getForumList receives these as isRefresh: REFRESH clears forums before appending the
	 * response, and UPDATA appends the response as the next page.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	private ListView listView;

	/**
	 * Holds the top posts from getTopForum. The list is cleared and rebuilt on each success, and
	 * addRecommendForum turns each entry into a row inside ll_top_circle_layout.
	 */
	private List<Forum> forumRecommends = new ArrayList<Forum>();
	/**
	 * This is the same list instance the adapter renders, so each change is followed by
	 * notifyDataSetChanged. Its last element's ID is the cursor for pull-up paging.
	 */
	private List<Forum> forums = new ArrayList<Forum>();
	private CircleListViewAdapter adapter;

	private String lableId, className;
	/**
	 * Reloaded in every onResume with an empty-string default. When it is empty, the follow and
	 * post actions open the login screen instead.
	 */
	private String userId;
	private List<SuperCircle> superCircles = new ArrayList<SuperCircle>();
	/**
	 * Stays null until a header response with data arrives, and is never reset to null after that.
	 * It decides between follow and cancel, and between the NODATA or error layout and the
	 * content.
	 */
	private CircleType circleLabel;
	private int pageIndex = 0;
	/**
	 * Set only by getForumList and read only by onPullUpToRefresh.
	 */
	private boolean hasMore;
	private View line_circle;
	/** 第一屏幕分辨率宽度 */
	private int screenWidth;
	/** 单个Tab页的位移 */
	private int offset = 0;
	/** 页卡总数 */
	private static final int mTabs = 2;
	/**
	 * currIndex is where the cursor sits now and is the start of the next slide. tabIndex picks
	 * the style sent with list requests: "1" for tab 0, "3" for tab 1.
	 */
	private int currIndex = 0;
	private int tabIndex = 0;//0:表示ing,1表示new

	@Override
	protected int getLayoutId() {
		return R.layout.activity_super_circle_layout;
	}

	@Override
	protected void initView() {
		// Set first because headerView() and the adapter both need the context.
		mContext = SuperCircleAcrivity.this;
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		circleList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		iv_float_post = (ImageView) findViewById(R.id.iv_float_post);
		iv_float_post.setOnClickListener(this);
		// The item listener and the header go on the inner ListView, not on the pull-to-refresh
		// wrapper.
		listView = circleList.getRefreshableView();
		// BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh in the listener set in initData.
		circleList.setMode(PullToRefreshBase.Mode.BOTH);
		/** 给list设置item点击事件 */
		listView.setOnItemClickListener(this);

		// headerView() assigns the field itself, so the header is inflated and added only on the
		// first pass. The false argument makes the header row not selectable.
		if (null == headerView) {
			listView.addHeaderView(headerView(), null, false);
		}
		// The adapter gets the forums list itself, and the callbacks change that list in place.
		adapter = new CircleListViewAdapter(mContext, forums);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// LableId is the circle id sent with every request. className becomes the title and is
		// forwarded to SuperCircleTopActivity.
		lableId = getIntent().getStringExtra("LableId");
		className = getIntent().getStringExtra("className");
		setCenterTitleText(className);
		DebugLog.debug(TAG, "lableId:" + lableId);

		// Toggles following for the circle. Without a user it opens login with "last" set to 5.
		// Otherwise isAttention 1 sends a cancel and any other value sends an add. Before any
		// header has loaded (circleLabel null), a tap does nothing.
		setOnRightViewClick(new BaseActivity.OnRightViewClickListener() {
			@Override
			public void OnClick() {
				//点击关注
				if (TextUtils.isEmpty(userId)) {
					Intent mIntent = new Intent(mContext, LoginSelectActivity.class);
					mIntent.putExtra("last", 5);
					startActivity(mIntent);
				} else {
					if (circleLabel != null && circleLabel.getIsAttention() == 1){
						getCancleAttention(userId, "5", lableId);// 1:取消关注，0：关注
					}else if (circleLabel != null){
						getAddAttention(userId, "5", lableId);// 1:取消关注，0：关注
					}
				}
			}
		});

		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A network type of TYPE_UNKNOWN is treated as offline. In that case the layout shows state
				// NETWORK_ERROR and nothing is requested.
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					// A retry reloads the same four things as onResume, but asks for the list with
					// the current tab's style.
					mLoadingNetworkLayout
							.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getCircleHeader(userId, lableId);
					getTopForum(lableId);
					getAllSuperByCircleId(userId, lableId, "5");
					if (tabIndex == 0) {
						getForumList(lableId, "", "1", REFRESH);
					} else if (tabIndex == 1) {
						getForumList(lableId, "", "3", REFRESH);
					}
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout
							.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});

		circleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				DebugLog.debug(TAG, "PullDown--tabIndex" + tabIndex);
				// Pull-down leaves the member avatars alone; only onResume and the retry tap
				// reload them.
				getCircleHeader(userId, lableId);
				getTopForum(lableId);
				if (tabIndex == 0) {
					getForumList(lableId, "", "1", REFRESH);
				} else if (tabIndex == 1) {
					getForumList(lableId, "", "3", REFRESH);
				}
			}

			@Override
			public void onPullUpToRefresh() {
				DebugLog.debug(TAG, "PullUp--tabIndex" + tabIndex);
				// Paging sends the last loaded post's ID where the first page sends "". If the
				// list is empty or hasMore is false, a toast shows and stopRefresh ends the pull
				// indicator, because no request will end it.
				if (forums.size() != 0) {
					String lastId = forums.get(forums.size() - 1).getID();
					if (tabIndex == 0) {
						if (hasMore) {
							getForumList(lableId, lastId, "1", UPDATA);
						} else {
							ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
							stopRefresh();
						}
					} else {
						if (hasMore) {
							getForumList(lableId, lastId, "3", UPDATA);
						} else {
							ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
							stopRefresh();
						}
					}
				} else {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
	}

	/**
	 * Inflates the list header and binds every header view that the request callbacks later write
	 * to (iv_circle_head, tv_nodata, ll_top_circle_layout and others). It runs from initView,
	 * before any request is sent.
	 */
	private View headerView() {
		headerView = View.inflate(mContext, R.layout.activity_super_circle_header_layout, null);
		iv_circle_head = (ImageView) headerView.findViewById(R.id.iv_circle_head);

		iv_super_1 = (ImageView) headerView.findViewById(R.id.iv_super_1);
		iv_super_2 = (ImageView) headerView.findViewById(R.id.iv_super_2);
		iv_super_3 = (ImageView) headerView.findViewById(R.id.iv_super_3);
		iv_super_4 = (ImageView) headerView.findViewById(R.id.iv_super_4);
		iv_super_5 = (ImageView) headerView.findViewById(R.id.iv_super_5);
		tv_nodata = (TextView) headerView.findViewById(R.id.tv_nodata);
		rl_super_circle = (RelativeLayout) headerView.findViewById(R.id.rl_super_circle);
		line_circle = headerView.findViewById(R.id.line_circle);
		ll_top_circle_layout = (LinearLayout) headerView.findViewById(R.id.ll_top_circle_layout);

		tv_hot = (TextView) headerView.findViewById(R.id.tv_hot);
		tv_refresh = (TextView) headerView.findViewById(R.id.tv_refresh);
		cursor = (ImageView) headerView.findViewById(R.id.cursor);

		// Must run after cursor is bound, because it reads and sets the cursor's layout params.
		initImageCursor();
		// Each tab gets its own listener with a fixed position; the listener calls
		// setTabSelection.
		tv_hot.setOnClickListener(new TabClickListener(0));
		tv_refresh.setOnClickListener(new TabClickListener(1));

		return headerView;
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	public void initImageCursor() {
		screenWidth = DeviceInfo.screenWidth;
		offset = (screenWidth / mTabs);
		//光标宽度为半屏宽度减去80dp
		ViewGroup.LayoutParams para = cursor.getLayoutParams();
		// The cursor is half the screen minus 80dp. For example, a 1080 px screen at density 3
		// gives 540 - 240 = 300 px.
		para.width = offset - DensityUtil.dip2px(mContext, 80f);
		cursor.setLayoutParams(para);

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		matrix.setTranslate(DensityUtil.px2dip(mContext, 100f), 100);
		cursor.setImageMatrix(matrix);// 设置动画初始位置  
	}

	/**
	 * Recolors the tab labels, stores tabIndex, reloads the first page with that tab's style, then
	 * slides the cursor. Tapping the tab that is already selected still reloads, and its animation
	 * moves 0 px.
	 */
	private void setTabSelection(int position) {
		switch (position) {
		case 0:
			tv_hot.setTextColor(getResources().getColor(R.color.text_pinky));
			tv_refresh.setTextColor(getResources().getColor(R.color.text_dark_gray));
			tabIndex = 0;
			getForumList(lableId, "", "1", REFRESH);
			break;
		case 1:
			tv_hot.setTextColor(getResources().getColor(R.color.text_dark_gray));
			tv_refresh.setTextColor(getResources().getColor(R.color.text_pinky));
			tabIndex = 1;
			getForumList(lableId, "", "3", REFRESH);
			break;
		}
		//移动光标
		Animation animation = new TranslateAnimation(offset * currIndex, offset * position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
		DebugLog.debug(TAG, "buttn--tabIndex" + tabIndex);
	}

	/**
	 * Loads the circle's banner and the user's follow state, then decides between the content and
	 * a full-screen state.
	 */
	private void getCircleHeader(String userId, String classID) {
		new CircleDetailsByUserRequest(mContext, userId, classID)
				.sendRequst(new JRequestListener<CircleType>() {
					@Override
					public void onRequSuccess(
							ReturnData<CircleType> resultEntity) {
						// An empty response leaves circleLabel and the banner as they were.
						if (resultEntity != null
								&& resultEntity.getData().size() != 0) {
							circleLabel = resultEntity.getSingleData();
							DebugLog.debug(TAG, circleLabel.toString());
							ImageLoaderUtil.displayImageCached(circleLabel.getBigImgUrl2(), iv_circle_head, R.color.default_pic);
							// Sets the right title label to match isAttention, so the label and
							// the next follow tap agree.
							if (circleLabel.getIsAttention() == 1) {
								setRightTitleText("已关注");
							} else {
								setRightTitleText("+关注");
							}
						}

						// circleLabel keeps its earlier value when the response is empty. So the
						// empty state NODATA shows only if no header has ever loaded, and a later
						// empty reply still shows content.
						if (circleLabel == null) {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
							main_content.setVisibility(View.GONE);
						} else {
							mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
							main_content.setVisibility(View.VISIBLE);
						}

						// Attached again on every success, replacing the previous listener. It
						// opens SuperCircleTopActivity only when lableId is non-empty.
						rl_super_circle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//点击进入圈子大咖页面
								if (!TextUtils.isEmpty(lableId)) {
									Intent intent = new Intent(mContext,
											SuperCircleTopActivity.class);
									intent.putExtra("LableId", lableId);
									intent.putExtra("className", className);
									startActivity(intent);
								}
							}
						});
					}

					@Override
					public void onRequFail(boolean notNetError,
							Exception exception, ReturnData<CircleType> resultEntity) {
						if (resultEntity != null) {
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
						}
						// The error state shows only if no header has ever loaded. Otherwise the
						// overlay is hidden and earlier content stays visible.
						mLoadingNetworkLayout.setLoadingType(circleLabel == null ? LoadingNetworkLayout.NETWORK_ERROR : LoadingNetworkLayout.HIDE_LAYOUT);

					}
				});
	}

	/**
	 * Fills the avatar slots in order from the response. A list of 1 to 5 fills that many slots,
	 * and any other size matches no branch. Slots past the list size, and all slots on an empty
	 * response, keep their earlier images.
	 */
	private void getAllSuperByCircleId(String uid, String classID, String areaID) {
		new SuperCircleListRequest(mContext, uid, classID, areaID)
				.sendRequst(new JRequestListener<SuperCircle>() {

					@Override
					public void onRequSuccess(ReturnData<SuperCircle> resultEntity) {
						if (resultEntity != null
								&& resultEntity.getData().size() != 0) {
							// Cleared before addAll so the list holds only the latest response.
							SuperCircleAcrivity.this.superCircles.clear();
							superCircles.addAll(resultEntity.getData());
							int superSize = superCircles.size();
							if (superSize == 1) {
								ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1, R.color.default_pic);
							} else if (superSize == 2) {
								ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2, R.color.default_pic);
							} else if (superSize == 3) {
								ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3, R.color.default_pic);
							} else if (superSize == 4) {
								ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(3).getUserFace(), iv_super_4, R.color.default_pic);
							} else if (superSize == 5) {
								ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(3).getUserFace(), iv_super_4, R.color.default_pic);
								ImageLoaderUtil.displayImageCached(superCircles.get(4).getUserFace(), iv_super_5, R.color.default_pic);
							}
						}
					}

					@Override
					public void onRequFail(boolean notNetError,
							Exception exception, ReturnData<SuperCircle> resultEntity) {
						if (resultEntity != null) {
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
						}
					}
				});
	}

	/**
	 * replyNum is "" for a first page or a post ID for the next page. style comes from the tab.
	 * The request also carries userId.
	 */
	private void getForumList(String classId, String replyNum,
							  String style, final boolean isRefresh) {
		new CirclePostListRequest(mContext, classId, style, replyNum, userId)
				.sendRequst(new JRequestListener<Forum>() {

					@Override
					public void onRequSuccess(ReturnData<Forum> resultEntity) {

						// The clear happens before the response is checked, so a refresh that
						// returns nothing empties the list and then shows tv_nodata.
						if (isRefresh) {
							SuperCircleAcrivity.this.forums.clear();
						}
						if (resultEntity != null
								&& resultEntity.getData().size() != 0) {
							// A page with fewer than 10 rows counts as the last page, so hasMore
							// turns false and pull-up stops asking for more. An empty page also
							// turns it false.
							if (resultEntity.getData().size() < 10) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							SuperCircleAcrivity.this.forums.addAll(resultEntity.getData());
							tv_nodata.setVisibility(View.GONE);
						} else {
							hasMore = false;
							// On an empty page during pull-up, the earlier rows stay and tv_nodata
							// stays hidden. It shows only when the list ends up empty.
							tv_nodata.setVisibility(SuperCircleAcrivity.this.forums.isEmpty() ? View.VISIBLE : View.GONE);
						}
						//数据加载完毕后刷新页面
						adapter.notifyDataSetChanged();
						stopRefresh();
					}

					@Override
					public void onRequFail(boolean notNetError,
							Exception exception, ReturnData<Forum> resultEntity) {
						if (resultEntity != null) {
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
						}
						// Stops the indicator on failure too; forums and hasMore keep their
						// values.
						stopRefresh();
					}
				});
	}

	private void stopRefresh() {
		circleList.onRefreshComplete(false, true);
	}

	/**
	 * Asks for the circle's top posts, passing 4 with the id. On success the old rows are removed
	 * before the new ones are added, so rows never pile up.
	 */
	private void getTopForum(final String lableId) {
		new CirclePostsRequest(mContext, lableId, 4)
				.sendRequst(new JRequestListener<Forum>() {

					@Override
					public void onRequSuccess(ReturnData<Forum> resultEntity) {
						ll_top_circle_layout.removeAllViews();
						forumRecommends.clear();
						if (resultEntity != null
								&& resultEntity.getData().size() != 0) {
							// line_circle is only ever made visible here. An empty response leaves
							// it as it was.
							line_circle.setVisibility(View.VISIBLE);
							forumRecommends.addAll(resultEntity.getData());
							DebugLog.debug(TAG, "top:" + forumRecommends.toString());
							addRecommendForum(forumRecommends);
						}
					}

					@Override
					public void onRequFail(boolean notNetError,
							Exception exception, ReturnData<Forum> resultEntity) {
						if (resultEntity != null) {
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
						}

					}
				});
	}

	/**
	 * 添加推荐话题的list
	 */
	private void addRecommendForum(List<Forum> dataList) {
		// Adds one inflated row per post, with the title and the poster's nickname. Tapping a row
		// opens ForumDetailActivity unless the network type is TYPE_UNKNOWN, in which case a toast
		// shows.
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			//加载布局
			View view = LayoutInflater.from(mContext).inflate(R.layout.activity_super_circle_top_layout, null);
			final RelativeLayout list_item = (RelativeLayout) view.findViewById(R.id.rl_recommend_item);
			TextView tv_circle_top_title = (TextView) view.findViewById(R.id.tv_circle_top_title);
			TextView tv_circle_top_name = (TextView) view.findViewById(R.id.tv_circle_top_name);

			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The row index is stored as the tag but is not read in this class.
			view.setTag(Integer.valueOf(i));
			// Made final so the click listener opens the post for this row.
			final Forum forum = dataList.get(i);
			tv_circle_top_title.setText(forum.getTitle());
			tv_circle_top_name.setText(forum.getUserNickName());

			//设置条目点击事件
			list_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
					} else {
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, ForumDetailActivity.class);
						mIntent.putExtra("PostType", forum.getPostType());
						mIntent.putExtra("TableInfoId", forum.getTableInfoId());
						mIntent.putExtra("PostId", forum.getID());
						mIntent.putExtra("typeJump", "");
						startActivity(mIntent);
					}

				}
			});

			ll_top_circle_layout.addView(view);
		}
	}

	/**
	 * Sends an empty string in the second slot. On errCode 0 it shows the server message, changes
	 * the label and sets isAttention to 1, so the next tap on the right title cancels.
	 */
	private void getAddAttention(final String uid, final String type,
								 final String classID) {
		new AddAttentionRequest(mContext, uid, "", type, classID)
				.sendRequst(new JRequestListener<String>() {

					@Override
					public void onRequSuccess(ReturnData<String> resultEntity) {
						// Reads getErrCode without a null check on resultEntity, unlike the
						// failure path.
						if (resultEntity.getErrCode() == 0) {//关注成功
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
							setRightTitleText("已关注");
							circleLabel.setIsAttention(1);
						}
					}

					@Override
					public void onRequFail(boolean notNetError,
							Exception exception, ReturnData<String> resultEntity) {
						if (resultEntity != null) {
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
						}
					}
				});
	}

	/**
	 * Mirrors getAddAttention. On errCode 0 it sets isAttention to 0, so the next tap follows
	 * again.
	 */
	private void getCancleAttention(final String uid, final String type,
									final String classID) {
		new CancelAttentionRequest(mContext, uid, type, classID)
				.sendRequst(new JRequestListener<String>() {

					@Override
					public void onRequSuccess(ReturnData<String> resultEntity) {
						if (resultEntity.getErrCode() == 0) {//取消关注成功
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
							setRightTitleText("+关注");
							circleLabel.setIsAttention(0);
						}
					}

					@Override
					public void onRequFail(boolean notNetError,
							Exception exception, ReturnData<String> resultEntity) {
						if (resultEntity != null) {
							ToastUtils.showShortToast(mContext, resultEntity.getMsg());
						}

					}
				});
	}

	//条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		DebugLog.debug(TAG, "click position:" + position);
		// The first two list positions are not posts; position 2 maps to forums index 0. A
		// PostType of "8" opens AskPlasticPostDetailActivity without a PostId. All other types
		// open ForumDetailActivity with PostId.
		if (position > 1) {
			int itemId = position - 2;
			Forum forum = forums.get(itemId);
			if ("8".equals(forums.get(itemId).getPostType())) {

				Intent mIntent1 = new Intent();
				mIntent1.setClass(mContext, AskPlasticPostDetailActivity.class);
				mIntent1.putExtra("PostType", forum.getPostType());
				mIntent1.putExtra("TableInfoId", forum.getTableInfoId());
				mIntent1.putExtra("typeJump", "");
				startActivity(mIntent1);

			} else {

				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ForumDetailActivity.class);
				mIntent.putExtra("PostType", forum.getPostType());
				mIntent.putExtra("TableInfoId", forum.getTableInfoId());
				mIntent.putExtra("PostId", forum.getID());
				mIntent.putExtra("typeJump", "");
				startActivity(mIntent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_float_post:
			// Same login gating as the follow button: an empty userId opens LoginSelectActivity
			// with "last" set to 5.
			if (TextUtils.isEmpty(userId)) {
				Intent mIntent = new Intent(mContext, LoginSelectActivity.class);
				mIntent.putExtra("last", 5);
				startActivity(mIntent);
			} else {
				//跳转到发表帖子页面
				Intent intent = new Intent(mContext, ReleaseActivity.class);
				// The release screen receives the circle id as "circleId".
				intent.putExtra("circleId", lableId);
				startActivity(intent);

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so after returning from login, the requests below use the new id.
		userId = (String) PreferenceUtils.getPreference(mContext,
				"com.velnonix.infor", "UserId", "");

		// Reloads everything on each resume. The list always uses style "1" here, whatever
		// tabIndex holds.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getCircleHeader(userId, lableId);
			getTopForum(lableId);
			getForumList(lableId, "", "1", REFRESH);
			getAllSuperByCircleId(userId, lableId, "5");
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		// Paired with MobclickAgent.onPause in onPause to record this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Holds the fixed tab position that setTabSelection receives on each click: 0 for tv_hot and 1
	 * for tv_refresh.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabPosition = 0;

		public TabClickListener(int pos) {
			tabPosition = pos;
		}

		@Override
		public void onClick(View v) {
			setTabSelection(tabPosition);
		}

	}

}
