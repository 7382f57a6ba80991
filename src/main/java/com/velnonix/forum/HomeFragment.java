/*
 * Builds the home screen as a pull-to-refresh list whose fixed header holds a rotating banner, up
 * to four hot-ad tiles, a mall ad, shortcut buttons and recommended posts, and whose rows are
 * coupon items from a paged favorites feed. initView wires views and listeners, then initData
 * checks the shared network type and calls loadData, which fires independent asynchronous
 * requests. Each callback clears its own list on refresh, appends the results and redraws its part
 * of the header. Of the data requests, only the favorites callbacks move the loading layout to its
 * no-data, content or error state, and they always end the refresh spinner. Clicks on ads, posts
 * and shortcuts are routed by ad type and post type to detail activities or to the host's
 * Callbacks, while a version check reaches an update dialog through a Handler that can download,
 * verify and install a new package.
 */
package com.velnonix.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velnonix.com.FaceLiftingSimulateActivity;

import com.velnonix.adapter.GvHomeAdapter;
import com.velnonix.adapter.HomeCouponAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.CircleDetailNewActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.doctor.DoctorHospitalListActivity;
import com.velnonix.entity.Ads;
import com.velnonix.entity.Forum;
import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.Update;
import com.velnonix.event.BaseEvent;
import com.velnonix.event.DeleteEvent;
import com.velnonix.event.LogoutEvent;
import com.velnonix.event.SelectionEvent;
import com.velnonix.mall.CouponActivity;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.AdListRequest;
import com.velnonix.request.AppAdsRequest;
import com.velnonix.request.HomeRecommendPostsRequest;
import com.velnonix.request.HotAdsRequest;
import com.velnonix.request.NewVersionRequest;
import com.velnonix.request.PopScienceRequest;
import com.velnonix.request.SaveVersionCountRequest;
import com.velnonix.request.UserFavoritesCouponRequest;
import com.velnonix.search.SearchActivity;
import com.velnonix.util.AppUtils;
import com.velnonix.util.AppUtils2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.velnonix.util.NotificationHelper;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.UrlUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.voucher.VoucherDialogActivity;
import com.velnonix.webview.WebDownShareActivity;
import com.velnonix.webview.WebShareActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.ShufflingView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Fragment that stays registered with EventBus from initView until onDestroy; its host activity
 * must implement Callbacks, because onAttach casts the activity to that interface.
 */
public class HomeFragment extends BaseFragment {

	protected static final String TAG = HomeFragment.class.getName();

	/**
	 * Both mContext and activity refer to the host activity: mContext is taken from getActivity()
	 * in initView, while activity is assigned in onAttach.
	 */
	private Context mContext;
	/**
	 * Assigned in onAttach; sputil, the coupon adapter and the inflated header are all built from
	 * it, so they rely on attach having happened first.
	 */
	private Activity activity;
	/**
	 * Full-screen overlay whose state moves between loading, network error, no data and hidden as
	 * the requests and retries below finish.
	 */
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private RelativeLayout rl_search;
	/**
	 * 刷新控件
	 */
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Inner ListView of pullToRefreshListView; the header view and the coupon adapter are attached
	 * to this list, not to the wrapper.
	 */
	private ListView refreshList;
	/**
	 * refreshListHeader
	 */
	private View headerView;
	/**
	 * Made visible only once the favorites feed has produced at least one row.
	 */
	private View main_content;
	private ShufflingView shufflingView;
	/**
	 * iv_ad1 to iv_ad4 show hotAds entries 0 to 3 in order, and iv_home_ad_mall shows indexMallAds
	 * entry 0; the click handlers use the same indexes.
	 */
	private ImageView iv_ad1, iv_ad2, iv_ad3, iv_ad4, iv_home_ad_mall;
	/**
	 * Divider shown and hidden together with iv_ad4, so the fourth tile and its separator appear
	 * only when there are more than three hot ads.
	 */
	private View v_line4;
	/**
	 * 科普
	 */
	private LinearLayout ll_home_science;
	/**
	 * Container inside the science section; ll_science_content receives one inflated row per
	 * science post from addPopScience.
	 */
	private LinearLayout ll_science_layout;
	private RelativeLayout rl_science_more;
	private ImageView iv_science;
	private LinearLayout ll_science_content;
	private LinearLayout consult;
	/**
	 * 优惠券推荐新帖推荐
	 */
	private LinearLayout ll_home_post_recommend, ll_home_favorites;

	// 定位信息
	private String province;
	/**
	 * province and city are read once in initView and passed unchanged to every favorites request,
	 * including later pages.
	 */
	private String city;
	/**
	 * Reads the stored current location, locally cached preference data rather than a live lookup.
	 */
	private UserInfoPrefs sputil;
	/**
	 * Compared with AppConfig.appId in loadData to decide whether the voucher dialog activity may
	 * be launched.
	 */
	private String channel;// 渠道号

	/**
	 * Host activity seen through the Callbacks interface; set in onAttach and nulled in onDetach,
	 * so the clicks that call showZone expect the fragment to be attached.
	 */
	private Callbacks mcallbacks;
	/**
	 * 是否是第一次使用代金券
	 */
	private Boolean isVoucherDialog;
	/**
	 * 推荐数据相关*****************************************************************************************
	 */
	/**
	 * 轮播图
	 */
	private List<Ads> ads = new ArrayList<Ads>();
	/**
	 * 热图
	 */
	private List<Ads> hotAds = new ArrayList<Ads>();
	/**
	 * 以下是接口请求参数
	 */
	private final boolean REFRESH = true, UPDATA = false;
	//科普
	private List<Forum> forumsScience = new ArrayList<Forum>();
	//热帖推荐
	private List<Forum> forumsRecommend = new ArrayList<Forum>();
	/**
	 * Backing list shared with HomeCouponAdapter: cleared on refresh, appended on each page, and
	 * its last element's ID is the cursor for the next page.
	 */
	private List<MallItemObject> listFavorit = new ArrayList<MallItemObject>();//首页精选列表

	/**
	 * Holds a reference to listFavorit, so changing that list and then calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private HomeCouponAdapter adapter;
	private ArrayList<String> imgList = new ArrayList<String>();
	/**
	 * Filled by getIndexMallHotAds; only its first element is displayed and handled on click.
	 */
	private List<Ads> indexMallAds = new ArrayList<Ads>();

	//是否还有更多
	private boolean hasMore;
	//上次滑动到的位置
	private int lastVisibleItemPosition = 0;

	/**
	 * Implemented by the host activity; the mall shortcut and home_rl_preferential_title call
	 * showZone(1), and load_more calls showZone(2).
	 */
	public interface Callbacks {
		void showZone(int position);
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public HomeFragment() {
	}

