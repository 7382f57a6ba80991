/*
 * Shows the posts for one label: a header with a banner image, pinned posts and a hot/latest tab
 * row, then a pull-to-refresh list of posts, plus a floating button for starting a new post.
 * initView builds the list and its header, and initData reads the user and label ids and sends
 * three requests: header details, pinned posts and the first page of posts. Pull-down, the retry
 * layout and tab clicks all reload with lastId 0 and refresh true, which clears forums once the
 * reply arrives. Pull-up asks for the next page, using the ID of the last loaded post, while
 * hasMore is true. tabIndex decides whether each reload asks for hot (false) or latest (true)
 * posts.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.CircleListViewAdapter2;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CircleDetailsByUserRequest;
import com.velnonix.request.QfaPostListRequest;
import com.velnonix.request.CirclePostsRequest;
import com.velnonix.entity.CircleType;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.AppUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SeekingSchemeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	protected static final String TAG = SeekingSchemeActivity.class
			.getName();

	private Context mContext;
	private PullToRefreshListView circleList;
	private CircleListViewAdapter2 adapter;
	/**
	 * Backs the adapter, which is given this same list instance, so it is only changed in place
	 * and then followed by notifyDataSetChanged.
	 */
	private List<Forum> forums = new ArrayList<Forum>();
	/**
	 * Pinned posts from the latest non-empty getForumTop reply, replaced as a whole and drawn into
	 * ll_top_circle_layout.
	 */
	private List<Forum> topForums = new ArrayList<Forum>();
	private ListView listView;
	/**
	 * Set by each list reply: true only when the page held at least 10 posts; while false, pull-up
	 * shows the no-more-data toast instead of sending a request.
	 */
	private boolean hasMore; // 是否还有更多的数据
	/**
	 * Passed as the refresh argument of getForumList; true clears forums before the new page is
	 * added, false appends to it.
	 */
	private final boolean REFRESH = true; // 刷新
	private final boolean UPDATA = false; // 加载
	/**
	 * Stays null until a non-empty header reply arrives; a null value after any successful header
	 * reply switches the page to the no-data layout.
	 */
	private CircleType circleLabel;
	private View main_content;
	private LoadingNetworkLayout mLoadingNetworkLayout;

	/**
	 * The tabs exist twice: tv_hot/tv_refresh in the activity layout (ll_tab_seeking) and
	 * tv_hot_1/tv_refresh_1 inside the list header (ll_tab_action); setTabSelection recolours both
	 * pairs so they stay in step.
	 */
	private TextView tv_hot, tv_refresh, tv_hot_1, tv_refresh_1, tv_nodata;
	private ImageView big_img_top;
	private LinearLayout ll_top_circle_layout, ll_tab_seeking, ll_tab_action;
	// tab选项
	private int tabIndex = 0;
	private View headerView;
	private ImageView float_to_post;
	/**
	 * userId comes from preferences ("" when absent) and is re-read in onResume; lableId comes
	 * from the "LableId" intent extra and selects the header and the pinned posts.
	 */
	private String userId, lableId;
	private ProtocolPrefs config;
	private String className;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_seeking_scheme_layout;
	}


	@Override
	protected void initView()
	{
		mContext = getApplicationContext();
		config = new ProtocolPrefs(this);
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);

		float_to_post = (ImageView) findViewById(R.id.float_to_post);
		circleList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		listView = circleList.getRefreshableView();

		// The field is still null on the first call, and headerView() assigns it, so the header is
		// added only once; it is added here, before initData sets the adapter, and passed as not
		// selectable.
		if (headerView == null) {
			listView.addHeaderView(headerView(), null, false);
		}

		ll_tab_seeking = (LinearLayout) findViewById(R.id.ll_tab_seeking);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_hot.setOnClickListener(new TabClickListener(0));
		tv_refresh.setOnClickListener(new TabClickListener(1));

		float_to_post.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// BOTH turns on both gestures: pull-down reloads from the start and pull-up loads the next
		// page.
		circleList.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		circleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// A network type of TYPE_UNKNOWN means no connection. In that case the spinner is stopped
				// straight away, so the pull gesture does not hang.
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					getCircleHeader(userId, lableId);
					getForumTop();
					DebugLog.debug(TAG, "PullDown--tabIndex" + tabIndex);
					if (tabIndex == 0) {
						getForumList(false, 0, REFRESH);
					} else {
						getForumList(true, 0, REFRESH);
					}

				} else {
					ToastUtils.showShortToast(mContext, getString(R.string.no_network));
					stopRefresh();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				DebugLog.debug(TAG, "PullUp--tabIndex" + tabIndex);
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					if (forums.size() != 0) {
						// The last post's ID must parse as an int, otherwise parseInt throws. For
						// example, with 20 posts loaded and the last ID "315", 315 is sent as
						// lastId with UPDATA, so the reply is appended.
						int lastPostId = Integer.parseInt(forums.get(
								forums.size() - 1).getID());
						if (tabIndex == 0) {
							if (hasMore) {
								getForumList(false, lastPostId, UPDATA);
							} else {
								ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
								stopRefresh();
							}
						} else {
							if (hasMore) {
								getForumList(true, lastPostId, UPDATA);
							} else {
								ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
								stopRefresh();
							}
						}
					} else {
						ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
						stopRefresh();
					}

				} else {
					ToastUtils.showShortToast(mContext, getString(R.string.no_network));
					stopRefresh();
				}
			}
		});

		circleList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int fristItem,
								 int arg2, int arg3) {
				// Once the first visible index reaches 2, the header and its tab row are treated
				// as scrolled away and the fixed ll_tab_seeking copy is shown instead; scrolling
				// back up swaps them again.
				if (fristItem >= 2) {
					ll_tab_seeking.setVisibility(View.VISIBLE);
					ll_tab_action.setVisibility(View.GONE);
				} else {
					ll_tab_action.setVisibility(View.VISIBLE);
					ll_tab_seeking.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void initData()
	{
		userId = (String) PreferenceUtils.getPreference(mContext,
				"com.velnonix.infor", "UserId", "");

		Intent intent = getIntent();
		lableId = intent.getStringExtra("LableId");
		className = getIntent().getStringExtra("className");
		setCenterTitleText(className);

		// Requests are sent only when a network is known. Otherwise the error layout is shown, and
		// its click listener below retries the same three requests for the current tab.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getCircleHeader(userId, lableId);
			getForumTop();
			getForumList(false, 0, REFRESH); // 加载最热的帖子
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout
							.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getCircleHeader(userId, lableId);
					getForumTop();
					if (tabIndex == 0) {
						getForumList(false, 0, REFRESH);
					} else if (tabIndex == 1) {
						getForumList(true, 0, REFRESH);
					}
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout
							.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}

			}
		});

		// The adapter is attached after the requests are sent; their callbacks run later and use
		// adapter through notifyDataSetChanged.
		adapter = new CircleListViewAdapter2(mContext, forums);
		listView.setAdapter(adapter);
	}

	/**
	 * Inflates the header and assigns the header-only views (tv_nodata, ll_top_circle_layout,
	 * ll_tab_action) that the request callbacks and the scroll listener rely on, so it must run
	 * before any of them.
	 */
	private View headerView() {
		headerView = View.inflate(mContext,
				R.layout.fragment_seek_scheme_header, null);

		big_img_top = (ImageView) headerView.findViewById(R.id.big_img_top);
		tv_nodata = (TextView) headerView.findViewById(R.id.tv_nodata);
		tv_hot_1 = (TextView) headerView.findViewById(R.id.tv_hot_1);
		tv_refresh_1 = (TextView) headerView.findViewById(R.id.tv_refresh_1);
		ll_top_circle_layout = (LinearLayout) headerView
				.findViewById(R.id.ll_top_circle_layout);
		ll_tab_action = (LinearLayout) headerView
				.findViewById(R.id.ll_tab_action);

		tv_hot_1.setOnClickListener(new TabClickListener(0));
		tv_refresh_1.setOnClickListener(new TabClickListener(1));

		big_img_top.setOnClickListener(this);

		return headerView;
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// Positions 0 and 1 are not posts, so 2 is subtracted: position 2 maps to forums index 0
		// and position 5 to index 3.
		if (position>1) {
			position-=2;
			Forum forum = forums.get(position);

			// Posts with PostType "8" open AskPlasticPostDetailActivity without a PostId; all
			// other types open ForumDetailActivity and also pass PostId.
			if("8".equals(forums.get(position).getPostType())){

				Intent intent = new Intent();
				intent.setClass(mContext,
						AskPlasticPostDetailActivity.class);
				intent.putExtra("PostType", forum.getPostType());
				intent.putExtra("TableInfoId", forum.getTableInfoId());
				intent.putExtra("typeJump", "");
				startActivity(intent);

			}else {

				Intent intent = new Intent();
				intent.setClass(mContext,
						ForumDetailActivity.class);
				intent.putExtra("PostType", forum.getPostType());
				intent.putExtra("TableInfoId", forum.getTableInfoId());
				intent.putExtra("PostId", forum.getID());
				intent.putExtra("typeJump", "");
				startActivity(intent);

			}

		}
	}

	private void stopRefresh() {
		// Ends the pull-to-refresh spinner; it is called on each gesture path that sends no
		// request and after every list reply, so the spinner cannot hang.
		circleList.onRefreshComplete(false, true);
	}

	/**
	 * 获取圈子头部信息
	 */
	private void getCircleHeader(String userid, String LableId) {
		CircleDetailsByUserRequest circleReq = new CircleDetailsByUserRequest(
				mContext, userid, LableId);
		circleReq.sendRequst(new JRequestListener<CircleType>() {

			@Override
			public void onRequSuccess(ReturnData<CircleType> result) {
				// result.getData() is read once result is known to be non-null; only a non-empty
				// reply replaces circleLabel and loads the banner.
				if (result != null && result.getData().size() != 0) {
					circleLabel = result.getSingleData();
					ImageLoaderUtil.displayImageCached(circleLabel.getBigImgUrl2() , big_img_top,
							R.drawable.default_loading_picture);
				}

				// circleLabel keeps its earlier value, so an empty reply after a successful one
				// still shows the content.
				if (circleLabel == null) {
					mLoadingNetworkLayout
							.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onRequFail(boolean hasRequestNet, Exception e,
					ReturnData<CircleType> errorMsg) {
				// A failure without an error message changes nothing on screen, and the loading
				// layout keeps its current state.
				if (errorMsg != null) {
					ToastUtils.showShortToast(mContext, errorMsg.getMsg());
				}
			}
		});
	}

	/**
	 * 获取置顶帖子
	 */
	private void getForumTop() {
		CirclePostsRequest circleReq = new CirclePostsRequest(mContext,
				lableId, 5);
		circleReq.sendRequst(new JRequestListener<Forum>() {

			@Override
			public void onRequSuccess(ReturnData<Forum> result) {

				// An empty reply leaves the previously drawn pinned posts in place.
				if (result != null && result.getData().size() != 0) {
					topForums.clear();
					topForums.addAll(result.getData());
					addTopForum(topForums);
					DebugLog.debug(TAG, "topForum:" + topForums.toString());
				}

			}

			@Override
			public void onRequFail(boolean hasRequestNet, Exception e,
					ReturnData<Forum> errorMsg) {
				if (errorMsg != null) {
					ToastUtils.showShortToast(mContext, errorMsg.getMsg());
				} else {
					stopRefresh();
				}
			}

		});

	}

	/**
	 * 获取帖子信息
	 * 
	 * @param isShowMostType
	 *            false 最热，true 最新
	 * @param lastId
	 *            列表最后一条帖子ID（获取更多时才完成该参数，获取最新帖子传0）
	 * @param refresh
	 *            true刷新,false加载更多
	 */
	private void getForumList(boolean isShowMostType, int lastId,
			final boolean refresh) {

		QfaPostListRequest circleReq = new QfaPostListRequest(mContext,
				isShowMostType, lastId, userId);
		circleReq.sendRequst(new JRequestListener<Forum>() {

			@Override
			public void onRequSuccess(ReturnData<Forum> result) {
				// Clearing happens only when the reply arrives, so the old posts stay visible
				// while a refresh is pending and remain if it fails.
				if (refresh) {
					forums.clear();
				}
				if (result != null && result.getData().size() != 0) {
					// A page with fewer than 10 posts is treated as the last one. For example, 7
					// results set hasMore to false and the next pull-up only shows the
					// no-more-data toast. An empty result also sets hasMore to false.
					if (result.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}

					forums.addAll(result.getData());
					tv_nodata.setVisibility(View.GONE);
				} else {
					hasMore = false;
					// The no-data text appears only if the list is still empty afterwards, such as
					// a refresh that returned nothing; an empty pull-up page keeps it hidden.
					tv_nodata.setVisibility(forums.isEmpty() ? View.VISIBLE : View.GONE);
				}

				adapter.notifyDataSetChanged();
				stopRefresh();

			}

			@Override
			public void onRequFail(boolean hasRequestNet, Exception e,
					ReturnData<Forum> errorMsg) {
				// A failure with a message only shows a toast; a failure without one also puts the
				// network-error layout over the page, and clicking it retries.
				if (errorMsg != null) {
					ToastUtils.showShortToast(mContext, errorMsg.getMsg());
					stopRefresh();
				} else {
					stopRefresh();
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}

		});
	}

	// 添加top帖子的view
	private void addTopForum(List<Forum> topforum) {
		// Old views are removed first, so repeated pinned-post replies replace the rows instead of
		// stacking them.
		ll_top_circle_layout.removeAllViews();
		int size = topforum.size();
		for (int i = 0; i < size; i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_circle_top_item_layout, null);

			RelativeLayout rl_recommend_item = (RelativeLayout) view
					.findViewById(R.id.rl_recommend_item);
			TextView tv_circle_top_title = (TextView) view
					.findViewById(R.id.tv_circle_top_title);

			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(param);
			view.setTag(i);

			// Final so the click listener captures this row's post; pinned rows always open
			// ForumDetailActivity, whatever their PostType.
			final Forum forum = topforum.get(i);
			tv_circle_top_title.setText(forum.getTitle());

			rl_recommend_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
					} else {
						// isFastClick filters rapid repeat taps so one tap does not start the
						// detail screen twice.
						if (!AppUtils.isFastClick()) {
							Intent intent = new Intent();
							intent.setClass(mContext, ForumDetailActivity.class);
							intent.putExtra("PostType", forum.getPostType());
							intent.putExtra("TableInfoId", forum.getTableInfoId());
							intent.putExtra("PostId", forum.getID());
							intent.putExtra("typeJump", "");
							startActivity(intent);
						}
					}

				}
			});

			ll_top_circle_layout.addView(view);
		}
	}

	// tab 选项卡点击事件
	private void setTabSelection(int index) {
		// Clicking the tab that is already active still reloads its first page, because the reload
		// is not skipped when index equals tabIndex.
		switch (index) {
		case 0:
			// 点击最热帖子
			tv_hot.setTextColor(getResources().getColor(R.color.color_ff507f));
			tv_refresh.setTextColor(getResources()
					.getColor(R.color.color_4e4e4e));
			tv_hot_1.setTextColor(getResources().getColor(R.color.color_ff507f));
			tv_refresh_1.setTextColor(getResources().getColor(
					R.color.color_4e4e4e));
			ll_top_circle_layout.setVisibility(View.VISIBLE);
			tabIndex = 0;
			getForumList(false, 0, REFRESH); // 加载最热的帖子
			break;
		case 1:
			// 点击最新帖子
			tv_hot.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			tv_refresh.setTextColor(getResources()
					.getColor(R.color.color_ff507f));
			tv_hot_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			tv_refresh_1
					.setTextColor(getResources().getColor(R.color.color_ff507f));
			ll_top_circle_layout.setVisibility(View.VISIBLE);
			tabIndex = 1;
			getForumList(true, 0, REFRESH); // 加载最新的帖子
			break;
		default:
			break;
		}
	}

	/**
	 * 点击选项卡切换
	 * 
	 */
	public class TabClickListener implements View.OnClickListener {

		/**
		 * Fixed at construction; both tab rows share instances built with 0 for hot and 1 for
		 * latest, which setTabSelection maps to getForumList(false/true).
		 */
		private int tabPosition = 0;

		public TabClickListener(int currentPosition) {
			this.tabPosition = currentPosition;
		}

		@Override
		public void onClick(View v) {
			setTabSelection(tabPosition);

		}
	}


	@Override
	protected void doAfterReConnectNewWork() {
	}

	@Override
	public void onClick(View v)
	{
		// The login id is read again at click time, so a login made since onResume is counted.
		if (!AppUtils.isFastClick()) {
			String loginUserId = (String) PreferenceUtils.getPreference(
					mContext, "com.velnonix.infor", "UserId", "");
			switch (v.getId()) {
			case R.id.float_to_post:
				// Logged-in users who have not accepted the protocol go to the protocol screen
				// first; once accepted, they go straight to ShuoActivity. Users who are not logged
				// in go to the login screen.
				if(!TextUtils.isEmpty(loginUserId)){
					if (!config.isAccepted()) {
						ProtocolActivity.startAcceptProtocol(this, 3, "", "shuo");
					} else {
						Intent intent = new Intent(mContext, ShuoActivity.class);
						intent.putExtra("circleid", "");
						startActivity(intent);
					}
				}else{
					Intent intent=new Intent(mContext,LoginSelectActivity.class);
					intent.putExtra("last",5);
					startActivity(intent);
				}

				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading userId here means requests sent after returning from the login screen use the
		// new id.
		userId = (String) PreferenceUtils.getPreference(mContext,
				"com.velnonix.infor", "UserId", "");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
