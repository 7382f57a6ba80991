/*
 * Shows a mall screen: a pull-to-refresh list of products under a header that holds a rotating
 * banner, up to two hot-ad images and a paged grid of categories. initView builds the views and
 * listeners, then initData (or a tap on the loading layout) calls loadData, which sends four
 * independent requests. Each callback fills its own list field and updates its own part of the
 * screen. Pulling down sends those requests again, pulling up asks for the next product page using
 * the last item's ID, and a "circles" EventBus event reloads products and banner for the newly
 * chosen region. The region in selectCitis and the static classId go into every product request.
 */
package com.velnonix.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.CirleItemAdapter;
import com.velnonix.adapter.CirlePageAdapter;
import com.velnonix.adapter.MallNewAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Ads;
import com.velnonix.entity.CircleNew;
import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.entity.WantengAds;
import com.velnonix.mall.CouponActivity;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mall.MallClassifyActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.AdListRequest;
import com.velnonix.request.ClassListRequest;
import com.velnonix.request.MallAdsRequest;
import com.velnonix.request.ProductListRequest;
import com.velnonix.request.WantengAdsRequest;
import com.velnonix.search.CitySelectActivity;
import com.velnonix.search.SearchActivity;
import com.velnonix.util.AppUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.webview.WebShareActivity;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.ShufflingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose layout comes from getLayoutId and whose views are built in initView before
 * initData starts loading. Click listeners registered with this are handled by view id in
 * onClickView.
 */
public class MallNewFragment extends BaseFragment {

    private Context mContext;
    private MallNewAdapter mallAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private List<MallItemObject> listData;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private RelativeLayout rl_search;
    private ImageView btn_return_top;
    private TextView province_tv;
    private View main_content;
    /**
     * Region sent with product requests. It starts as the saved cities string. On a "circles"
     * event it becomes sharePre.getCurrent() when the saved string ends with "全国".
     */
    private String selectCitis = "";
    private UserInfoPrefs sharePre;
    /**
     * Banner ads. Every successful banner request clears this list and refills it, and the list is
     * handed to shufflingView.
     */
    private List<Ads> ads = new ArrayList<Ads>();//轮播图
    private View headerView;
    private ShufflingView shufflingView;
    /**
     * One GridView per category page, rebuilt by setGridView. Its size also sets how many
     * indicator dots initCirclePoint creates.
     */
    private List<View> viewGridViews = new ArrayList<View>();
    /**
     * Index of the category page on screen. setGridView resets it to 0 and onPageSelected updates
     * it. Grid item clicks use it to turn a cell position into an index in the full category list.
     */
    private int pageIndex = 0;
    private ViewPager adViewPager;
    /**
     * Indicator dots, one per category page. They are built only when there is more than one page.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    private LinearLayout llViewPager;
    private LinearLayout llPoint;// 用于显示圆点的容器
    private CirlePageAdapter cirlePageAdapter;
    private List<CircleNew> circles = new ArrayList<CircleNew>();
    private static final String TAG = MallNewFragment.class.getName();
    private CirleItemAdapter myAdapter;
    private ListView refresh_list;
    /**
     * Set from the size of the last non-empty product page: true when it held 10 or more items,
     * false below 10. An empty page leaves it as it was.
     */
    private boolean hasMore;
    private final boolean REFRESH = true;// 代表刷新
    private final boolean UPDATA = false;// 代表加载
    /**
     * Category filter passed to every product-list request made here. It starts at "0" and, being
     * static, is shared by all instances of this fragment.
     */
    public static String classId = "0";
    private TextView searchTextView;
    private ImageView iv_ad1, iv_ad2;
    /**
     * Hot ads from the last successful request. Index 0 feeds iv_ad1 and index 1 feeds iv_ad2, for
     * both images and clicks.
     */
    private List<Ads> hotAds = new ArrayList<>();
    private LinearLayout ll_mall_hotads;


