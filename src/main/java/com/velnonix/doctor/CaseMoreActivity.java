/*
 * Shows a paged, pull-to-refresh list of case posts filtered by the user, doctor and hospital ids
 * passed in the intent, and opens a post's detail on tap. Pulling down reloads from the start and
 * replaces the list. Pulling up requests the next ten cases after the last loaded case's ID while
 * hasMore allows it. Each response updates lsCases, which the adapter displays, switches the
 * loading layout between no-data, hidden and error states, and ends the refresh animation.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.CompleteCaseAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.MyPostListRequest;
import com.velnonix.entity.Case;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CaseMoreActivity extends BaseActivity {
    private static final String TAG = CaseMoreActivity.class.getName();
    private ListView mListView;

    private PullToRefreshListView freshList;

    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * Set to false after a page shorter than ten and to true otherwise; only non-empty responses
     * change it.
     */
    private boolean hasMore;

    private View main_content;
    /**
     * Given to the adapter, which is notified after every change made here.
     */
    private List<Case> lsCases = new ArrayList<Case>();

    private CompleteCaseAdapter adapter;

    /**
     * Passed to getCase: REFRESH clears the list before adding, and UPDATA appends.
     */
    private final boolean REFRESH = true;

    private final boolean UPDATA = false;

    private String userId = null;
    private Context mContext;

    private String doctorId;
    private String hosptialId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_case_detail_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("案例列表");
        mContext = this;
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = freshList.getRefreshableView();
        adapter = new CompleteCaseAdapter(mContext, lsCases);
        mListView.setAdapter(adapter);
        //点击跳转案例文章，传postid值
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // List positions are offset by one: position 0 maps to no case, and position n
                // opens lsCases[n - 1].
                if (position > 0) {
                    Case qItem = lsCases.get(position - 1);
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, ForumDetailActivity.class);
                    mIntent.putExtra("PostType", qItem.getPostType());
                    mIntent.putExtra("TableInfoId", qItem.getTableInfoId());
                    mIntent.putExtra("PostId", qItem.getID());
                    mIntent.putExtra("typeJump", "");
                    startActivity(mIntent);
                }
            }
        });

        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // fromID "0" asks for the first page, and the result replaces the current list.
                getCase(userId, "4", "0", "10", "1", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    // The last loaded case's ID is the cursor for the next page.
                    getCase(userId, "4", lsCases.get(lsCases.size() - 1).getID(), "10", "1", UPDATA);
                } else {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });

    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("userId");
        doctorId = getIntent().getStringExtra("DoctorId");
        hosptialId = getIntent().getStringExtra("HosptialId");
        // the follow buttons act for the signed-in user, not for the owner of the cases
        adapter.setAppUser((String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", ""));
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            // With no userId extra, no request is sent and the loading state stays on screen.
            if (!TextUtils.isEmpty(userId))
                getCase(userId, "4", "0", "10", "1", REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // Tapping the loading layout retries the first page, or shows the error state again when
        // offline.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    if (!TextUtils.isEmpty(userId))
                        getCase(userId, "4", "0", "10", "1", REFRESH);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    private void getCase(String UserId, String recordType, String fromID, String pageSize, String location, final Boolean requestType) {
        MyPostListRequest request = new MyPostListRequest(mContext, UserId, doctorId, hosptialId, recordType, fromID, pageSize, location);
        request.sendRequst(new JRequestListener<Case>() {
            @Override
            public void onRequSuccess(ReturnData<Case> returnData) {
                // The list is cleared before the response is checked, so a refresh that returns
                // nothing empties it and leads to the no-data state.
                if (requestType) {
                    lsCases.clear();
                }
                if (returnData != null && returnData.getData().size() != 0) {
                    // The threshold of 10 must match the pageSize string the callers pass; with
                    // pageSize "10", a page of 7 ends paging.
                    if (returnData.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    lsCases.addAll(returnData.getData());
                    DebugLog.debug(TAG, "count:" + returnData.getRecordCount());
                }
                // An empty list hides the content and shows the no-data layout; otherwise the
                // loading layout is hidden.
                if (lsCases.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                stopRefresh();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean isDestory, Exception e, ReturnData<Case> returnData) {
                // Any failure shows the network-error layout, even when cases are already listed.
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
                stopRefresh();
                mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
