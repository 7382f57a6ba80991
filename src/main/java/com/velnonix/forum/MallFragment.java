/*
 * Shows a mall screen: a pull-to-refresh product list whose header holds an ad carousel, filled
 * from four network requests. initData checks connectivity and calls loadData, which fires the
 * mall ads request, the main product list request and the Wanteng ads request in parallel. The
 * main list's success always chains the recommended list request, and only that request refreshes
 * the adapter, settles the loading layout and pages further on pull-up. All requests share the
 * mallData list owned by the adapter, plus selectCitis and the static classId. String events from
 * EventBus change the city or class and reload everything.
 */
package com.velnonix.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.MallAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.request.MallAdsRequest;
import com.velnonix.request.ProductListRequest2;
import com.velnonix.request.WantengAdsRequest;
import com.velnonix.entity.Ads;
import com.velnonix.entity.MallItemObject;
import com.velnonix.entity.MallObject;
import com.velnonix.entity.WantengAds;
import com.velnonix.mall.MallTypeActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.search.CitySelectActivity;
import com.velnonix.util.AppUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.DisplayUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.utils.StringUtils;
import com.pelsaria.velnonix.view.ShufflingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose list rows are MallObject wrappers: marker rows that carry only a type, and item
 * rows that carry a MallItemObject.
 */
public class MallFragment extends BaseFragment {
    private static final String TAG = MallFragment.class.getName();
    /**
     * Row type tags set on MallObject: province_type marks the start of the main list,
     * recommended_type the start of the recommended section, item_type a product row.
     */
    public static final String province_type = "1";
    public static final String recommended_type = "2";
    public static final String item_type = "3";

    /**
     * Static, so it is shared by every instance of this fragment; it starts at "0", is replaced by
     * MallClass events, and goes to the adapter and to every list request.
     */
    public static String classId = "0";

    private View headerView;

    private UserInfoPrefs sharePre;
    /**
     * City sent with list requests; read from preferences in initView and re-read on "circles"
     * events, where the current location replaces a value ending in 全国.
     */
    private String selectCitis = "";

    private Context mContext;

    private List<Ads> ads = new ArrayList<Ads>();
    private WantengAds wantengAds;
    private TextView province_tv;
    private TextView searchTextView;
    private ShufflingView shufflingView;
    private TextView tv_recommend_text;
    private PullToRefreshListView pullToRefreshListView;
    private ListView refresh_list;
    private MallAdapter mallAdapter;
    private List<MallItemObject> listData;
    /**
     * The same list instance is handed to MallAdapter, so the callbacks change it in place and
     * then call notifyDataSetChanged.
     */
    private List<MallObject> mallData;

    /**
     * Label of the class picked through a MallClass event; shown in the search box and passed on
     * to MallTypeActivity.
     */
    private String currenttype = "";
    private String area = "";
    private Activity activity;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private View main_content;

