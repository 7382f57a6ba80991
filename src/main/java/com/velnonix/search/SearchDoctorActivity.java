/*
 * Lists doctors matching the search text from the "key" extra, loaded page by page with
 * DoctorSearchRequest into a pull-to-refresh list whose rows open DoctorDetailActivity. initView
 * reads the key and wires the list, adapter and pull handlers, and initData starts the first
 * page-1 load when a network type is known and sets up tap-to-retry on the loading layout. Every
 * load goes through getlist, which updates the shared doctors list, pageIndex and isContinue and
 * chooses which loading state to show.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.SearchDoctorMoreAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.entity.MineFollow;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.DoctorSearchRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorActivity extends BaseActivity {
    private static final String TAG = SearchDoctorActivity.class.getName();

    private Context mContext;
    private PullToRefreshListView freshList;
    private ListView mListView;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private View main_content;
    /**
     * Shared with the adapter and only changed in place, so notifyDataSetChanged sees every clear
     * and addAll.
     */
    private List<MineFollow> doctors;
    private SearchDoctorMoreAdapter adapter;
    /**
     * Page of the last request, starting at 1: reset by pull-down and retry, raised by pull-up,
     * and lowered again when a pull-up fails.
     */
    private int pageIndex = 1;
    /**
     * A value of 1 lets pull-up fetch another page, and 0 turns pull-up into a no-more-data toast.
     * It starts at 1, before any response has arrived.
     */
    private int isContinue = 1;
    private String key;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_doctor_layout;
    }

    @Override
    public void initView() {
        mContext = this;
        setCenterTitleText("医生列表");
        // Read here rather than in initData, so the key is set before the pull handlers or the
        // first load use it.
        key = getIntent().getStringExtra("key");
        doctors = new ArrayList<MineFollow>();
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        // BOTH lets the same list refresh on pull-down and load the next page on pull-up.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SearchDoctorMoreAdapter(this, doctors);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is not a doctor row, so row n maps to doctors index n - 1. No login
                // is checked before the detail page opens.
                if (position > 0) {
                    MineFollow doctor = doctors.get(position - 1);
                    Intent intent = new Intent();
                    intent.setClass(mContext, DoctorDetailActivity.class);
                    intent.putExtra("doctorId", doctor.getDoctorId());
                    startActivity(intent);
                }
            }
        });

        freshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh() {
                        pageIndex = 1;
                        getlist(key, pageIndex, true);
                    }

                    @Override
                    public void onPullUpToRefresh() {
                        if (isContinue == 1) {
                            pageIndex++;
                            getlist(key, pageIndex, false);
                        } else if (isContinue == 0) {
                            ToastUtils.showShortToast(mContext,
                                    getResources().getString(
                                            R.string.no_more_data));
                            stopRefresh();
                        }

                    }
                });

    }

    @Override
    protected void initData() {

        // loading types: NETWORK_ERROR no network / failed, NETWORK_LOADING loading, NODATA no content, HIDE_LAYOUT content shown
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            // Only TYPE_UNKNOWN counts as offline; in that case no request is made until the
            // layout is tapped.
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getlist(key, pageIndex, true);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout
                            .setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    // This retry reloads from the first page as a refresh, which replaces the
                    // list on success.
                    pageIndex = 1;
                    getlist(key, pageIndex, true);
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
     * Ends the pull indicator. It is called on every callback path of getlist and on the
     * no-more-data pull-up, so the list leaves the refreshing state once a load is done.
     */
    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Reconnection triggers no reload; the loading layout tap and pulls are the ways to retry.
     */
    @Override
    protected void doAfterReConnectNewWork() {
    }

    /**
     * Fetches one page for key. A refresh clears doctors only in the success callback, so a failed
     * refresh leaves the previous rows in place.
     */
    public void getlist(String key, final int page, final boolean isRefresh) {
        DoctorSearchRequest mDoctorSearchRequest = new DoctorSearchRequest(
                mContext, key, page, "");
        mDoctorSearchRequest
                .sendRequst(new JRequestListener<MineFollow>() {

                    @Override
                    public void onRequSuccess(ReturnData<MineFollow> result) {
                        if (isRefresh) {
                            doctors.clear();
                        }
                        // A missing or empty page adds nothing and leaves isContinue unchanged.
                        // With recordCount 12, page 1 gives 12 > 10, so isContinue is 1; page 2
                        // gives 12 > 20, which is false, so it becomes 0.
                        if (result != null && result.getData().size() != 0) {
                            // 10 items per page
                            if (result.getRecordCount() > page * 10) {
                                isContinue = 1;
                            } else {
                                isContinue = 0;
                            }
                            doctors.addAll(result.getData());
                        }
                        // This tests the whole list, so NODATA and the hidden content frame appear
                        // only when nothing at all is loaded, for example after a refresh that
                        // returns no rows.
                        if (doctors.isEmpty()) {
                            mLoadingNetworkLayout
                                    .setLoadingType(LoadingNetworkLayout.NODATA);
                            main_content.setVisibility(View.GONE);
                        } else {
                            mLoadingNetworkLayout
                                    .setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                            main_content.setVisibility(View.VISIBLE);
                        }
                        stopRefresh();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequFail(boolean errorType, Exception e,
                            ReturnData<MineFollow> result) {
                        // A failed pull-up gives back its page number, so a failed page 2 returns
                        // pageIndex to 1 and the next pull-up retries page 2. No rollback happens
                        // when a refresh has already reset pageIndex to another value.
                        if (!isRefresh && pageIndex == page) {
                            pageIndex--;
                        }
                        // A server message is shown when a result exists, and the error layout
                        // covers the list only if it is empty. With no result the error layout is
                        // set regardless of loaded rows.
                        if (result != null) {
                            ToastUtils.showShortToast(mContext,
                                    result.getMsg());
                            stopRefresh();
                            if (doctors.isEmpty()) {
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