    private List<MallPlasticType> typeList = new ArrayList<MallPlasticType>();
    private List<MallTypeObject> typeListTmp = new ArrayList<MallTypeObject>();
    private WantengAds wantengAds;
    /**
     * First visible row recorded at an earlier scroll callback. The scroll listener compares
     * against it to tell scroll direction.
     */
    private int lastVisibleItemPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void onClickView(View v, int viewId) {
        if (!AppUtils.isFastClick()) {
            Intent intent;
            switch (viewId) {
                case R.id.iv_search:
                case R.id.search_textview:
                    // 搜索
                    intent = new Intent(mContext, SearchActivity.class);
                    mContext.startActivity(intent);
                    break;
                // The size check keeps the handler from indexing an empty list before the hot-ad
                // request has succeeded, or after it returned nothing.
                case R.id.iv_ad1:

                    if (hotAds.size() > 0) {
                        // Ad type "1" opens a post detail screen chosen by post type. "7" opens
                        // SignUpDetailActivity and passes the post ID under "Id". "8" opens
                        // AskPlasticPostDetailActivity with no post ID. Any other post type opens
                        // ForumDetailActivity with the post ID under "PostId". The receiving
                        // screens read these exact extra keys.
                        if ("1".equals(hotAds.get(0).getAdType())) {
                            if ("7".equals(hotAds.get(0).getPostType())) {

                                intent = new Intent();
                                intent.setClass(mContext, SignUpDetailActivity.class);
                                intent.putExtra("PostType", hotAds.get(0).getPostType());
                                intent.putExtra("TableInfoId", hotAds.get(0).getAdId());
                                intent.putExtra("Id", hotAds.get(0).getPostId());
                                intent.putExtra("typeJump", "");
                                startActivity(intent);

                            } else if ("8".equals(hotAds.get(0).getPostType())) {

                                intent = new Intent();
                                intent.setClass(mContext, AskPlasticPostDetailActivity.class);
                                intent.putExtra("PostType", hotAds.get(0).getPostType());
                                intent.putExtra("TableInfoId", hotAds.get(0).getAdId());
                                intent.putExtra("typeJump", "");
                                startActivity(intent);
                            } else {
                                intent = new Intent();
                                intent.setClass(mContext, ForumDetailActivity.class);
                                intent.putExtra("PostType", hotAds.get(0).getPostType());
                                intent.putExtra("TableInfoId", hotAds.get(0).getAdId());
                                intent.putExtra("PostId", hotAds.get(0).getPostId());
                                intent.putExtra("typeJump", "");
                                startActivity(intent);
                            }

                        } else if ("2".equals(hotAds.get(0).getAdType())) {
                            // A null or empty link makes the type "2" tap do nothing.
                            if (!TextUtils.isEmpty(hotAds.get(0).getLinkUrl())) {
                                String linkUrl = hotAds.get(0).getLinkUrl();
                                // 解析linkUrl中的参数
                                Map<String, String> map_url = new HashMap<String, String>();
                                // The link string returned by StringUtils.removeQuestionMarks is
                                // split on "&", and each piece is split on "=". For example, a
                                // piece "ProductId=15" puts ProductId → 15 in the map, and "15" is
                                // sent as the ID extra.
                                String[] mUrl = StringUtils.removeQuestionMarks(linkUrl).split("&");
                                for (int j = 0; j < mUrl.length; j++) {
                                    String param = mUrl[j];
                                    String[] param_one = param.split("=");
                                    // A piece with no "=", or with nothing after it, splits into
                                    // one element and is skipped. For "a=b=c" only "b" is kept as
                                    // the value.
                                    if (param_one.length > 1) {
                                        map_url.put(param_one[0], param_one[1]);
                                    }
                                }
                                String appType = map_url.get("AppType");
                                // If the link has no ProductId key this is null, and null is sent
                                // under "ID".
                                String productId = map_url.get("ProductId");

                                intent = new Intent(mContext, CouponDetailActivity.class);
                                intent.putExtra("ID", productId);
                                startActivity(intent);
                            }

                        } else if ("3".equals(hotAds.get(0).getAdType())) {
                            // 打开券
                            intent = new Intent(mContext, CouponActivity.class);
                            startActivity(intent);
                        } else if ("5".equals(hotAds.get(0).getAdType())) {
                            // 认证问答
                            intent = new Intent(mContext, AskPlasticDetailActivity.class);
                            intent.putExtra("adId", hotAds.get(0).getAdId());
                            startActivity(intent);

                        } else {
                            intent = new Intent(mContext, WebShareActivity.class);
                            intent.putExtra("ads", hotAds.get(0));
                            startActivity(intent);
                        }
                    }

                    break;
                // Routes taps on the second image exactly as the first, but for hotAds index 1,
                // guarded by size > 1. A change to one branch has to be repeated in the other.
                case R.id.iv_ad2:
                    if (hotAds.size() > 1) {
                        if ("1".equals(hotAds.get(1).getAdType())) {
                            if ("7".equals(hotAds.get(1).getPostType())) {

                                intent = new Intent();
                                intent.setClass(mContext, SignUpDetailActivity.class);
                                intent.putExtra("PostType", hotAds.get(1).getPostType());
                                intent.putExtra("TableInfoId", hotAds.get(1).getAdId());
                                intent.putExtra("Id", hotAds.get(1).getPostId());
                                intent.putExtra("typeJump", "");
                                startActivity(intent);
                            } else if ("8".equals(hotAds.get(1).getPostType())) {

                                intent = new Intent();
                                intent.setClass(mContext, AskPlasticPostDetailActivity.class);
                                intent.putExtra("PostType", hotAds.get(1).getPostType());
                                intent.putExtra("TableInfoId", hotAds.get(1).getAdId());
                                intent.putExtra("typeJump", "");
                                startActivity(intent);
                            } else {
                                intent = new Intent();
                                intent.setClass(mContext, ForumDetailActivity.class);
                                intent.putExtra("PostType", hotAds.get(1).getPostType());
                                intent.putExtra("TableInfoId", hotAds.get(1).getAdId());
                                intent.putExtra("PostId", hotAds.get(1).getPostId());
                                intent.putExtra("typeJump", "");
                                startActivity(intent);
                            }

                        } else if ("2".equals(hotAds.get(1).getAdType())) {

                            if (!TextUtils.isEmpty(hotAds.get(1).getLinkUrl())) {
                                String linkUrl = hotAds.get(1).getLinkUrl();
                                // 解析linkUrl中的参数
                                Map<String, String> map_url = new HashMap<String, String>();
                                String[] mUrl = StringUtils.removeQuestionMarks(linkUrl).split("&");
                                for (int j = 0; j < mUrl.length; j++) {
                                    String param = mUrl[j];
                                    String[] param_one = param.split("=");
                                    if (param_one.length > 1) {
                                        map_url.put(param_one[0], param_one[1]);
                                    }
                                }
                                String appType = map_url.get("AppType");
                                String productId = map_url.get("ProductId");

                                intent = new Intent(mContext, CouponDetailActivity.class);
                                intent.putExtra("ID", productId);
                                startActivity(intent);
                            }

                        } else if ("3".equals(hotAds.get(1).getAdType())) {
                            // 打开券
                            intent = new Intent(mContext, CouponActivity.class);
                            startActivity(intent);
                        } else if ("5".equals(hotAds.get(1).getAdType())) {
                            // 认证问答
                            intent = new Intent(mContext, AskPlasticDetailActivity.class);
                            intent.putExtra("adId", hotAds.get(1).getAdId());
                            startActivity(intent);

                        } else {
                            intent = new Intent(mContext, WebShareActivity.class);
                            intent.putExtra("ads", hotAds.get(1));
                            startActivity(intent);
                        }
                    }
                    break;
                // The chosen region is not read back here. The list reloads when a "circles" event
                // reaches onEventMainThread.
                case R.id.province_tv:
                    startActivity(new Intent(getActivity(), CitySelectActivity.class));
                    break;
            }
        }
    }

