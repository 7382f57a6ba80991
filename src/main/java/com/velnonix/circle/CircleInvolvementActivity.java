/*
 * Lists activity ads in a pull-to-refresh list that works in both directions. A pull down reloads
 * from an empty lastId, and a pull up asks for the page after the last ad's id while hasMore
 * holds. LoadingNetworkLayout covers the list with loading, error or no-data states, and tapping
 * it retries the first load. A tap on an ad opens one of two detail screens, chosen by the ad's
 * type.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.ActivityAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.ActivityAdsRequest;
import com.velnonix.entity.Ads;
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

/**
 * 圈子活动列表
 */
public class CircleInvolvementActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = CircleInvolvementActivity.class.getName();

    private Context mContext;

    private ListView mListView;

    private ActivityAdapter adapter;

    /**
     * True only when the last applied page held at least 10 ads; a refresh resets it to false
     * before the page is applied.
     */
    private boolean hasMore;
    private List<Ads> listads = new ArrayList<Ads>();

    private final boolean REFRESH = true;
    private final boolean UPDATA = false;

    private LoadingNetworkLayout mLoadingNetworkLayout;
    private PullToRefreshListView circleList;;

    private View main_content;

    @Override
    protected int getLayoutId() {
        return R.layout.circle_involvement_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("活动");

        mContext = this;
        // Kept as a plain View; it is made visible once a response leaves at least one ad in the
        // list.
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        circleList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = circleList.getRefreshableView();
        adapter = new ActivityAdapter(mContext, listads);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // BOTH turns on the pull-down and pull-up gestures, which are routed to the two callbacks
        // below.
        circleList.setMode(PullToRefreshBase.Mode.BOTH);
        circleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // When offline only a warning is shown; the request is still sent, and its failure
                // callback ends the refresh.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                }
                getActivityAds("", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    // hasMore is set to true only after at least 10 ads were appended, so listads
                    // is non-empty here and its last id is the paging cursor.
                    getActivityAds(listads.get(listads.size() - 1).getId(), UPDATA);
                } else {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                    // No request is sent on this path, so the pull indicator has to be closed
                    // here.
                    stopRefresh();
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getActivityAds("", REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }

        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getActivityAds("", REFRESH);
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

    /**
     * 活动列表
     * 
     * @param lastId 上一次最后刷新数据的id
     * @param type 上拉加载还是下拉刷新
     */
    private void getActivityAds(String lastId, final boolean type) {
        new ActivityAdsRequest(mContext, lastId).sendRequst(new JRequestListener<Ads>() {
            @Override
            public void onRequSuccess(ReturnData<Ads> response) {
                // The reset happens before the response is checked, so a refresh that returns
                // nothing leaves an empty list and the no-data overlay.
                if (type) {
                    listads.clear();
                    hasMore = false;
                }
                if ((response != null) && (response.getData().size() != 0)) {
                    // Ten ads give hasMore true and allow another pull-up, while 9 ads mark the
                    // end of the list.
                    if (response.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    listads.addAll(response.getData());
                    adapter.setData(listads);
                }
                // The overlay depends on what the list holds after the merge, not on this page
                // alone, so an empty load-more keeps the existing ads visible.
                if (listads.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);

                }

                adapter.notifyDataSetChanged();
                stopRefresh();
            }

            @Override
            public void onRequFail(boolean isOnline, Exception e, ReturnData<Ads> response) {
                // A server message is shown as a toast, and the error overlay appears only if
                // there are no ads to show. A null response always brings up the error overlay.
                if (response != null) {
                    ToastUtils.showShortToast(mContext, response.getMsg());
                    stopRefresh();
                    if (listads.isEmpty()) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                    }
                } else {
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and ads are read at position - 1, so row 1 maps to listads index
        // 0. Type "1" opens AskPlasticDetailActivity, type "2" opens SignUpDetailActivity, and any
        // other type does nothing.
        if (position > 0) {
            Ads ads = listads.get(position - 1);
            if (ads.getType().equals("1")) {
                Intent intent = new Intent(mContext, AskPlasticDetailActivity.class);
                intent.putExtra("adId", ads.getID());
                startActivity(intent);

            } else if (ads.getType().equals("2")) {
                Intent intent = new Intent();
                intent.setClass(mContext, SignUpDetailActivity.class);
                intent.putExtra("PostType", ads.getPostType());
                intent.putExtra("TableInfoId", ads.getTableInfoId());
                intent.putExtra("Id", ads.getID());
                intent.putExtra("typeJump", "");
                startActivity(intent);

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 友盟统计分析
         */
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 友盟统计分析
         */
        MobclickAgent.onPause(this);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

}
