/*
 * Shows a pull-to-refresh list of activity ads, loaded page by page through ActivityAdsRequest,
 * and opens a detail screen when an item is tapped. initView wires the list, the adapter and the
 * pull handlers. initData makes the first request, or shows the network-error layout when no
 * network is known. Every load goes through getActivityAds: a refresh clears listads first, while
 * a pull-up passes the last loaded id to fetch the next page. The success handler then updates
 * hasMore, the adapter and the loading layout. listads is the list handed to the adapter and read
 * by the pull and click handlers, so item positions map straight into it.
 */
package com.velnonix.forum;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.ActivityAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.request.ActivityAdsRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Ads;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;

import java.util.ArrayList;
import java.util.List;

public class CircleActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = CircleActivityFragment.class.getName();

    private Context mContext;

    private LoadingNetworkLayout mLoadingNetworkLayout;

    private View main_content;

    private PullToRefreshListView circleList;
    /**
     * True only when the last non-empty page held at least 10 items. While it is false, a pull-up
     * shows "no more data" instead of sending a request.
     */
    private boolean hasMore;
    private ListView mListView;
    /**
     * Refreshes clear this list in place and later pages append to it.
     */
    private List<Ads> listads = new ArrayList<Ads>();
    private ActivityAdapter adapter;

    /**
     * Named values for the refresh argument of getActivityAds: REFRESH clears the list before
     * adding results, and UPDATA appends to it.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;

    public CircleActivityFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle_activity_layout;
    }

    @Override
    protected void initView() {
        mContext = getActivity();

        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        circleList = (PullToRefreshListView) mContentView
                .findViewById(R.id.prl_listview);

        mListView = circleList.getRefreshableView();
        adapter = new ActivityAdapter(mContext, listads);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        circleList.setMode(PullToRefreshBase.Mode.BOTH);
        circleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                // With no known network this only warns; the request is still sent.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                }
                getActivityAds("", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                // The last item's id is the paging cursor: with 10 items loaded, the 10th item's
                // id is sent to fetch the following page. An empty list or no further pages ends
                // the pull at once.
                if (hasMore && !listads.isEmpty()) {
                    String lastId = listads.get(listads.size() - 1).getId();
                    getActivityAds(lastId, UPDATA);
                } else {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Shows a loading state while the first page is fetched, or else the error layout, which
        // can be tapped to retry.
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

    /**
     * Ends the pull indicator. It is called after every request result and when a pull-up has
     * nothing to load.
     */
    private void stopRefresh() {
        circleList.onRefreshComplete(false, true);
    }

    /**
     * lastId is empty for the first page and holds the previous last id for later pages. refresh
     * decides whether the old items are dropped before the results are added.
     */
    private void getActivityAds(final String lastId, final boolean refresh) {
        ActivityAdsRequest adsRequest = new ActivityAdsRequest(mContext, lastId);
        adsRequest.sendRequst(new JRequestListener<Ads>() {
            @Override
            public void onRequSuccess(ReturnData<Ads> data) {
                // The list is cleared before the null check, so a refresh that returns no data
                // leaves it empty and leads to NODATA.
                if (refresh) {
                    listads.clear();
                }
                // Fewer than 10 items marks the last page: 7 items set hasMore to false, and 10
                // set it to true. An empty page leaves hasMore unchanged.
                if (data != null && data.getData().size() != 0) {
                    if (data.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    listads.addAll(data.getData());
                    adapter.setData(listads);
                }
                // The layout follows the whole list, not the latest page: NODATA shows only when
                // nothing at all is loaded.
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
            public void onRequFail(boolean isNetWorkError, Exception error, ReturnData<Ads> errorResult) {
                // A server error result shows its message, stops the refresh and switches the
                // layout to NETWORK_ERROR only when the list is empty. A failure with no result stops the
                // refresh and always switches the layout to NETWORK_ERROR.
                if (errorResult != null) {
                    ToastUtils.showShortToast(mContext, errorResult.getMsg());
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
    protected void onClickView(View view, int viewId) {
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }

    /**
     * Position is offset by one from listads: position 0 is ignored, and position 3 opens
     * listads.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            Ads ads = listads.get(position - 1);
            // Type "1" opens the ask detail screen with the ad id. Type "2" opens the sign-up
            // detail screen with the post type, table info id and id. Any other type does nothing.
            if (ads.getType().equals("1")) {
                Intent pIntent = new Intent(mContext, AskPlasticDetailActivity.class);
                pIntent.putExtra("adId", ads.getID());
                startActivity(pIntent);
            } else if (ads.getType().equals("2")) {
                Intent sIntent = new Intent();
                sIntent.setClass(mContext, SignUpDetailActivity.class);
                sIntent.putExtra("PostType", ads.getPostType());
                sIntent.putExtra("TableInfoId", ads.getTableInfoId());
                sIntent.putExtra("Id", ads.getID());
                sIntent.putExtra("typeJump", "");
                startActivity(sIntent);
            }
        }
    }

}