	/**
	 * Supplies the layout resource that BaseFragment uses for mContentView, which initView
	 * searches for its views.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.fragment_home;
	}

	/**
	 * Looks up views, builds the header and adapter, and installs the refresh and scroll
	 * listeners; data loading itself starts later in initData.
	 */
	@Override
	protected void initView() {

		mContext = getActivity();
		// Balanced by unregister in onDestroy; EventBus rejects a second registration of the same
		// subscriber, so this must not run twice without onDestroy in between.
		EventBus.getDefault().register(this);

		// The preference defaults to false, so until something stores true the voucher dialog
		// check in loadData passes on every load.
		isVoucherDialog = (Boolean) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
			"is_voucher_dialog", false);
		// Uses the activity set in onAttach; the location values read from it on the next lines
		// come from this helper.
		sputil = new UserInfoPrefs(activity);
		channel = AppUtils.getChannel(mContext);
		province=sputil.getCurrentProvince();
		city=sputil.getCurrent();
		main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
		rl_search = (RelativeLayout) mContentView.findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
		refreshList = pullToRefreshListView.getRefreshableView();
		// getHeaderView assigns headerView, so this guard keeps the header from being added a
		// second time if initView runs again on the same instance.
		if (headerView == null) {
			// Header is added before setAdapter, which older Android list views require; passing
			// false keeps the header from being selectable as a list item.
			refreshList.addHeaderView(getHeaderView(), null, false);
		}
		// BOTH lets a pull-down reload every section and a pull-up fetch the next favorites page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new HomeCouponAdapter(activity, listFavorit);
		refreshList.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				/**
				 * 检查网络环境
				 */
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showShortToast(mContext, getString(R.string.no_network));
				}

