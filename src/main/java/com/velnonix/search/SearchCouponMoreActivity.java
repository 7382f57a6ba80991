/*
 * Shows a paged list of coupon search results for the search text passed in the "key" extra,
 * loaded through ProductSearchRequest into a pull-to-refresh list. initView builds the list,
 * adapter and handlers, and initData reads the key and user prefs and starts the first load, or
 * shows the error layout when no network type is known. Pull-down, the first load and a tap on the
 * loading layout all call gainCouponMore as a refresh of page 1, while pull-up asks for the next
 * page only while isContinue is 1. The fields preferentials, pageIndex and isContinue are shared
 * by all these paths and by the request callbacks.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.SearchCouponMoreAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.SearchObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.ProductSearchRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchCouponMoreActivity extends BaseActivity {
    /** log tag */
    private static final String TAG = SearchCouponMoreActivity.class.getName();

    private PullToRefreshListView freshList;
    private ListView mListView;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private View main_content;
    /**
     * Backing list handed to the adapter; it is only changed in place and never reassigned, so the
     * adapter keeps seeing it after clear and addAll.
     */
    private List<SearchObject> preferentials;
    private SearchCouponMoreAdapter couponMoreAdapter;

    /**
     * Page of the last request, starting at 1. Pull-down and retry reset it to 1, pull-up raises
     * it before sending, and a failed pull-up lowers it again.
     */
    private int pageIndex = 1;
    private UserInfoPrefs share;
    private Context mContext;
    private String key;
    /**
     * Set to 1 while the server reports more records than the pages loaded so far, and to 0 once
     * it does not; only these two values are assigned. It starts at 1, so a pull-up is allowed
     * before any response has arrived.
     */
    private int isContinue = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_coupon_more_layout;
    }

    @Override
    protected void initView() {
        mContext = this;
        setCenterTitleText("聚优惠");
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        // BOTH turns on pull-down for a refresh and pull-up for the next page on the same list.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);

        preferentials = new ArrayList<SearchObject>();
        couponMoreAdapter = new SearchCouponMoreAdapter(mContext,
                preferentials);
        mListView.setAdapter(couponMoreAdapter);

        freshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh() {
                        pageIndex = 1;
                        gainCouponMore(key, pageIndex, true);
                    }

                    @Override
                    public void onPullUpToRefresh() {
                        if (isContinue == 1) {
                            pageIndex++;
                            gainCouponMore(key, pageIndex, false);
                        } else if (isContinue == 0) {
                            ToastUtils.showShortToast(mContext,
                                    mContext.getString(R.string.no_more_data));
                            stopRefresh();
                        }

                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Row 0 is not a data row, so taps on it are ignored and later rows map to
                // preferentials index position - 1.
                if (position > 0) {
                    SearchObject mSearchObject = preferentials.get(position - 1);
                    // share is created in initData, so this handler relies on initData having run
                    // before a tap. An empty stored user id opens LoginSelectActivity with "last"
                    // set to 5 instead of the coupon detail.
                    if (share.getUserId().equals("")) {
                        Intent intent = new Intent(mContext,
                                LoginSelectActivity.class);
                        intent.putExtra("last", 5);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                CouponDetailActivity.class);
                        intent.putExtra("ID",
                        		mSearchObject.getID());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    protected void initData() {

        share = new UserInfoPrefs(mContext);
        // The pull handlers registered in initView read this field when a pull happens, so they
        // use the key set here.
        key = getIntent().getStringExtra("key");

        // loading types: NETWORK_ERROR no network / failed, NETWORK_LOADING loading, NODATA no content, HIDE_LAYOUT content shown
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            // Any known network type counts as online; with TYPE_UNKNOWN no request is sent, and a
            // tap on the error layout is the way to retry.
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            gainCouponMore(key, pageIndex, true);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout
                            .setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    // A tap on the loading layout reloads from the first page as a refresh,
                    // which replaces the list contents on success.
                    pageIndex = 1;
                    gainCouponMore(key, pageIndex,
                            true);
                } else {
                    ToastUtils.showShortToast(mContext,
                            R.string.no_network);
                    mLoadingNetworkLayout
                            .setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }

            }
        });

    }

    /**
     * Nothing reloads on reconnection; recovery from NETWORK_ERROR comes from the loading layout
     * tap or a pull.
     */
    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * Ends the pull indicator. Both request callbacks and the no-more-data pull-up call it, so no
     * finished load leaves the list in the refreshing state.
     */
    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Requests one page and merges it into preferentials. With isRefresh true the list is cleared
     * only inside the success callback, so a failed refresh keeps the old rows on screen.
     */
    private void gainCouponMore(final String key, final int page,
            final boolean isRefresh) {
        ProductSearchRequest mProductSearchRequest = new ProductSearchRequest(
    			mContext, key, page,"","","");

        mProductSearchRequest
                .sendRequst(new JRequestListener<SearchObject>() {

                    @Override
                    public void onRequSuccess(ReturnData<SearchObject> result) {
                        if (isRefresh) {
                            preferentials.clear();
                        }
                        // An empty or missing page adds nothing and leaves isContinue as it was.
                        // With recordCount 25, page 2 gives 25 > 20, so isContinue stays 1; page 3
                        // gives 25 > 30, which is false, so it becomes 0 and the next pull-up only
                        // shows the no-more-data toast.
                        if (result != null && result.getData().size() != 0) {
                            // 10 items per page
                            if (result.getRecordCount() > page * 10) {
                                isContinue = 1;
                            } else {
                                isContinue = 0;
                            }
                            preferentials.addAll(result
                                    .getData());
                        }
                        // The check is on the whole list, not on this page, so an empty later page
                        // keeps the existing rows, while an empty refresh shows NODATA and hides
                        // the content frame.
                        if (preferentials.isEmpty()) {
                            mLoadingNetworkLayout
                                    .setLoadingType(LoadingNetworkLayout.NODATA);
                            main_content.setVisibility(View.GONE);
                        } else {
                            mLoadingNetworkLayout
                                    .setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                            main_content.setVisibility(View.VISIBLE);
                        }
                        stopRefresh();
                        // Notifying after every change to the list lets the adapter redraw once,
                        // with the final contents.
                        couponMoreAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequFail(boolean errorType, Exception e,
                            ReturnData<SearchObject> result) {
                        // Undoes the increment of a failed pull-up so that the next pull-up asks
                        // for the same page again; for example, a failed page 3 sets pageIndex
                        // back to 2. The pageIndex == page check skips this when a pull-down or
                        // retry has reset pageIndex since the request was sent.
                        if (!isRefresh && pageIndex == page) {
                            pageIndex--;
                        }
                        // A non-null result carries a server message to show, and the error layout
                        // replaces the content only when nothing is loaded. With no result at all
                        // the error layout is set even if rows are already loaded.
                        if (result != null) {
                            ToastUtils.showShortToast(mContext,
                                    result.getMsg());
                            stopRefresh();
                            if (preferentials.isEmpty()) {
                                mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                            }
                        } else {
                            stopRefresh();
                            mLoadingNetworkLayout
                                    .setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                        }

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);// 统计以页面为单位，请在onResume或Activity的onResume函数中调用此方法
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);// 统计以页面为单位，请在onPaause或Activity的onPaause函数中调用此方法
    }

}
