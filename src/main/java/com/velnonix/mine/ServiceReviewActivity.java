/*
 * Loads the current user's orders from CouponCommentListRequest2 into a list; tapping an order
 * opens ReviewActivity for it with type "1". Each onResume resets isFreshHead and reloads, so
 * returning from ReviewActivity refreshes the list. Outside onResume, the only other load is a tap
 * on the loading layout. The LoadingNetworkLayout shows loading, network error or no data, and
 * hides itself when rows exist; main_content is hidden whenever the list is empty.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnonix.adapter.ServiceReviewAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Order;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.CouponCommentListRequest2;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceReviewActivity extends BaseActivity{
    private static final String TAG = ServiceReviewActivity.class.getName();

    private Context mContext;

    private ListView listView;

    /**
     * Held by reference by the adapter, so it is only ever modified in place and followed by
     * notifyDataSetChanged.
     */
    private List<Order> couponCommenList;

    private ServiceReviewAdapter serviceReviewAdapter;

    private LoadingNetworkLayout mLoadingNetworkLayout;
    private View main_content;
    private UserInfoPrefs share;
    private String userId;

    /**
     * Chooses in gainCouponCommentList between replacing the list and appending to it; onResume
     * sets it to true before each load.
     */
    private boolean isFreshHead=true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_comment_layout;
    }

    @Override
    protected void initView() {
        share= new UserInfoPrefs(this);
        userId=share.getUserId();

        mContext=this;
        setCenterTitleText(R.string.mine_service_review);
        // Kept as a plain View because only its visibility is changed.
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);

        LinearLayout ll_lv = (LinearLayout) findViewById(R.id.common_ll_lv);
        ll_lv.setBackgroundResource(R.color.bg_light_gray);

        listView = (ListView) findViewById(R.id.common_listview);
        couponCommenList = new ArrayList<>();
        serviceReviewAdapter=new ServiceReviewAdapter(mContext,couponCommenList);
        listView.setAdapter(serviceReviewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TYPE_UNKNOWN is the value this class treats as no network, so the toast is shown instead
                // of opening the review.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                    return;
                } else {
                    Intent intent=new Intent(mContext,ReviewActivity.class);
                    // Passed under the "commenList" key that ReviewActivity reads; type "1" makes
                    // ReviewActivity post against the order's getID.
                    intent.putExtra("commenList", (Serializable) couponCommenList.get(position));
                    intent.putExtra("type","1");
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Tapping the layout retries the load when a network is known; otherwise it stays in the
        // error state and shows a toast.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    gainCouponCommentList();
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

    private void gainCouponCommentList(){
        // userId comes from UserInfoPrefs in initView, so initView must have run before any load.
        new CouponCommentListRequest2(mContext,userId).sendRequst(new JRequestListener<Order>() {
            @Override
            public void onRequSuccess(ReturnData<Order> d) {

                // An empty response leaves the current list untouched unless it is a fresh load.
                // Nothing in this class sets isFreshHead to false, so every load replaces the list.
                if (d != null && (isFreshHead || d.getData().size() != 0)) {
                    if (isFreshHead) {
                        couponCommenList.clear();
                        couponCommenList.addAll(d.getData());
                        serviceReviewAdapter.notifyDataSetChanged();
                    } else {
                        couponCommenList.addAll(d.getData());
                        serviceReviewAdapter.notifyDataSetChanged();
                    }
                }
                // Decided after merging, so an empty response that is not a fresh load still
                // shows an earlier non-empty list.
                if (couponCommenList.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequFail(boolean isHistory, Exception e, ReturnData<Order> d) {
                // A failure with a body also shows its message; the loading layout changes in
                // both cases.
                if (d != null) {
                    ToastUtils.showShortToast(mContext, d.getMsg());
                }
                mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here means every return to this screen replaces the list rather than appending
        // to it.
        isFreshHead=true;
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            gainCouponCommentList();
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // Umeng page tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
