/*
 * Lists the coupons in the user's favorites as a paged pull-to-refresh list, and opens coupon
 * details when a row is tapped. No load starts in initData: onResume reloads the first page each
 * time the fragment resumes, and initData only wires the overlay's retry tap. getlist takes a
 * cursor id and a REFRESH or UPDATA flag, which its callback captures to decide whether to replace
 * or append the shared favorits list. Pull-up uses the last item's ID as the cursor while hasMore
 * is true.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.MineFavoritsAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.MyFavoritesRequest;
import com.velnonix.entity.FavoritsObject;
import com.velnonix.mall.CouponDetailActivity;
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
 * 我的收藏下的优惠券列表
 */
public class MineCouponFragment extends BaseFragment {
    protected static final String TAG = MineCouponFragment.class.getName();
    private Context mContext;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private TextView mMsgText;

    private PullToRefreshListView refresh_list;
    private MineFavoritsAdapter adapter;
    /**
     * Backing list shared with the adapter and edited in place.
     */
    private List<FavoritsObject> favorits;
    private ListView mListView;
    /**
     * Set from the size of the last non-empty page; it gates pull-up loading.
     */
    private boolean hasMore;
    /**
     * Values for getlist's refresh flag: REFRESH clears the list before adding, and UPDATA
     * appends.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    private String userId = "";

    private View main_content;
    private boolean isFreshHead = true;
    private boolean flag = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_coupon_layout;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        // Read once and used by every request. The row click below reads the preference again at
        // tap time.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        favorits = new ArrayList<FavoritsObject>();

        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView
                .findViewById(R.id.ll_loading_layout);
        mMsgText = (TextView) mContentView.findViewById(R.id.textView_msg);
        refresh_list = (PullToRefreshListView) mContentView
                .findViewById(R.id.prl_listview);
        mListView = refresh_list.getRefreshableView();
        refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MineFavoritsAdapter(mContext, favorits);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row 0 is not a coupon; position n maps to favorits.get(n - 1).
                if (position > 0) {
                    FavoritsObject obj = favorits.get(position - 1);
                    // If the stored UserId is empty at tap time, the user is sent to
                    // LoginSelectActivity with extra "last" set to 5 instead of to the detail
                    // screen.
                    if (TextUtils
                            .isEmpty((String) PreferenceUtils.getPreference(mContext,
                                    "com.velnonix.infor", "UserId", ""))) {
                        Intent intent = new Intent(mContext,
                                LoginSelectActivity.class);
                        intent.putExtra("last", 5);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                CouponDetailActivity.class);
                        // The coupon detail screen is keyed by the favorite's ID.
                        intent.putExtra("ID", obj.getID());
                        startActivity(intent);
                    }
                }
            }

        });
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                // Cursor "0" requests the first page, and REFRESH makes the response replace the
                // list.
                getlist("0", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    // The last loaded item's ID is the cursor for the next page.
                    getlist(favorits.get(favorits.size() - 1).getID(),
                            UPDATA);
                } else {
                    ToastUtils.showShortToast(mContext,
                            mContext.getString(R.string.no_more_data));
                    stopRefresh();
                }

            }
        });
    }

    private void stopRefresh() {
        refresh_list.onRefreshComplete(false, true);
    }

    @Override
    protected void initData() {
        // Only the retry tap is wired here; the first load comes from onResume.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NETWORK_LOADING: loading, NETWORK_ERROR: no network
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout
                            .setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getlist("0",
                            REFRESH);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout
                            .setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    protected void onClickView(View view, int id) {

    }

    /**
     * Requests one page for the stored user with fromId as the paging cursor and a fixed "0" as
     * the last argument. The captured refresh flag decides whether the old rows are cleared.
     */
    public void getlist(String fromId, final boolean refresh) {
        MyFavoritesRequest request = new MyFavoritesRequest(mContext, userId, fromId, "0");
        request.sendRequst(new JRequestListener<FavoritsObject>() {
            @Override
            public void onRequSuccess(ReturnData<FavoritsObject> data) {
                // Clearing precedes the null check, so a refresh that returns null leaves the list
                // empty and shows the NODATA state.
                if (refresh)
                    favorits.clear();
                if (data != null) {
                    // An empty page leaves hasMore unchanged.
                    if (data.getData().size() == 0) {

                    } else {
                        // Under 10 items ends paging: 4 items sets hasMore to false, while 10
                        // keeps pull-up loading enabled.
                        if (data.getData().size() < 10)
                            hasMore = false;
                        else
                            hasMore = true;
                        favorits.addAll(data.getData());
                    }
                }
                stopRefresh();
                adapter.notifyDataSetChanged();
                // NODATA: no data, HIDE_LAYOUT: content loaded
                if (favorits.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequFail(boolean isThreadStop, Exception ex,
                                   ReturnData<FavoritsObject> data) {
                // With a server response its message is shown and the overlay leaves the loading
                // state (NETWORK_ERROR, whose tap retries, for an empty list). The spinner is stopped in
                // either case.
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                    if (favorits.isEmpty()) {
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
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, including when the user returns from the
        // coupon detail or login screen. Without a known network, only the error overlay is shown.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getlist("0",
                    REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
    }

}