    @Override
    protected void initView() {

        // Must run first, because the prefs, adapter and click handlers all use mContext.
        mContext = getActivity();
        sharePre = new UserInfoPrefs(mContext);
        selectCitis = sharePre.getCities();
        listData = new ArrayList<MallItemObject>();
        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        btn_return_top = (ImageView) mContentView.findViewById(R.id.btn_return_top);
        btn_return_top.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Position 0 is the header row, so this scrolls to the very top of the list.
                setListViewPos(0);
            }
        });

        mallAdapter = new MallNewAdapter(mContext, listData);

        pullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);

        rl_search = (RelativeLayout) mContentView.findViewById(R.id.rl_search);
        mContentView.findViewById(R.id.iv_search).setOnClickListener(this);
        mContentView.findViewById(R.id.search_textview).setOnClickListener(this);
        province_tv = (TextView) mContentView.findViewById(R.id.province_tv);
        province_tv.setOnClickListener(this);
        // When no region is saved the label shows "厦门", but selectCitis stays empty, so requests
        // send an empty region.
        if (!TextUtils.isEmpty(selectCitis)) {
            province_tv.setText(selectCitis);
        } else {
            province_tv.setText("厦门");
        }
        refresh_list = pullToRefreshListView.getRefreshableView();
        // BOTH turns on pull-down refresh and pull-up paging, which are handled by the two
        // callbacks below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // headerView is assigned inside getHeaderView, so the header is added only once per
        // instance. It is added before setAdapter because platform versions before KitKat reject
        // addHeaderView after an adapter is set.
        if (headerView == null) {
            // Passing false makes the header non-selectable. It still takes list position 0, so
            // product rows start at position 1.
            refresh_list.addHeaderView(getHeaderView(), null, false);
        }
        refresh_list.setAdapter(mallAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // With no network this only shows a toast; the requests below are still sent.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                }

                // The four requests run in parallel and finish in any order. The refresh indicator
                // is closed from the product request's callbacks and from some failure paths, not
                // from banner or category success.
                getMallAds("", selectCitis, "0");//获得轮播图
                gainCouponList("0", classId, "", selectCitis, true);// 获取优惠券列表
                getMallHotAds(true);//获得热点推荐
                getAllClass();//获取所有class
            }

            @Override
            public void onPullUpToRefresh() {
                // Paging uses the last loaded item's ID as a cursor. For example, if the last
                // item's ID is "42", the request is sent with lastId "42" and refresh false, so
                // the results are appended. With no more data, or an empty list, a toast is shown
                // and the gesture is closed at once.
                if (hasMore && !listData.isEmpty()) {
                    gainCouponList(listData.get(listData.size() - 1).getID(), classId, "", selectCitis, false);
                } else {
                    ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A larger first-visible row means the list is moving toward later rows, so the
                // search bar is hidden; a smaller one shows it again. When the value is unchanged
                // the callback returns early, because onScroll fires repeatedly without movement.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    rl_search.setVisibility(View.GONE);
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    rl_search.setVisibility(View.VISIBLE);
                } else {
                    return;
                }

                // The return-to-top button is handled only once row 5 (header included) is
                // visible. The stored row is updated only in this branch, so near the top every
                // callback compares against the last value recorded further down, which starts at
                // 0.
                if (refresh_list.getLastVisiblePosition() >= 5) {
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        btn_return_top.setVisibility(View.GONE);
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        btn_return_top.setVisibility(View.VISIBLE);
                    }

                    lastVisibleItemPosition = firstVisibleItem;
                } else {
                    btn_return_top.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            loadData();
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    loadData();
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
        // Paired with unregister in onDestroy. Registering here means region events are delivered
        // only after initData has run, and without the unregister the bus would keep a reference
        // to the destroyed fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * Sends the same four requests as pull-down, from the first page (lastId "0") with refresh
     * true.
     */
    private void loadData() {
        getMallAds("", selectCitis, "0");//获得轮播图
        gainCouponList("0", classId, "", selectCitis, true);// 获取优惠券列表
        getAllClass();//获取所有class
        getMallHotAds(true);//获得热点推荐
    }

    /**
     * Ends the pull-to-refresh gesture. It is called from the product callbacks, from pull-up when
     * there is nothing more, and from the other requests' failure paths when no ReturnData came
     * back.
     */
    private void stopRefresh() {
        pullToRefreshListView.onRefreshComplete(false, true);
    }

    /**
     * With greenrobot EventBus, a method named onEventMainThread receives posted String events on
     * the main thread. Only "circles" is handled: the label shows the saved cities, the request
     * region may switch to the current location, and products (from the first page) and the banner
     * reload. Categories and hot ads are not reloaded.
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        if ("circles".equals(event)) {
            selectCitis = sharePre.getCities();
            province_tv.setText(sharePre.getCities());
            if (selectCitis.endsWith("全国")) {
                selectCitis = sharePre.getCurrent();
            } else {
                selectCitis = sharePre.getCities();
            }
            DebugLog.debug(TAG, "event>selectCitis:" + selectCitis);
            gainCouponList("0", classId, "", selectCitis, true);// 获取优惠券列表
            getMallAds("", selectCitis, "0");//获得轮播图
        }
    }

    private View getHeaderView() {
        headerView = View.inflate(mContext, R.layout.fragment_mall_header_layout, null);
        shufflingView = (ShufflingView) headerView.findViewById(R.id.home_vp);
        // Banner height is 13/20 of the screen width in integer math. For example, a width of 1080
        // gives 1080 * 13 / 20 = 702 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceInfo.screenWidth, DeviceInfo.screenWidth * 13 / 20);
        shufflingView.setLayoutParams(layoutParams);

        llViewPager = (LinearLayout) headerView.findViewById(R.id.view_pager_content);
        llPoint = (LinearLayout) headerView.findViewById(R.id.cirle_pager_point);
        // Created in code and not attached here. setGridView adds it to llViewPager on every
        // rebuild, after clearing that container.
        adViewPager = new ViewPager(getActivity());

        ll_mall_hotads = (LinearLayout) headerView.findViewById(R.id.ll_mall_hotads);
        iv_ad1 = (ImageView) headerView.findViewById(R.id.iv_ad1);
        iv_ad2 = (ImageView) headerView.findViewById(R.id.iv_ad2);
        iv_ad1.setOnClickListener(this);
        iv_ad2.setOnClickListener(this);

        return headerView;
    }

    private void setListViewPos(int position) {
        refresh_list.setSelection(position);
    }

    // 获取优惠券列表
    private void gainCouponList(String lastId, String classId, String companyId, final String city, final boolean refresh) {
        new ProductListRequest(mContext, lastId, companyId, city, classId, "0", true, "", "").sendRequst(
                new JRequestListener<MallItemObject>() {

                    @Override
                    public void onRequSuccess(ReturnData<MallItemObject> jsonData) {
                        // Clearing happens before the response is checked, so a refresh that
                        // returns nothing leaves an empty list and the NODATA state.
                        if (refresh) {
                            listData.clear();
                        }
                        if (jsonData.getData() != null && jsonData.getData().size() != 0) {
                            // A page of exactly 10 items sets hasMore true and allows one more
                            // pull-up; a page of 7 sets it false.
                            if (jsonData.getData().size() < 10) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            listData.addAll(jsonData.getData());
                        }
                        if (listData.isEmpty()) {
                            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                        } else {
                            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                            main_content.setVisibility(View.VISIBLE);
                        }
                        mallAdapter.notifyDataSetChanged();
                        stopRefresh();
                    }

                    @Override
                    public void onRequFail(boolean dataEmpty, Exception e, ReturnData<MallItemObject> returnData) {
                        // A failure carrying ReturnData shows its message and keeps the current
                        // screen. Without ReturnData the network-error layout replaces the
                        // content.
                        if (returnData != null) {
                            ToastUtils.showShortToast(mContext, returnData.getMsg());
                            stopRefresh();
                        } else {
                            stopRefresh();
                            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                        }
                    }
                });
    }

    private void getMallHotAds(final boolean refresh) {
        // Both callers pass refresh true, so each success replaces the hot-ad list instead of
        // adding to it.
        new AdListRequest(mContext, "app_mall_hot", "2", "").sendRequst(new JRequestListener<Ads>() {
            @Override
            public void onRequSuccess(ReturnData<Ads> jsonData) {
                if (refresh) {
                    hotAds.clear();
                }
                if (jsonData != null && jsonData.getData().size() != 0) {
                    for (int i = 0; i < jsonData.getData().size(); i++) {
                        Ads ads = jsonData.getData().get(i);
                        // Each link URL goes through StringUtils.addAppOsParam before it is
                        // stored, so click handlers and WebShareActivity get the rewritten value.
                        ads.setLinkUrl(StringUtils.addAppOsParam(ads.getLinkUrl()));
                        hotAds.add(ads);
                    }
                    DebugLog.debug(TAG, "hotads:" + hotAds.toString());
                    // The panel is shown when at least one ad arrives. The first image is always
                    // loaded; the second only when two or more ads came back.
                    ll_mall_hotads.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImageCached(hotAds.get(0).getPicUrl(), iv_ad1, R.color.default_pic);
                    if (hotAds.size() > 1) {
                        ImageLoaderUtil.displayImageCached(hotAds.get(1).getPicUrl(), iv_ad2, R.color.default_pic);
                    }
                } else {
                    // An empty response hides the whole hot-ad panel.
                    ll_mall_hotads.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequFail(boolean dataEmpty, Exception e, ReturnData<Ads> returnData) {
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                } else {
                    stopRefresh();
                }
            }
        });
    }

    // 获取商城列表轮播图
    private void getMallAds(String lastId, String city, String classId) {

        // Province and city are read from prefs at call time. When the saved cities value ends
        // with "全国", the city sent becomes "中国", and the province becomes "中国" too if it also ends
        // with "全国". For example, cities "全国" with province "全国" sends "中国" for both.
        String province = sharePre.getProvince();
        String city_ = sharePre.getCities();
        if (city_.endsWith("全国")) {
            city_ = "中国";
            if (province.endsWith("全国")) {
                province = "中国";
            }
        }
        DebugLog.debug(TAG, "mallad>province>" + province + ">city:" + city_);
        new MallAdsRequest(mContext, province, city_, classId).sendRequst(
                new JRequestListener<Ads>() {
                    @Override
                    public void onRequSuccess(ReturnData<Ads> jsonData) {
                        // The banner list is cleared on every success, but shufflingView gets new
                        // data only when the response is non-empty.
                        ads.clear();
                        if (jsonData != null && jsonData.getData().size() != 0) {
                            for (int i = 0; i < jsonData.getData().size(); i++) {
                                // This local name hides the field, which is why the field is
                                // reached through MallNewFragment.this.ads on the next lines.
                                Ads ads = jsonData.getData().get(i);
                                ads.setLinkUrl(StringUtils.addAppOsParam(ads.getLinkUrl()));
                                MallNewFragment.this.ads.add(ads);
                            }
                            shufflingView.setData(mContext, ads);
                            mallAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRequFail(boolean dataEmpty, Exception e, ReturnData<Ads> returnData) {
                        if (returnData != null) {
                            ToastUtils.showShortToast(mContext, returnData.getMsg());
                        } else {
                            stopRefresh();
                        }
                    }
                });
    }

    // 获取广告
    private void getWantengAds() {
        new WantengAdsRequest(mContext).sendRequst(
                new JRequestListener<WantengAds>() {
                    @Override
                    public void onRequSuccess(ReturnData<WantengAds> jsonData) {
                        if (jsonData != null && jsonData.getData().size() != 0) {
                            wantengAds = null;
                            wantengAds = jsonData.getSingleData();
                            if (wantengAds != null) {
                                DebugLog.debug(TAG, "wantengAds:" + jsonData.getData().toString());
                            }
                        }
                    }

                    @Override
                    public void onRequFail(boolean dataEmpty, Exception e, ReturnData<WantengAds> returnData) {
                        if (returnData != null) {
                            ToastUtils.showShortToast(mContext, returnData.getMsg());
                        } else {
                            stopRefresh();
                        }
                    }
                });
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onDestroy() {
        // Runs after the base teardown and removes the registration made in initData.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 部位列表
     */
    private void getAllClass() {
        // Fetches all categories and rebuilds the paged grid from them. A failure only shows the
        // server message and leaves the grid as it was.
        new ClassListRequest(mContext).sendRequst(new JRequestListener<MallPlasticType>() {
            @Override
            public void onRequSuccess(ReturnData<MallPlasticType> jsonData) {
                // Cleared on every success, but the grid is rebuilt only when the response is
                // non-empty.
                typeList.clear();
                if (jsonData != null && jsonData.getData().size() != 0) {
                    typeList.addAll(jsonData.getData());
                    DebugLog.debug(TAG, "部位：" + typeList.toString());

                    setGridView(typeList);
                }

            }

            @Override
            public void onRequFail(boolean dataEmpty, Exception e, ReturnData<MallPlasticType> returnData) {
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    // 初始化部位
    private void setGridView(final List<MallPlasticType> listCirles) {
        // Views and pages from a previous build are removed first, so repeated calls do not stack
        // pages or dots. This also detaches adViewPager so it can be added again below.
        llViewPager.removeAllViews();
        adViewPager.removeAllViews();
        viewGridViews.clear();
        llPoint.removeAllViews();

        int count = listCirles.size();
        // Reset because the new pager adapter starts on page 0, and click mapping reads this
        // value.
        pageIndex = 0;
        int page = 0;
        // Eight categories per page, shown as 4 columns by 2 rows. For example, 19 categories
        // gives 19 % 8 = 3 > 0, so page = 19 / 8 + 1 = 3, and the pages hold items 0–7, 8–15 and
        // 16–18. Sixteen categories gives exactly 2 pages.
        if (count % 8 > 0) {
            page = count / 8 + 1;
        } else {
            page = count / 8;
        }

        DebugLog.debug(TAG, "count:" + count + "::page:" + page);

        for (int i = 0; i < page; i++) {
            GridView gridView = new GridView(mContext);
            gridView.setNumColumns(4);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setSelector(new ColorDrawable(0));

            List<MallPlasticType> dataTmp = new ArrayList<MallPlasticType>();

            // A single page takes all count items (8 or fewer). The last of several pages runs
            // from i * 8 to the end. Every other page takes exactly 8.
            if (page == 1) {
                for (int j = 0; j < count; j++) {
                    dataTmp.add(listCirles.get(j));
                }
            } else if (i == page - 1) {
                for (int j = i * 8; j < count; j++) {
                    dataTmp.add(listCirles.get(j));
                }
            } else {
                int limit = (i + 1) * 8;
                for (int j = i * 8; j < limit; j++) {
                    dataTmp.add(listCirles.get(j));
                }
            }

            gridView.setAdapter(new CirleItemAdapter(mContext, dataTmp));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int arg2, long id) {
                    // Maps a cell back to the full list. For example, on the second page
                    // (pageIndex 1) the fourth cell (arg2 3) is 1 * 8 + 3 = 11. This depends on
                    // pageIndex matching the visible page, which onPageSelected maintains.
                    // listCirles is read at tap time.
                    int position = pageIndex * 8 + arg2;
                    DebugLog.debug(TAG, "position:" + position);
                    MallPlasticType item = listCirles.get(position);

                    Intent intent = new Intent(mContext, MallClassifyActivity.class);
                    intent.putExtra("classId", item.getPlasticClassId());
                    intent.putExtra("className", item.getClassName());
                    startActivity(intent);

                }
            });
            viewGridViews.add(gridView);
        }

        adViewPager.setLayoutParams(new ViewGroup.LayoutParams(DeviceInfo.screenWidth, DeviceInfo.screenHeight));
        cirlePageAdapter = new CirlePageAdapter(mContext, viewGridViews);
        adViewPager.setAdapter(cirlePageAdapter);
        adViewPager.setOnPageChangeListener(new CirlePageChangeListener());
        llViewPager.addView(adViewPager);

        // Dots are drawn only when there are at least two pages. With one page llPoint stays
        // empty.
        if (page > 1) {
            initCirclePoint();
        }
    }

    private void initCirclePoint() {
        // One dot per page, each with 16 px margins left and right (setMargins takes pixels). Only
        // the first dot starts focused, matching page 0.
        imageViews = new ImageView[viewGridViews.size()];
        for (int i = 0; i < viewGridViews.size(); i++) {
            imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(16, 0, 16, 0);
            imageView.setLayoutParams(lp);
            imageViews[i] = imageView;
            if (i == 0) {
                // 默认选中第一张图片
                imageViews[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
            }
            llPoint.addView(imageViews[i]);
        }
    }

    /**
     * Keeps the current category page and the dot row in step as the user swipes between pages.
     */
    private final class CirlePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Stores the page for the grid click mapping, then paints the selected dot focused and
            // all others unfocused. For example, with 3 pages, selecting page 2 leaves dot 2
            // focused and dots 0 and 1 unfocused.
            pageIndex = arg0;
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0].setBackgroundResource(R.drawable.point_focused);
                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
                }
            }
        }
    }

}