    /**
     * Values for gainCouponList's mode argument: true (REFRESH) clears mallData before the new
     * rows go in, false would append.
     */
    private final boolean REFRESH = true, UPDATA = false;
    /**
     * Written only by a non-empty recommended response: a page of fewer than 10 items sets it
     * false.
     */
    private boolean hasMore;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initView() {

        mContext = getActivity();
        sharePre = new UserInfoPrefs(mContext);
        selectCitis = sharePre.getCities();
        listData = new ArrayList<MallItemObject>();
        mallData = new ArrayList<MallObject>();
        province_tv = (TextView) mContentView.findViewById(R.id.province_tv);
        province_tv.setOnClickListener(this);
        // With no saved city only the label gets the fixed default; selectCitis stays empty for
        // the requests.
        if (!TextUtils.isEmpty(selectCitis)) {
            province_tv.setText(selectCitis);
        } else {
            province_tv.setText("厦门");
        }

        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);

        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        searchTextView = (TextView) mContentView.findViewById(R.id.searchView1);
        searchTextView.setOnClickListener(this);
        mContentView.findViewById(R.id.ll_type_search).setOnClickListener(this);
        mallAdapter = new MallAdapter(mContext, mallData, selectCitis, classId);
        pullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
        refresh_list = pullToRefreshListView.getRefreshableView();
        // BOTH lets a pull-down reload from scratch and a pull-up fetch the next recommended page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getHeaderView assigns headerView, so the header is added at most once per fragment
        // instance; false makes the header row unselectable.
        if (headerView == null) {
            refresh_list.addHeaderView(getHeaderView(), null, false);
        }
        refresh_list.setAdapter(mallAdapter);
        //Listener
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // Without a network this only warns; the three requests below are still sent.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                }
                gainCouponList("0", classId, "", selectCitis, REFRESH);
                getMallAds("", selectCitis, "0");
                getWantengAds();
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    if (mallData.size() > 0) {
                        // The ID of the last row's item is the cursor (lastID) for the next
                        // recommended page.
                        gainRecommendedList(mallData.get(mallData.size() - 1).getItem().getID(), classId, "", selectCitis);
                    } else {
                        stopRefresh();
                    }
                } else {
                    ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.no_more_data));
                    stopRefresh();

                }
            }

        });

    }

    @Override
    protected void initData() {
        // The same loading type NETWORK_ERROR is used for no network here and for a failed request without
        // a server message.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            loadData();
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);

        }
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
        //注册eventbus
        EventBus.getDefault().register(this);

    }

    /**
     * The three requests are independent and may finish in any order; the recommended list runs
     * after the main list succeeds.
     */
    private void loadData() {
        getMallAds("", selectCitis, "0");
        gainCouponList("0", classId, "", selectCitis, REFRESH);
        getWantengAds();
    }

    private void stopRefresh() {
        // Every success and failure path of the list requests ends here, so the pull indicator
        // does not stay active.
        pullToRefreshListView.onRefreshComplete(false, true);
    }


    /**
     * Handles two string forms: "circles" after a city change, and "MallClass:<id>:<name>" after a
     * class pick, e.g. "MallClass:12:Nose" gives classId "12" and currenttype "Nose". Both reload
     * with REFRESH.
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        if ("circles".equals(event)) {
            selectCitis = sharePre.getCities();
            // The label shows the stored value even when the request city is swapped below.
            province_tv.setText(sharePre.getCities());
            // A stored choice ending in 全国 is not sent as a city; the current location from
            // getCurrent is used instead.
            if (selectCitis.endsWith("全国")) {
                selectCitis = sharePre.getCurrent();
            } else {
                selectCitis = sharePre.getCities();
            }
            DebugLog.debug(TAG, "event>selectCitis:" + selectCitis);
            mallAdapter.setCitis(selectCitis);
            gainCouponList("0", classId, "", selectCitis, true);
            getMallAds("", selectCitis, "0");
            getWantengAds();
        } else {
            // indexOf(":") > 0 requires a colon after at least one character before the prefix is
            // compared.
            if (event.indexOf(":") > 0 && "MallClass".equals(event.split(":")[0])) {

                currenttype = event.split(":")[2];
                searchTextView.setText(currenttype);
                classId = event.split(":")[1];
                mallAdapter.setClassId(classId);
                gainCouponList("0", classId, "", selectCitis, true);
                getMallAds("", selectCitis, "0");
                getWantengAds();
                DebugLog.debug(TAG, "event>type:" + event + ":classId:" + classId);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Compares the area the server returned with the requested city. When they differ it writes a
     * text naming that area and switches the adapter city to a fixed literal. Both branches leave
     * the recommendation text hidden.
     */
    public void checkHeaderView(String area) {
        if (!selectCitis.equals(area)){
            tv_recommend_text.setVisibility(View.GONE);
            tv_recommend_text.setText("为您推荐【"+area+"】地区所有整形项目");
            mallAdapter.setCitis("聚优惠");
        }
        else if (tv_recommend_text != null){
            tv_recommend_text.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the main list comes back empty; writes a message naming the city, but the view
     * stays GONE.
     */
    public void showHeader(String cityName) {
        tv_recommend_text.setVisibility(View.GONE);
        tv_recommend_text.setText("【" + cityName + "】暂无该项目");
    }

    private View getHeaderView() {
        headerView = View.inflate(activity, R.layout.fragment_mall_header_view, null);
        shufflingView = (ShufflingView) headerView.findViewById(R.id.home_vp);
        tv_recommend_text = (TextView) headerView.findViewById(R.id.tv_recommend_text);
        // Carousel is full screen width and 9/20 of it tall, e.g. 1080 px wide gives 1080 * 9 / 20
        // = 486 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getScreenSize(activity).x, DisplayUtil.getScreenSize(activity).x * 9 / 20);
        shufflingView.setLayoutParams(params);
        // The four header tiles send their clicks to this fragment's onClickView.
        headerView.findViewById(R.id.mall0_layout).setOnClickListener(this);
        headerView.findViewById(R.id.mall1_layout).setOnClickListener(this);
        headerView.findViewById(R.id.mall2_layout).setOnClickListener(this);
        headerView.findViewById(R.id.mall3_layout).setOnClickListener(this);
        return headerView;
    }

    /**
     * lock is sent as the first request argument and is always "0" at the shown call sites. On
     * success it rebuilds the top section, then starts the recommended list from "0". The adapter
     * is not notified here; that happens when the recommended request succeeds.
     */
    private void gainCouponList(String lock, String classId, final String province, final String city, boolean mode) {

        new ProductListRequest2(mContext, lock, province, city, classId, "0", false,"1").sendRequst(new JRequestListener<MallItemObject>() {

            @Override
            public void onRequSuccess(ReturnData<MallItemObject> returnData) {
                if (mode) {
                    mallData.clear();
                }
                // area from the response is what checkHeaderView compares with the requested city.
                area = returnData.getArea();
                if (returnData.getData() == null || returnData.getData().size() == 0) {
                    //没数据的时候显示头部
                    showHeader(city);

                } else {
                    // A province marker row goes before the items, so the adapter can draw a
                    // section head.
                    MallObject mallObject = new MallObject();
                    mallObject.setType(province_type);
                    mallData.add(mallObject);
                    for (int i = 0; i < returnData.getData().size(); i++) {
                        MallObject mallItemObject = new MallObject();
                        mallItemObject.setType(item_type);
                        MallItemObject itemObject = returnData.getData().get(i);
                        listData.add(itemObject);
                        mallItemObject.setItem(itemObject);
                        mallData.add(mallItemObject);
                    }

                    checkHeaderView(area);

                }
                // Runs whether or not the main list was empty, so the recommended section still
                // loads when the city has no items.
                gainRecommendedList("0", classId, province, city);
            }

            @Override
            public void onRequFail(boolean cancel, Exception e, ReturnData<MallItemObject> resultDesc) {
                // Either failure ends the pull gesture. A failure without a server message
                // switches the loading layout; one with a message does so for an empty list.
                if (resultDesc != null) {
                    ToastUtils.showShortToast(mContext, resultDesc.getMsg());
                    stopRefresh();
                    if (mallData.isEmpty()) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                    }
                } else {
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });

    }

    /**
     * With lastID "0" it starts the recommended section with a marker row; any other lastID
     * appends a further page. The request uses the stored province and cities values from
     * preferences, not the province and city parameters.
     */
    private void gainRecommendedList(final String lastID, final String classId, final String province, final String city) {
        String cities = sharePre.getProvince();
        String provinces = sharePre.getCities();
        new ProductListRequest2(mContext, lastID, cities, provinces, classId, "5", true,"").sendRequst(new JRequestListener<MallItemObject>() {

            @Override
            public void onRequSuccess(ReturnData<MallItemObject> returnData) {

                // An empty response leaves hasMore as it was and adds no rows. A page of 7 items
                // sets hasMore false, so the next pull-up shows the no-more-data toast.
                if (returnData != null && returnData.getData().size() != 0) {
                    if (returnData.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    if ("0".equals(lastID)) {
                        MallObject mallObject = new MallObject();
                        mallObject.setType(recommended_type);
                        mallData.add(mallObject);
                    }
                    for (int i = 0; i < returnData.getData().size(); i++) {
                        MallObject mallItemObject = new MallObject();
                        mallItemObject.setType(item_type);
                        MallItemObject itemObject = returnData.getData().get(i);
                        listData.add(itemObject);
                        mallItemObject.setItem(itemObject);
                        mallData.add(mallItemObject);
                    }
                }
                // The loading layout is settled here because this request always ends the load
                // chain started by gainCouponList.
                if (mallData.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }

                mallAdapter.notifyDataSetChanged();
                stopRefresh();
            }

            @Override
            public void onRequFail(boolean cancel, Exception e, ReturnData<MallItemObject> resultDesc) {
                if (resultDesc != null) {
                    ToastUtils.showShortToast(mContext, resultDesc.getMsg());
                    stopRefresh();
                    if (mallData.isEmpty()) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                    }
                } else {
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * The three parameters are not used; province and city come from preferences instead. A city
     * ending in 全国 becomes 中国, and only in that case is the province mapped the same way.
     */
    private void getMallAds(final String province, final String cities, final String type) {
        String provinces = sharePre.getProvince();
        String citiess = sharePre.getCities();
        if (citiess.endsWith("全国")) {
            citiess = "中国";
            if (provinces.endsWith("全国")) {
                provinces = "中国";
            }
        }
        DebugLog.debug(TAG, "mallad>province>" + provinces + ">city:" + citiess);
        new MallAdsRequest(mContext, provinces, citiess, type).sendRequst(new JRequestListener<Ads>() {

            @Override
            public void onRequSuccess(ReturnData<Ads> returnData) {
                // The list is cleared on every success, but the carousel only gets new data when
                // the response is non-empty.
                ads.clear();

                if (returnData != null && returnData.getData().size() != 0) {

                    for (int i = 0; i < returnData.getData().size(); i++) {
                        Ads ad = returnData.getData().get(i);
                        // Each link goes through StringUtils.addAppOsParam before it reaches the
                        // carousel.
                        ad.setLinkUrl(StringUtils.addAppOsParam(ad.getLinkUrl()));
                        ads.add(ad);
                    }
                    shufflingView.setData(activity, ads);
                    mallAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onRequFail(boolean cancel, Exception e, ReturnData<Ads> resultDesc) {
                // With a server message the failure only shows a toast; the pull indicator is
                // stopped only when there is no message.
                if (resultDesc != null) {
                    ToastUtils.showShortToast(mContext, resultDesc.getMsg());
                } else {
                    stopRefresh();
                }
            }
        });
    }

    /**
     * Takes the single object from the response and gives it to the adapter; an empty response or
     * a null object leaves the adapter's previous value.
     */
    private void getWantengAds() {
        new WantengAdsRequest(mContext).sendRequst(new JRequestListener<WantengAds>() {

            @Override
            public void onRequSuccess(ReturnData<WantengAds> returnData) {

                if (returnData != null && returnData.getData().size() != 0) {
                    wantengAds = null;
                    wantengAds = returnData.getSingleData();
                    if (wantengAds != null) {
                        DebugLog.debug(TAG, "wantengAds:" + returnData.getData().toString());
                        mallAdapter.setMallAds(wantengAds);
                        mallAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onRequFail(boolean cancel, Exception e, ReturnData<WantengAds> resultDesc) {
                if (resultDesc != null) {
                    ToastUtils.showShortToast(mContext, resultDesc.getMsg());
                } else {
                    stopRefresh();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initData, so a destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected void onClickView(View v, int id) {
        // Clicks are ignored while AppUtils.isFastClick returns true. The header tiles are not
        // among the cases, so they reach default and do nothing.
        if (!AppUtils.isFastClick()) {
            Intent intentSearch;
            switch (id) {
                case R.id.province_tv:
                    // The city chosen there comes back as a "circles" event, not as an activity
                    // result.
                    startActivity(new Intent(getActivity(), CitySelectActivity.class));
                    break;
                case R.id.searchView1:
                case R.id.ll_type_search:
                    intentSearch = new Intent(getActivity(), MallTypeActivity.class);
                    // Passes the current class label under the key "type"; the choice comes back
                    // as a MallClass event.
                    intentSearch.putExtra("type", currenttype);
                    startActivity(intentSearch);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
