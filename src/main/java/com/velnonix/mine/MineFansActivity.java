/*
 * Shows the current user's fans as a paged pull-to-refresh list and opens a tapped fan's personal
 * space. onResume loads the first page each time the screen resumes and reports the resume to the
 * Umeng analytics agent; initData only sets the overlay's retry tap. getlist sends the cursor to
 * UserFansListRequest, and its callback replaces or appends the users list that the adapter reads,
 * according to the REFRESH or UPDATA flag. Pull-up continues from the last user's ID while hasMore
 * is true.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.FansUserAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.UserFansListRequest;
import com.velnonix.entity.User;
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

/**
 * 我的粉丝
 */
public class MineFansActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private static final String TAG = MineFansActivity.class.getName();
    private Context mContext;
    private PullToRefreshListView freshList;
    private ListView mListView;
    private boolean hasMore;
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    private FansUserAdapter adapter;
    /**
     * Created with the activity so that the adapter can be built on it in initView; it is edited
     * in place afterwards.
     */
    private List<User> users = new ArrayList<User>();
    private View main_content;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * The stored UserId, read once in initView. It is used for the request's user-id arguments and
     * as the viewer id on row clicks.
     */
    private String myUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fans_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("我的粉丝");
        mContext = this;
        myUserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById
                (R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FansUserAdapter(mContext, users);
        mListView.setAdapter(adapter);

        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                // Cursor "0" restarts from the first page, and REFRESH clears the old rows when
                // the response arrives.
                getlist("0", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    // The last loaded user's ID is the cursor for the next page.
                    getlist(users.get(users.size() - 1).getID(),
                            UPDATA);
                } else {
                    ToastUtils.showShortToast(mContext,
                            getString(R.string.no_more_data));
                    stopRefresh();
                }

            }
        });
        mListView.setOnItemClickListener(this);
    }

    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    public void getlist(String fromId, final boolean refresh) {
        // The stored user id is passed for both user-id arguments, with fromId as the paging
        // cursor.
        UserFansListRequest request = new UserFansListRequest(mContext, myUserId,
                myUserId, fromId);
        request.sendRequst(new JRequestListener<User>() {

            @Override
            public void onRequSuccess(ReturnData<User> data) {
                // Clearing precedes the null check, so a refresh that returns null leaves the list
                // empty and shows NODATA.
                if (refresh)
                    users.clear();
                if (data != null) {
                    if (data.getData().size() == 0) {

                    } else {
                        // A page under 10 users ends paging: 9 sets hasMore to false, while 10
                        // allows another pull-up. An empty page leaves hasMore as it was.
                        if (data.getData().size() < 10)
                            hasMore = false;
                        else
                            hasMore = true;
                        users.addAll(data.getData());
                    }
                }
                stopRefresh();
                adapter.notifyDataSetChanged();
                // NODATA: no data, HIDE_LAYOUT: content loaded
                if (users.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequFail(boolean isThreadStop,
                                   Exception ex, ReturnData<User> data) {
                // A response with data shows its message and leaves the loading state (NETWORK_ERROR, whose
                // tap retries, for an empty list). The spinner is stopped in either case.
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                    if (users.isEmpty()) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                    } else {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                        main_content.setVisibility(View.VISIBLE);
                    }
                }
                stopRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        // Only the retry tap is wired here; the first load comes from onResume.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // NETWORK_LOADING: loading, NETWORK_ERROR: no network
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getlist("0",
                            REFRESH);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }

            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Row 0 is not a user; position n maps to users.get(n - 1). The new screen gets the
        // viewer's own id as viewUserId and the tapped fan's id as userId.
        if (position > 0) {
            User u = users.get(position - 1);
            Intent intent = new Intent(mContext, PersonalSpaceActivity.class);
            intent.putExtra("viewUserId", myUserId);
            intent.putExtra("userId", u.getUserId());
            mContext.startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so returning from a personal space refreshes the
        // list.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getlist("0",
                    REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // Paired with the onPause call for Umeng session tracking.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);

    }
}