				// All five requests run in parallel with REFRESH, so each callback clears its own
				// data before appending; the order they finish in does not matter.
				getAPPAds(REFRESH);
				getHotAds(REFRESH);
				getIndexMallHotAds(REFRESH);
				getHomeRecommend(REFRESH);
				getFavorit("",REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				// hasMore is set by the last favorites response; it becomes true only after at
				// least ten items were appended, so listFavorit is never empty when this branch
				// reads its last element.
				if (hasMore) {
					getFavorit(listFavorit.get(listFavorit.size() - 1).getID(), UPDATA);
				} else {
					ToastUtils.showShortToast(mContext,mContext.getString(R.string.no_more_data));
					// No request is made on this path, so the spinner must be released here or the
					// pull-up would stay stuck.
					stopRefresh();
				}
			}
		});

		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
				// Compares the first visible index with the previous one: going from 3 to 4 hides
				// the search bar, going from 4 to 2 shows it, and an equal index returns early so
				// no event is posted while scrolling within one item.
				if (firstVisibleItem > lastVisibleItemPosition) {
					rl_search.setVisibility(View.GONE);
				} else if (firstVisibleItem < lastVisibleItemPosition) {
					rl_search.setVisibility(View.VISIBLE);
				} else {
					return;
				}
				lastVisibleItemPosition = firstVisibleItem;

				SelectionEvent selectionEvent = new SelectionEvent();
				// Other subscribers are told whether the list has moved past its start: selected
				// becomes true once the last visible position is above 1.
				if (refreshList.getLastVisiblePosition() > 1) {
					selectionEvent.selected = true;
				} else {
					selectionEvent.selected = false;
				}
				EventBus.getDefault().post(selectionEvent);
			}
		});
	}

	@Override
	protected void initData() {

		// Decides the initial overlay from the shared network type: loading plus a real load when
		// connected, otherwise the error state with no requests.
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			loadData();
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
		// Tapping the overlay retries the whole load when the network is back; otherwise it toasts
		// and keeps the error state.
		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					loadData();
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Starts every home section with REFRESH, then the version check; each request completes on
	 * its own callback.
	 */
	private void loadData() {

		getAPPAds(REFRESH);
		getHotAds(REFRESH);
		getIndexMallHotAds(REFRESH);
		getHomeRecommend(REFRESH);
		getFavorit("",REFRESH);
		getNewVersion();
		// channel comes from AppUtils.getChannel in initView and must not be null here.
		if (channel.equals(AppConfig.appId)) {
			// Nothing in this class writes the is_voucher_dialog preference, so whether the dialog
			// keeps reappearing depends on the activity it launches.
			if (!isVoucherDialog) {
				Intent intent = new Intent(mContext, VoucherDialogActivity.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * Ends the pull-to-refresh animation; several callbacks call it, so it can run more than once
	 * for one refresh.
	 */
	private void stopRefresh() {
		pullToRefreshListView.onRefreshComplete(false, true);
	}

	/**
	 * Stores the host activity; the cast throws ClassCastException if the host does not implement
	 * Callbacks.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		mcallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment does not hold the host after detaching.
		mcallbacks = null;
	}

	// 顶部轮转头部
	private View getHeaderView() {

		// Inflated with no parent because the ListView adds it as a header view afterwards.
		headerView = View.inflate(activity, R.layout.fragment_home_header_view, null);
		shufflingView = (ShufflingView) headerView.findViewById(R.id.home_vp);
		// The banner is sized to full screen width with a 20:13 ratio; multiplying before dividing
		// keeps integer precision, e.g. width 1080 gives 1080*13/20 = 702 pixels high.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceInfo.screenWidth, DeviceInfo.screenWidth * 13 / 20);
		shufflingView.setLayoutParams(params);
		iv_ad1 = (ImageView) headerView.findViewById(R.id.iv_ad1);
		iv_ad2 = (ImageView) headerView.findViewById(R.id.iv_ad2);
		iv_ad3 = (ImageView) headerView.findViewById(R.id.iv_ad3);
		iv_ad4 = (ImageView) headerView.findViewById(R.id.iv_ad4);
		v_line4 = headerView.findViewById(R.id.v_line4);
		iv_home_ad_mall = (ImageView) headerView.findViewById(R.id.iv_home_ad_mall);
		// These clicks are handled in onClickView by view id, together with the shortcut buttons
		// bound further down.
		iv_ad1.setOnClickListener(this);
		iv_ad2.setOnClickListener(this);
		iv_ad3.setOnClickListener(this);
		iv_ad4.setOnClickListener(this);
		iv_home_ad_mall.setOnClickListener(this);
		//科普
		ll_home_science = (LinearLayout) headerView.findViewById(R.id.ll_home_science);
		ll_science_layout = (LinearLayout) headerView.findViewById(R.id.ll_science_layout);
		rl_science_more = (RelativeLayout) headerView.findViewById(R.id.rl_science_more);
		iv_science = (ImageView) headerView.findViewById(R.id.iv_science);
		ll_science_content = (LinearLayout) headerView.findViewById(R.id.ll_science_content);
		rl_science_more.setOnClickListener(this);
		//热帖推荐
		ll_home_post_recommend = (LinearLayout) headerView.findViewById(R.id.ll_home_post_recommend);
		ll_home_favorites = (LinearLayout) headerView.findViewById(R.id.ll_home_favorites);
		// Shortcut ids map to the face simulation screen, the doctor and hospital lists, the mall
		// zone, and the zone opened by load_more.
		headerView.findViewById(R.id.fragment_home_surgeon).setOnClickListener(this);
		headerView.findViewById(R.id.fragment_home_doctor).setOnClickListener(this);
		headerView.findViewById(R.id.fragment_home_hospital).setOnClickListener(this);
		headerView.findViewById(R.id.fragment_home_mall).setOnClickListener(this);
		headerView.findViewById(R.id.load_more).setOnClickListener(this);
		return headerView;
	}

	/**
	 * 头部轮转广告
	 */

	private void getAPPAds(final boolean refresh) {
		// Loads the banner ads; each link gets the app OS parameter appended before it is stored,
		// and the banner is redrawn from the full list.
		AppAdsRequest appAdsRequest = new AppAdsRequest(mContext);
		appAdsRequest.sendRequst(new JRequestListener<Ads>() {
			@Override
			public void onRequSuccess(ReturnData<Ads> returnData) {

				if (refresh) {
					ads.clear();
				}
				// getData() is assumed non-null whenever returnData is; an empty list leaves the
				// banner views unchanged even though ads was cleared.
				if (returnData != null && returnData.getData().size() != 0) {
					Ads adsTemp;
					for (int i = 0; i < returnData.getData().size(); i++) {
						adsTemp = returnData.getData().get(i);
						adsTemp.setLinkUrl(StringUtils.addAppOsParam(adsTemp.getLinkUrl()));
						ads.add(adsTemp);
					}
					// ShufflingView receives the same list object that is cleared and refilled on
					// each refresh.
					shufflingView.setData(activity, ads);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<Ads> singleData) {
				// A server message is toasted; only when there is no ReturnData does this callback
				// end the spinner itself, otherwise the favorites callback ends it.
				if (singleData != null)
					ToastUtils.showShortToast(mContext, singleData.getMsg());
				else
					stopRefresh();
			}
		});
	}

	/**
	 * 获取首页热图
	 */
	private void getHotAds(final boolean refresh) {
		// Loads the hot-ad tiles; links are rewritten with addAppOsParam exactly as for the banner
		// so the click routing sees the same format.
		HotAdsRequest appAdsRequest = new HotAdsRequest(mContext);
		appAdsRequest.sendRequst(new JRequestListener<Ads>() {
			@Override
			public void onRequSuccess(ReturnData<Ads> returnData) {

				if (refresh) {
					hotAds.clear();
				}
				if (returnData != null && returnData.getData().size() != 0) {
					Ads adsTemp;
					for (int i = 0; i < returnData.getData().size(); i++) {
						adsTemp = returnData.getData().get(i);
						adsTemp.setLinkUrl(StringUtils.addAppOsParam(adsTemp.getLinkUrl()));
						hotAds.add(adsTemp);
					}
					DebugLog.debug(TAG, "hotads:" + hotAds.toString());
					// The first tile is filled whenever the response is non-empty; the next ones
					// only when enough ads exist, e.g. three ads fill tiles 1 to 3 and hide tile 4
					// with its divider.
					ImageLoaderUtil.displayImageCached(hotAds.get(0).getPicUrl(), iv_ad1, R.color.default_pic);
					if (hotAds.size() > 1)
						ImageLoaderUtil.displayImageCached(hotAds.get(1).getPicUrl(), iv_ad2, R.color.default_pic);
					if (hotAds.size() > 2)
						ImageLoaderUtil.displayImageCached(hotAds.get(2).getPicUrl(), iv_ad3, R.color.default_pic);

					// Tiles 2 and 3 keep whatever image they had if fewer ads arrive, while tile 4
					// is explicitly hidden.
					if (hotAds.size() > 3) {
						v_line4.setVisibility(View.VISIBLE);
						iv_ad4.setVisibility(View.VISIBLE);
						ImageLoaderUtil.displayImageCached(hotAds.get(3).getPicUrl(), iv_ad4, R.color.default_pic);
					} else {
						v_line4.setVisibility(View.GONE);
						iv_ad4.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<Ads> singleData) {
				if (singleData != null)
					ToastUtils.showShortToast(mContext, singleData.getMsg());
				else
					stopRefresh();
			}
		});
	}

	/**
	 * 获取科普内容
	 */
	private void getPopScience(final boolean refresh) {

		// Loads science posts into the header section and binds the section image to open the
		// first post.
		PopScienceRequest popScienceRequest = new PopScienceRequest(mContext, 3, "", "1");
		popScienceRequest.sendRequst(new JRequestListener<Forum>() {
			@Override
			public void onRequSuccess(ReturnData<Forum> returnData) {

				if (refresh) {
					forumsScience.clear();
					// Rows are appended by addPopScience, so old rows must be removed on refresh
					// or they would be duplicated.
					ll_science_content.removeAllViews();
				}
				if (returnData != null && returnData.getData().size() != 0) {
					ll_home_science.setVisibility(View.VISIBLE);
					forumsScience.addAll(returnData.getData());
					DebugLog.debug(TAG, "forumsScience:" + forumsScience.toString() + "/ImgUrl:" + returnData.getImgUrl());
					ImageLoaderUtil.displayImageCached(returnData.getImgUrl(), iv_science, R.color.default_pic);
					addPopScience(forumsScience);
					// The listener reads forumsScience.get(0) at click time, so it always opens
					// whatever post is first after the latest load.
					iv_science.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!AppUtils.isFastClick()) {
								Intent intent = new Intent();
								intent.setClass(mContext, ForumDetailActivity.class);
								intent.putExtra("PostType", forumsScience.get(0).getPostType());
								intent.putExtra("TableInfoId", forumsScience.get(0).getTableInfoId());
								intent.putExtra("PostId", forumsScience.get(0).getID());
								intent.putExtra("typeJump", "");
								startActivity(intent);
							}

						}
					});
				}
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<Forum> singleData) {
				if (singleData != null)
					ToastUtils.showShortToast(mContext, singleData.getMsg());
				else
					stopRefresh();
			}
		});
	}

	/**
	 * 获取热帖推荐内容
	 */
	private void getHomeRecommend(final boolean refresh) {
		// Loads recommended posts and rebuilds their header rows through addPostRecommend.
		HomeRecommendPostsRequest homeRecommendRequest = new HomeRecommendPostsRequest(mContext,"100");
		homeRecommendRequest.sendRequst(new JRequestListener<Forum>() {
			@Override
			public void onRequSuccess(ReturnData<Forum> returnData) {

				if (refresh) {
					forumsRecommend.clear();
					// Removing the old rows is required because addPostRecommend only appends.
					ll_home_post_recommend.removeAllViews();
				}
				if (returnData != null && returnData.getData().size() != 0) {

					forumsRecommend.addAll(returnData.getData());
					DebugLog.debug(TAG, "forumRecommend:" + forumsRecommend.toString());
					// The whole list is passed, so on a non-refresh call earlier items would be
					// inflated again; all callers here use REFRESH.
					addPostRecommend(forumsRecommend);
				}
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<Forum> singleData) {
				if (singleData != null)
					ToastUtils.showShortToast(mContext, singleData.getMsg());
				else
					stopRefresh();
			}
		});
	}

	/**
	 * 全攻略优惠券内容列表
	 */
	private void getFavorit(final String lastId,final boolean refresh) {

		// An empty user id is sent when none is stored.
		String mUserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
			"UserId", "");
		// lastId is empty for the first page and the last item's ID for later pages.
		UserFavoritesCouponRequest request = new UserFavoritesCouponRequest(mContext, mUserId, province, city, lastId);
		request.sendRequst(new JRequestListener<MallItemObject>() {
			@Override
			public void onRequSuccess(ReturnData<MallItemObject> returnData) {

				// Clearing resets paging too, so a fresh pull starts from an empty list with
				// hasMore false.
				if (refresh) {
					listFavorit.clear();
					hasMore = false;
				}
				if (returnData != null && returnData.getData().size() != 0) {
					ll_home_favorites.setVisibility(View.VISIBLE);
					/**
					 * 是否有更多
					 */
					if (returnData.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					listFavorit.addAll(returnData.getData());

					//超过20条后不再加载更多
					if (listFavorit.size() > 20) {
						hasMore = false;
					}
				}
				// The overlay follows the list, not the response: an empty list after refresh
				// shows no-data, any rows hide the overlay and reveal main_content.
				if (listFavorit.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				// This callback always ends the spinner, so the pull-down and pull-up gestures
				// both finish here.
				stopRefresh();
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<MallItemObject> singleData) {
				// A server message is toasted if present; then the spinner stops and the error
				// overlay is shown whether or not earlier rows remain in the list.
				if (singleData != null)
					ToastUtils.showShortToast(mContext, singleData.getMsg());
				stopRefresh();
				mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
			}
		});
	}

	/**
	 * EventBus delivers every BaseEvent subclass here by the onEvent method name on the posting
	 * thread; only DeleteEvent acts, scrolling the list back to the top.
	 */
	public void onEvent(BaseEvent event) {
		if (event instanceof DeleteEvent) {
			setListViewPos(0);//走到第一个
		}
	}

	/**
	 * LIstView滑动到指定位置
	 */
	private void setListViewPos(int position) {
		// Position 0 is counted with the header views included, so selecting it brings the header
		// back into view.
		refreshList.setSelection(position);
	}

	@Override
	protected void onClickView(View v, int id) {
		// The fast-click check gates every branch, so a rapid second tap on any target is ignored.
		if (!AppUtils.isFastClick()) {
			switch (id) {
				case R.id.rl_search:
				case R.id.search_textview: {
					Intent intent = new Intent(mContext, SearchActivity.class);
					mContext.startActivity(intent);
				}
				break;
				case R.id.load_more:
					// Asks the host activity to switch zones; this needs mcallbacks, which is null
					// after onDetach.
					mcallbacks.showZone(2);
					break;
				case R.id.home_rl_preferential_title:
				case R.id.fragment_home_mall:
					mcallbacks.showZone(1);
					break;
				case R.id.fragment_home_surgeon:
					// Opens the face simulation screen with no extras.
					startActivity(new Intent(activity, FaceLiftingSimulateActivity.class));
					break;
				case R.id.fragment_home_doctor: {
					Intent doctorIntent = new Intent(activity, DoctorHospitalListActivity.class);
					// The doctor shortcut passes type 0 and the hospital shortcut type 1 to the
					// same list activity.
					doctorIntent.putExtra("type", 0);
					startActivity(doctorIntent);
				}
				break;
				case R.id.fragment_home_hospital: {
					Intent doctorIntent = new Intent(activity, DoctorHospitalListActivity.class);
					doctorIntent.putExtra("type", 1);
					startActivity(doctorIntent);
				}
				break;

				// Every ad tile routes the same way: ad type "1" opens a post by post type ("7"
				// sign-up detail, "8" ask detail without PostId, others forum detail), "2" opens a
				// coupon by ProductId from the link query, "3" the coupon list, "5" the ask detail
				// by ad id, anything else a web page with the whole Ads object.
				case R.id.iv_ad1:
					// The size guard covers taps before data arrives or when fewer ads exist than
					// tiles.
					if (hotAds.size() > 0) {
						if ("1".equals(hotAds.get(0).getAdType())) {
							if ("7".equals(hotAds.get(0).getPostType())) {
								Intent intent2 = new Intent();
								intent2.setClass(mContext, SignUpDetailActivity.class);
								intent2.putExtra("PostType", hotAds.get(0).getPostType());
								// The TableInfoId extra receives the ad id here, not a table info
								// field.
								intent2.putExtra("TableInfoId", hotAds.get(0).getAdId());
								intent2.putExtra("Id", hotAds.get(0).getPostId());
								intent2.putExtra("typeJump", "");
								startActivity(intent2);
							} else if ("8".equals(hotAds.get(0).getPostType())) {// 问诊
								Intent intent3 = new Intent();
								intent3.setClass(mContext, AskPlasticPostDetailActivity.class);
								intent3.putExtra("PostType", hotAds.get(0).getPostType());
								intent3.putExtra("TableInfoId", hotAds.get(0).getAdId());
								intent3.putExtra("typeJump", "");
								startActivity(intent3);
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, ForumDetailActivity.class);
								intent.putExtra("PostType", hotAds.get(0).getPostType());
								intent.putExtra("TableInfoId", hotAds.get(0).getAdId());
								intent.putExtra("PostId", hotAds.get(0).getPostId());
								intent.putExtra("typeJump", "");
								startActivity(intent);
							}
						} else if ("2".equals(hotAds.get(0).getAdType())) {
							if (!TextUtils.isEmpty(hotAds.get(0).getLinkUrl())) {

								// The link query is parsed for ProductId: a link ending in
								// ?ProductId=42 sends ID "42" to the coupon detail screen.
								Map<String, String> paramsMap = UrlUtils.queryParams(hotAds.get(0).getLinkUrl());

								String AppType = paramsMap.get("AppType");
								String productId = paramsMap.get("ProductId");
								Intent intent = new Intent(mContext, CouponDetailActivity.class);
								intent.putExtra("ID", productId);
								startActivity(intent);
							}
						} else if ("3".equals(hotAds.get(0).getAdType())) {

							Intent intent = new Intent(mContext, CouponActivity.class);
							startActivity(intent);
						} else if ("5".equals(hotAds.get(0).getAdType())) {
							Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
							intent.putExtra("adId", hotAds.get(0).getAdId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, WebShareActivity.class);
							// The Ads object itself is put in the extra, so the web screen gets
							// every ad field, not only the link.
							intent.putExtra("ads", hotAds.get(0));
							startActivity(intent);
						}
					}
					break;
				// Same routing as the first tile, reading index 1 of hotAds.
				case R.id.iv_ad2:
					// Index 1 exists only when at least two hot ads arrived.
					if (hotAds.size() > 1) {
						if ("1".equals(hotAds.get(1).getAdType())) {

							if ("7".equals(hotAds.get(1).getPostType())) {
								Intent intent2 = new Intent();
								intent2.setClass(mContext, SignUpDetailActivity.class);
								intent2.putExtra("PostType", hotAds.get(1).getPostType());
								intent2.putExtra("TableInfoId", hotAds.get(1).getAdId());
								intent2.putExtra("Id", hotAds.get(1).getPostId());
								intent2.putExtra("typeJump", "");
								startActivity(intent2);
							} else if ("8".equals(hotAds.get(1).getPostType())) {
								Intent intent3 = new Intent();
								intent3.setClass(mContext, AskPlasticPostDetailActivity.class);
								intent3.putExtra("PostType", hotAds.get(1).getPostType());
								intent3.putExtra("TableInfoId", hotAds.get(1).getAdId());
								intent3.putExtra("typeJump", "");
								startActivity(intent3);
							} else {
								Intent intent5 = new Intent();
								intent5.setClass(mContext, ForumDetailActivity.class);
								intent5.putExtra("PostType", hotAds.get(1).getPostType());
								intent5.putExtra("TableInfoId", hotAds.get(1).getAdId());
								intent5.putExtra("PostId", hotAds.get(1).getPostId());
								intent5.putExtra("typeJump", "");
								startActivity(intent5);
							}
						} else if ("2".equals(hotAds.get(1).getAdType())) {
							if (!TextUtils.isEmpty(hotAds.get(1).getLinkUrl())) {
								Map<String, String> paramsMap = UrlUtils.queryParams(hotAds.get(1).getLinkUrl());
								String AppType = paramsMap.get("AppType");
								String productId = paramsMap.get("ProductId");
								Intent intent = new Intent(mContext, CouponDetailActivity.class);
								intent.putExtra("ID", productId);
								startActivity(intent);

							}
						} else if ("3".equals(hotAds.get(1).getAdType())) {

							Intent intent = new Intent(mContext, CouponActivity.class);
							startActivity(intent);
						} else if ("5".equals(hotAds.get(1).getAdType())) {
							Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
							intent.putExtra("adId", hotAds.get(1).getAdId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, WebShareActivity.class);
							intent.putExtra("ads", hotAds.get(1));
							startActivity(intent);
						}
					}
					break;
				// Same routing as the first tile, reading index 2 of hotAds.
				case R.id.iv_ad3:
					if (hotAds.size() > 2) {
						if ("1".equals(hotAds.get(2).getAdType())) {

							if ("7".equals(hotAds.get(2).getPostType())) {
								Intent intent2 = new Intent();
								intent2.setClass(mContext, SignUpDetailActivity.class);
								intent2.putExtra("PostType", hotAds.get(2).getPostType());
								intent2.putExtra("TableInfoId", hotAds.get(2).getAdId());
								intent2.putExtra("Id", hotAds.get(2).getPostId());
								intent2.putExtra("typeJump", "");
								startActivity(intent2);
							} else if ("8".equals(hotAds.get(2).getPostType())) {
								Intent intent3 = new Intent();
								intent3.setClass(mContext, AskPlasticPostDetailActivity.class);
								intent3.putExtra("PostType", hotAds.get(2).getPostType());
								intent3.putExtra("TableInfoId", hotAds.get(2).getAdId());
								intent3.putExtra("typeJump", "");
								startActivity(intent3);
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, ForumDetailActivity.class);
								intent.putExtra("PostType", hotAds.get(2).getPostType());
								intent.putExtra("TableInfoId", hotAds.get(2).getAdId());
								intent.putExtra("PostId", hotAds.get(2).getPostId());
								intent.putExtra("typeJump", "");
								startActivity(intent);
							}
						} else if ("2".equals(hotAds.get(2).getAdType())) {
							if (!TextUtils.isEmpty(hotAds.get(2).getLinkUrl())) {
								Map<String, String> paramsMap = UrlUtils.queryParams(hotAds.get(2).getLinkUrl());
								String AppType = paramsMap.get("AppType");
								String productId = paramsMap.get("ProductId");
								Intent intent = new Intent(mContext, CouponDetailActivity.class);
								intent.putExtra("ID", productId);
								startActivity(intent);
							}
						} else if ("3".equals(hotAds.get(2).getAdType())) {

							Intent intent = new Intent(mContext, CouponActivity.class);
							startActivity(intent);
						} else if ("5".equals(hotAds.get(2).getAdType())) {
							Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
							intent.putExtra("adId", hotAds.get(2).getAdId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, WebShareActivity.class);
							intent.putExtra("ads", hotAds.get(2));
							startActivity(intent);
						}

					}
					break;
				// Same routing as the first tile, reading index 3; the tile is visible only when a
				// fourth ad exists.
				case R.id.iv_ad4:
					if (hotAds.size() > 3) {
						if ("1".equals(hotAds.get(3).getAdType())) {

							if ("7".equals(hotAds.get(3).getPostType())) {
								Intent intent2 = new Intent();
								intent2.setClass(mContext, SignUpDetailActivity.class);
								intent2.putExtra("PostType", hotAds.get(3).getPostType());
								intent2.putExtra("TableInfoId", hotAds.get(3).getAdId());
								intent2.putExtra("Id", hotAds.get(3).getPostId());
								intent2.putExtra("typeJump", "");
								startActivity(intent2);
							} else if ("8".equals(hotAds.get(3).getPostType())) {
								Intent intent3 = new Intent();
								intent3.setClass(mContext, AskPlasticPostDetailActivity.class);
								intent3.putExtra("PostType", hotAds.get(3).getPostType());
								intent3.putExtra("TableInfoId", hotAds.get(3).getAdId());
								intent3.putExtra("typeJump", "");
								startActivity(intent3);
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, ForumDetailActivity.class);
								intent.putExtra("PostType", hotAds.get(3).getPostType());
								intent.putExtra("TableInfoId", hotAds.get(3).getAdId());
								intent.putExtra("PostId", hotAds.get(3).getPostId());
								intent.putExtra("typeJump", "");
								startActivity(intent);
							}
						} else if ("2".equals(hotAds.get(3).getAdType())) {
							if (!TextUtils.isEmpty(hotAds.get(3).getLinkUrl())) {
								Map<String, String> paramsMap = UrlUtils.queryParams(hotAds.get(3).getLinkUrl());
								String AppType = paramsMap.get("AppType");
								String productId = paramsMap.get("ProductId");
								Intent intent = new Intent(mContext, CouponDetailActivity.class);
								intent.putExtra("ID", productId);
								startActivity(intent);
							}
						} else if ("3".equals(hotAds.get(3).getAdType())) {

							Intent intent = new Intent(mContext, CouponActivity.class);
							startActivity(intent);
						} else if ("5".equals(hotAds.get(3).getAdType())) {
							Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
							intent.putExtra("adId", hotAds.get(3).getAdId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, WebShareActivity.class);
							intent.putExtra("ads", hotAds.get(3));
							startActivity(intent);
						}

					}
					break;
				// The mall ad follows the tile routing using the first entry of indexMallAds.
				case R.id.iv_home_ad_mall:
					if (indexMallAds.size() > 0) {
						if ("1".equals(indexMallAds.get(0).getAdType())) {

							if ("7".equals(indexMallAds.get(0).getPostType())) {
								Intent intent2 = new Intent();
								intent2.setClass(mContext, SignUpDetailActivity.class);
								intent2.putExtra("PostType", indexMallAds.get(0).getPostType());
								intent2.putExtra("TableInfoId", indexMallAds.get(0).getAdId());
								intent2.putExtra("Id", indexMallAds.get(0).getPostId());
								intent2.putExtra("typeJump", "");
								startActivity(intent2);
							} else if ("8".equals(indexMallAds.get(0).getPostType())) {
								Intent intent3 = new Intent();
								intent3.setClass(mContext, AskPlasticPostDetailActivity.class);
								intent3.putExtra("PostType", indexMallAds.get(0).getPostType());
								intent3.putExtra("TableInfoId", indexMallAds.get(0).getAdId());
								intent3.putExtra("typeJump", "");
								startActivity(intent3);
							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, ForumDetailActivity.class);
								intent.putExtra("PostType", indexMallAds.get(0).getPostType());
								intent.putExtra("TableInfoId", indexMallAds.get(0).getAdId());
								intent.putExtra("PostId", indexMallAds.get(0).getPostId());
								intent.putExtra("typeJump", "");
								startActivity(intent);
							}
						} else if ("2".equals(indexMallAds.get(0).getAdType())) {
							if (!TextUtils.isEmpty(indexMallAds.get(0).getLinkUrl())) {

								Map<String, String> paramsMap = UrlUtils.queryParams(indexMallAds.get(0).getLinkUrl());

								String AppType = paramsMap.get("AppType");
								String productId = paramsMap.get("ProductId");
								Intent intent = new Intent(mContext, CouponDetailActivity.class);
								intent.putExtra("ID", productId);
								startActivity(intent);
							}
						} else if ("3".equals(indexMallAds.get(0).getAdType())) {

							Intent intent = new Intent(mContext, CouponActivity.class);
							startActivity(intent);
						} else if ("5".equals(indexMallAds.get(0).getAdType())) {
							Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
							intent.putExtra("adId", indexMallAds.get(0).getAdId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, WebShareActivity.class);
							intent.putExtra("ads", indexMallAds.get(0));
							startActivity(intent);
						}
					}
					break;
				case R.id.rl_science_more:
					// Opens the full science list with no extras.
					startActivity(new Intent(activity, PopScienceMoreActivity.class));
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 添加科普文章列表
	 */
	private void addPopScience(List<Forum> forums) {

		// Appends one inflated row per post to ll_science_content without clearing it; the caller
		// clears it on refresh.
		int count = forums.size();
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_science_item_layout, null);
			RelativeLayout rl_science_item_layout = (RelativeLayout) view.findViewById(R.id.rl_science_item_layout);
			TextView tv_science_item_title = (TextView) view.findViewById(R.id.tv_science_item_title);
			View line_science = view.findViewById(R.id.line_science);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			// The divider is hidden only for the row at index 2, e.g. with three posts the last
			// one has no line under it.
			if (i == 2) {
				line_science.setVisibility(View.GONE);
			}
			view.setLayoutParams(params);
			view.setTag(i);
			// Captured as final so each row's listener opens its own post.
			final Forum forum = forums.get(i);
			// The title is placed into a formatted string resource and rendered as HTML, so markup
			// in the resource or the title is applied.
			tv_science_item_title.setText(Html.fromHtml(getString(R.string.home_science, forum.getTitle())));
			rl_science_item_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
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
			});

			ll_science_content.addView(view);
		}
	}

	/**
	 * 热帖推荐
	 */
	private void addPostRecommend(List<Forum> forums) {
		// Appends one row per recommended post with its circle, title, price and up to two images;
		// the caller clears the container on refresh.
		int count = forums.size();
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.activity_home_post_recomment_layout, null);
			RelativeLayout ll_home_post_layout = (RelativeLayout) view.findViewById(R.id.ll_home_post_layout);
			RelativeLayout rl_home_post_more = (RelativeLayout) view.findViewById(R.id.rl_home_post_more);
			TextView tv_home_post_cirle = (TextView) view.findViewById(R.id.tv_home_post_cirle);
			TextView tv_home_post_content = (TextView) view.findViewById(R.id.tv_home_post_content);
			ImageView iv_home_post_cirle = (ImageView) view.findViewById(R.id.iv_home_post_cirle);
			GridView gv_home_post = (GridView) view.findViewById(R.id.gv_home_post);
			TextView tv_home_post_more = (TextView) view.findViewById(R.id.tv_home_post_more);
			LinearLayout ll_home_post_content = (LinearLayout) view.findViewById(R.id.ll_home_post_content);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			view.setLayoutParams(params);
			view.setTag(i);
			final Forum forum = forums.get(i);
			// A null entry ends the loop, so it and every post after it get no row.
			if (forum == null)
				break;

			ImageLoaderUtil.displayImageCached(forum.getCircleImgUrl(), iv_home_post_cirle, R.color.default_pic);
			tv_home_post_cirle.setText(forum.getCircleName());
			tv_home_post_content.setText(Html.fromHtml(forum.getTitle()));
			//优惠信息详情
			if (forum.getPriceTotal().equals("")) {
				tv_home_post_more.setText(forum.getPriceTotal());
			} else {
				tv_home_post_more.setText("¥" + forum.getPriceTotal());
			}

			// Tapping the row body opens the post detail without a network check, unlike the
			// circle links below.
			ll_home_post_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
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
			});
			// The more area and the circle image both open the post's circle, first refusing with
			// a toast when no network is known.
			rl_home_post_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						ToastUtils.showShortToast(mContext, getString(R.string.no_network));
					} else if (!AppUtils.isFastClick()) {
						Intent intent = new Intent(mContext, CircleDetailNewActivity.class);
						intent.putExtra("circleId", forum.getCircleId());
						intent.putExtra("className", forum.getCircleName());
						startActivity(intent);
					}
				}
			});
			iv_home_post_cirle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						ToastUtils.showShortToast(mContext, getString(R.string.no_network));
					} else if (!AppUtils.isFastClick()) {

						Intent intent = new Intent(mContext, CircleDetailNewActivity.class);
						intent.putExtra("circleId", forum.getCircleId());
						intent.putExtra("className", forum.getCircleName());
						startActivity(intent);

					}
				}
			});
			//图片
			List<String> imgs = StringUtils.splitToList(forum.getImgUrls(), ",");
			List<String> ment = new ArrayList<String>();
			// The first image is always taken and the third only when at least three exist, e.g.
			// "a,b,c,d" shows a and c while "a,b" shows only a; the list needs at least one entry.
			ment.add(imgs.get(0));
			if (imgs.size() >= 3) {
				ment.add(imgs.get(2));
			}
			// Each row gets its own grid adapter over that small list.
			final GvHomeAdapter adapter = new GvHomeAdapter(mContext, ment);
			gv_home_post.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Any grid cell opens the same post, whichever image was tapped.
			gv_home_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent();
					intent.setClass(mContext, ForumDetailActivity.class);
					intent.putExtra("PostType", forum.getPostType());
					intent.putExtra("TableInfoId", forum.getTableInfoId());
					intent.putExtra("PostId", forum.getID());
					intent.putExtra("typeJump", "");
					startActivity(intent);
				}
			});
			ll_home_post_recommend.addView(view);
		}
	}

	/**
	 * 获取首页商城广告
	 */
	private void getIndexMallHotAds(final boolean refresh) {

		// Loads the mall ad slot; links are rewritten like the other ads and only the first ad's
		// image is shown.
		AdListRequest request = new AdListRequest(mContext, "app_index_mall", "1", "");
		request.sendRequst(new JRequestListener<Ads>() {
			@Override
			public void onRequSuccess(ReturnData<Ads> returnData) {
				if (refresh) {
					indexMallAds.clear();
				}
				if (returnData != null && returnData.getData().size() != 0) {
					Ads adsTemp;
					for (int i = 0; i < returnData.getData().size(); i++) {
						adsTemp = returnData.getData().get(i);
						adsTemp.setLinkUrl(StringUtils.addAppOsParam(adsTemp.getLinkUrl()));
						indexMallAds.add(adsTemp);
					}
					DebugLog.debug(TAG, "hotads:" + hotAds.toString());
					// The image is shown when ads arrive and hidden on an empty response, so the
					// slot disappears rather than keeping a stale picture.
					iv_home_ad_mall.setVisibility(View.VISIBLE);
					ImageLoaderUtil
						.displayImageCached(indexMallAds.get(0).getPicUrl(), iv_home_ad_mall, R.color.default_pic);

				} else {
					iv_home_ad_mall.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<Ads> singleData) {
				if (singleData != null)
					ToastUtils.showShortToast(mContext, singleData.getMsg());
				else
					stopRefresh();
			}
		});
	}

	/**
	 * Latest version info; written by the version callback and read by the Handler and the dialog.
	 */
	private Update update;
	/**
	 * 获取新版本信息
	 */
	private void getNewVersion() {
		// Sends the stored user id, or an empty one, to fetch version info; failures are ignored.
		String mUserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
			"UserId", "");

		NewVersionRequest request = new NewVersionRequest(mContext,mUserId);
		request.sendRequst(new JRequestListener<Update>() {
			@Override
			public void onRequSuccess(ReturnData<Update> returnData) {
				if (returnData != null && returnData.getData().size() != 0) {
					// Only the single-data field is kept, even when the list holds more entries.
					update = returnData.getSingleData();
					DebugLog.debug(TAG, "更新内容：" + update.toString());
					// The dialog is shown through mHandler, whose default constructor binds it to
					// the looper of the thread that built the fragment.
					mHandler.sendEmptyMessage(TASK_CHECK_UPDATE);
				}
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<Update> singleData) {
			}
		});

	}

	/**
	 * 保存版本的version（是否点击过）
	 */
	private void saveVersionCount(String versionName, Boolean isUpdate) {
		// Reports the user's choice in the update dialog: true after confirm, false after cancel;
		// the response is ignored.
		SaveVersionCountRequest request = new SaveVersionCountRequest(mContext, versionName, isUpdate);
		request.postRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
			}

			@Override
			public void onRequFail(boolean state, Exception exception, ReturnData<String> singleData) {

			}
		});

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Message code that handleMessage matches to show the update dialog.
	 */
	public static final int TASK_CHECK_UPDATE = 4097;
	private boolean mCheckUpdateToastLock = false;
	/**
	 * Anonymous Handler that turns TASK_CHECK_UPDATE into the update dialog when update is set and
	 * a network is known.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TASK_CHECK_UPDATE:
					if (update != null) {
						if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {// 如果当前无网络链接，则不显示更新Dialog
							// getForceUpdate is unboxed by showCheckUpdateDialog, so it must not
							// be null.
							Boolean isForce = update.getForceUpdate();//强制更新
							showCheckUpdateDialog(update, isForce);
						} else if (!mCheckUpdateToastLock) {
							ToastUtils.showShortToast(mContext, "当前无网络请检查");
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Created on first use and reused by later calls, which rewrite its texts and listeners.
	 */
	private AlertDialog checkUpdateDialog = null;

	/**
	 * 校验安装包与当前应用的包名和签名是否一致
	 */
	private boolean isSignedAsThisApp(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares Signature objects pairwise, so a different count or order
			// also fails.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Fills the reused dialog from update; the force flag decides the button labels and whether
	 * cancel closes the app or only the dialog.
	 */
	public void showCheckUpdateDialog(final Update update, final Boolean isForceUpdate) {
		String confirm = null;
		String cancel = null;
		// Maps the flag to a switch case: false gives the update-now and cancel labels, true the
		// confirm and close-app labels.
		switch (isForceUpdate ? 1 : 0) {
			case 0:
				confirm = getString(R.string.str_update_immediately);
				cancel = getString(R.string.str_update_cancel);
				break;
			case 1:
				confirm = getString(R.string.str_update_confirm);
				cancel = getString(R.string.str_update_close_app);
				break;
		}
		// show() runs before setContentView so the AlertDialog has set up its window, after which
		// the custom layout replaces its content.
		if (checkUpdateDialog == null) {
			checkUpdateDialog = new AlertDialog.Builder(mContext).create();
			checkUpdateDialog.show();
			// Neither an outside touch nor the back key can close it; only the two buttons can.
			checkUpdateDialog.setCanceledOnTouchOutside(false);
			checkUpdateDialog.setCancelable(false);
			checkUpdateDialog.getWindow().setContentView(R.layout.checkupversion_dialog);
		}
		checkUpdateDialog.setTitle(getString(R.string.str_update_note));
		// Views are looked up from the window on every call, so a reused dialog is rebound to the
		// new update data.
		TextView tv_des = (TextView) checkUpdateDialog.getWindow().findViewById(R.id.tv_description);
		TextView tv_confirm = (TextView) checkUpdateDialog.getWindow().findViewById(R.id.tv_update_confirm);
		TextView tv_cancel = (TextView) checkUpdateDialog.getWindow().findViewById(R.id.tv_update_cancel);
		TextView tv_title = (TextView) checkUpdateDialog.getWindow().findViewById(R.id.download_title);
		ImageView imageView = (ImageView) checkUpdateDialog.getWindow().findViewById(R.id.iv_update_img);
		TextView tv_version = (TextView) checkUpdateDialog.getWindow().findViewById(R.id.tv_version_code);

		tv_title.setText(update.getDownloadTitle());
		tv_version.setText(update.getApp_version());
		tv_des.setText(update.getDownloadTips());
		ImageLoaderUtil.displayImageCached(update.getDownloadImgUrl(), imageView, R.color.default_pic);

		tv_cancel.setText(cancel);
		// With a forced update cancel posts LogoutEvent and leaves the dialog open; otherwise it
		// dismisses; both report false to the server.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isForceUpdate) {
					EventBus.getDefault().post(new LogoutEvent());// 强制更新退出程序
				} else {
					checkUpdateDialog.dismiss();
				}
				saveVersionCount(update.getID(), false);

			}
		});
		tv_confirm.setText(confirm);
		// Confirm dismisses the dialog, reports true, then acts on update's ad type exactly like
		// the ad routing above, with "99" meaning a package download.
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdateDialog.dismiss();
				saveVersionCount(update.getID(), true);
				if ("99".equals(update.getAdType())) {

					// Downloads the package to a fixed file on external storage; the same path is
					// rebuilt in onSuccess before checking and installing it.
					HttpUtils httpUtils = new HttpUtils();
					String target = Environment.getExternalStorageDirectory() + "/velnonix/apk_updage//com.velnonix.napp.apk";
					httpUtils.download(update.getDownloadUrl(), target, new RequestCallBack<File>() {
						@Override
						public void onStart() {
							DebugLog.debug(TAG, "正在连接");
							// Dismissing again has no effect if the confirm handler already closed
							// the dialog.
							checkUpdateDialog.dismiss();
							ToastUtils.showShortToast(mContext, "正在下载新版本");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							DebugLog.debug(TAG, "开始下载");
							DebugLog.debug(TAG, "进度：" + current + "/" + total);
							DecimalFormat df = new DecimalFormat("0");
							// Progress as a whole percent: 512 of 2048 bytes gives 0.25*100,
							// formatted as "25"; the notification is updated on each progress
							// callback.
							String percent = df.format(((float) current / total) * 100);
							NotificationHelper.showNotification(mContext, "下载通知", "星河APP已经下载" + percent + "%");
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							DebugLog.debug(TAG, "结果：" + responseInfo.result.toString());
							NotificationHelper.cancelNotification(mContext);
							// The file is located from the fixed path rather than from
							// responseInfo.result.
							String path = Environment.getExternalStorageDirectory()
								+ "/velnonix/apk_updage//com.velnonix.napp.apk";
							File file = null;
							try {
								file = new File(path);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
							// Only a package that passes isSignedAsThisApp is installed; otherwise
							// the downloaded file is deleted and nothing is installed.
							if (!isSignedAsThisApp(file)) {
								DebugLog.debug(TAG, "安装包签名不一致");
								file.delete();
								return;
							}
							AppUtils2.installApk(mContext, file);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed download only clears the progress notification; the user
							// sees no message.
							DebugLog.debug(TAG, "下载失败！" + error.toString());
							NotificationHelper.cancelNotification(mContext);
						}
					});
				} else if ("1".equals(update.getAdType())) {
					// The download URL's query provides AdId, PostType and PostId, which feed the
					// same post routing the ad tiles use.
					if (!TextUtils.isEmpty(update.getDownloadUrl())) {

						Map<String, String> paramsMap = UrlUtils.queryParams(update.getDownloadUrl());
						DebugLog.debug(TAG, "url:" + update.getDownloadUrl() + ":params=" + paramsMap);
						String AdId = paramsMap.get("AdId");
						String PostType = paramsMap.get("PostType");
						String PostId = paramsMap.get("PostId");
						if ("7".equals(PostType)) {
							Intent intent2 = new Intent();
							intent2.setClass(mContext, SignUpDetailActivity.class);
							intent2.putExtra("PostType", PostType);
							intent2.putExtra("TableInfoId", AdId);
							intent2.putExtra("Id", PostId);
							intent2.putExtra("typeJump", "");
							startActivity(intent2);
						} else if ("8".equals(PostType)) {
							Intent intent3 = new Intent();
							intent3.setClass(mContext, AskPlasticPostDetailActivity.class);
							intent3.putExtra("PostType", PostType);
							intent3.putExtra("TableInfoId", AdId);
							intent3.putExtra("typeJump", "");
							startActivity(intent3);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, ForumDetailActivity.class);
							intent.putExtra("PostType", PostType);
							intent.putExtra("TableInfoId", AdId);
							intent.putExtra("PostId", PostId);
							intent.putExtra("typeJump", "");
							startActivity(intent);
						}
					}
				} else if ("2".equals(update.getAdType())) {
					// A coupon update opens the coupon detail with ProductId from the download
					// URL's query.
					if (!TextUtils.isEmpty(update.getDownloadUrl())) {

						Map<String, String> paramsMap = UrlUtils.queryParams(update.getDownloadUrl());

						String AppType = paramsMap.get("AppType");
						String productId = paramsMap.get("ProductId");
						Intent intent = new Intent(mContext, CouponDetailActivity.class);
						intent.putExtra("ID", productId);
						startActivity(intent);
					}
				} else if ("3".equals(update.getAdType())) {

					Intent intent = new Intent(mContext, CouponActivity.class);
					startActivity(intent);
				} else if ("5".equals(update.getAdType())) {
					// Opens the ask detail with the AdId taken from the download URL's query.
					if (!TextUtils.isEmpty(update.getDownloadUrl())) {

						Map<String, String> paramsMap = UrlUtils.queryParams(update.getDownloadUrl());
						String AppType = paramsMap.get("AppType");
						String AdId = paramsMap.get("AdId");
						Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
						intent.putExtra("adId", AdId);
						startActivity(intent);
					}
				} else {

					// Any other ad type opens a web page whose URL gets "&UserId=", the stored id
					// and AppConfig.commonParams appended, so the download URL must already
					// contain a query string.
					String mUserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
						"UserId", "");
					Intent intent = new Intent(mContext, WebDownShareActivity.class);
					intent.putExtra("url", update.getDownloadUrl() + "&UserId=" + mUserId + AppConfig.commonParams);
					intent.putExtra("ads", update);
					mContext.startActivity(intent);
				}

			}
		});
		// Shows the dialog again on reuse, since a previous cancel or confirm may have dismissed
		// it.
		if (!checkUpdateDialog.isShowing()) {
			checkUpdateDialog.show();
		}
	}

}
