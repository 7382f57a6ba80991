/*
 * Lists the orders of the user whose id is stored under UserId in preferences. The "type" intent
 * extra picks one of two modes. "related_order" lets the user pick an order, or none, and returns
 * it to the caller as the "result" extra, while "my_order" opens the order detail page for a
 * tapped order. Both modes share the orders list, which getOrdersByUserId fills page by page: a
 * REFRESH load clears it first, and an UPDATA load appends the page fetched from the last held
 * order's ID. onResume, a tap on the loading layout and pull-down each start a fresh load, pull-up
 * loads the next page while hasMore is set, and every response stops the refresh indicator.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.OrderAdapter;
import com.velnonix.adapter.RelatedOrderAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.MyOrdersRequest;
import com.velnonix.entity.Order;
import com.velnonix.mall.OrderDetailActivity;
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

/**
 * Description:我的订单及关联订单
 */
public class OrderActivity extends BaseActivity {
    protected static final String TAG = OrderActivity.class.getName();
    /**
     * Made visible only in related_order mode.
     */
    private LinearLayout ll_relative;
    //关联订单部分
    private TextView tv_no_relative_order;  //无关联订单
    /**
     * Only one of adapter_r and adapter is created, chosen by type, and each later notify call
     * picks the same one with the same type test.
     */
    private RelatedOrderAdapter adapter_r;
    //我的订单
    private OrderAdapter adapter;

    private Context mContext;

    /**
     * Set to NETWORK_LOADING before a load and moved to NODATA, HIDE_LAYOUT or NETWORK_ERROR by
     * each response.
     */
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private View main_content;
    private TextView mMsgText;

    private String type;
    /**
     * True when the last non-empty page held ten or more orders; pull-up sends a request only
     * while it is set.
     */
    private boolean hasMore;
    /**
     * Passed as getOrdersByUserId's flag: REFRESH makes the response clear orders and hasMore
     * before adding, and UPDATA keeps them and appends.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;

    private PullToRefreshListView refresh_list;
    private ListView mListView;

    private boolean flag;
    private String userId;

    /**
     * Backs whichever adapter is in use and the item clicks; list positions map onto it with an
     * offset of one.
     */
    private List<Order> orders = new ArrayList<Order>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        mContext = this;
        // Read once here and tested by every handler to choose between the related_order and
        // my_order behaviour.
        type = getIntent().getStringExtra("type");
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        mMsgText = (TextView) findViewById(R.id.textView_msg);
        tv_no_relative_order = (TextView) findViewById(R.id.tv_no_relative_order);
        refresh_list = (PullToRefreshListView) findViewById(R.id.prl_listview);

        ll_relative = (LinearLayout) findViewById(R.id.ll_relative);

        // Adapters and item clicks go to the inner ListView; the wrapper only drives the pull
        // gestures.
        mListView = refresh_list.getRefreshableView();
        if (type.equals("related_order")) {//关联订单
            ll_relative.setVisibility(View.VISIBLE);
            setCenterTitleText("关联订单");
            adapter_r = new RelatedOrderAdapter(this, this, orders);
            mListView.setAdapter(adapter_r);
        } else if (type.equals("my_order")) {//我的订单
            setCenterTitleText(getResources().getString(R.string.mine_order));
            adapter = new OrderAdapter(this, this, orders);
            mListView.setAdapter(adapter);
        }

        //刷新
        refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        // With BOTH, pulling down starts a fresh load and pulling up asks for the next page.
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // The list is emptied and the adapter refreshed at once, before the new page
                // arrives; the response clears it again because REFRESH is passed.
                orders.clear();
                if (type.equals("related_order")) {
                    adapter_r.notifyDataSetChanged();
                    getOrdersByUserId(userId, "", REFRESH, "1,3,4,5");
                } else if (type.equals("my_order")) {
                    adapter.notifyDataSetChanged();
                    getOrdersByUserId(userId, "", REFRESH, "0");
                }
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    if (type.equals("related_order")) {
                        // The last held order's ID is passed as FromID, where fresh loads pass an
                        // empty string; for example, with 20 orders held, orders.get(19) supplies
                        // it.
                        getOrdersByUserId(userId, orders.get(orders.size() - 1).getID(), UPDATA, "1,3,4,5");
                    } else if (type.equals("my_order")) {
                        getOrdersByUserId(userId, orders.get(orders.size() - 1).getID(), UPDATA, "0");
                    }
                } else {
                    // No request is sent in this branch, so stopRefresh is called here to end the
                    // pull-up indicator.
                    ToastUtils.showShortToast(mContext, getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });


        //点击订单事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the network type is unknown, taps only show a toast.
                if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShortToast(mContext, getString(R.string.no_network));
                } else {
                    // Position 0 is skipped and position p maps to orders.get(p - 1); for example,
                    // tapping position 3 picks orders.get(2).
                    if (position > 0) {
                        Order order = orders.get(position - 1);
                        if (!order.getHdType().equals("0")) {//类型为0和6的订单不可点击
                            if (!order.getHdType().equals("6")) {
                                // In related_order mode the order goes back to the caller and the
                                // page closes; in my_order mode the page stays open and the detail
                                // page starts.
                                if (type.equals("related_order")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", order);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (type.equals("my_order")) {
                                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                                    intent.putExtra("Order", order);
                                    intent.putExtra("OrderType", "2");//我的订单
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        });

        //无关联订单时返回空订单
        tv_no_relative_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An Order with an empty title, id and names is returned as the result when the
                // user picks "no related order"; the journal screen reads those four.
                Order none = new Order();
                none.setTitle("");
                none.setID("");
                none.setDoctorName("");
                none.setHospitalName("");
                intent.putExtra("result", none);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    @Override
    protected void initData() {
        //获取用户ID
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        // userId defaults to an empty string when none is stored, and that value is sent to the
        // request unchanged. Tapping the loading layout retries a fresh load, or shows the error
        // state again while offline.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    // NETWORK_LOADING is set before each load, and NETWORK_ERROR when there is no network, matching
                    // onResume.
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    if (type.equals("related_order")) {
                        getOrdersByUserId(userId, "", REFRESH, "1,3,4,5");
                    } else if (type.equals("my_order")) {
                        getOrdersByUserId(userId, "", REFRESH, "0");
                    }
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


    /**
     * 通过用户id查询订单,用户登录后，根据其ID查询相应的订单
     *
     * @param userId
     * @param status 订单状态
     */
    private void getOrdersByUserId(final String userId, String FromID, final boolean flag, String status) {
        // An empty FromID asks for the first page; the status string differs by mode, "1,3,4,5"
        // for related orders and "0" for my orders.
        MyOrdersRequest request = new MyOrdersRequest(mContext, userId, FromID, status);
        request.sendRequst(new JRequestListener<Order>() {
            @Override
            public void onRequSuccess(ReturnData<Order> returnData) {
                // On a REFRESH load, the list and hasMore are reset here, even when returnData is
                // null.
                if (flag) {
                    orders.clear();
                    hasMore = false;
                }
                if (returnData != null) {
                    // An empty page leaves hasMore unchanged; otherwise ten or more orders set it,
                    // so a page of 10 gives true and a page of 7 gives false.
                    if (returnData.getData().size() != 0) {
                        if (returnData.getData().size() < 10) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        //存放到订单列表
                        orders.addAll(returnData.getData());
                        DebugLog.debug(TAG, "我的订单：" + orders.toString());
                        // On a fresh load of my orders with exactly one tappable order, the detail
                        // page opens directly (picking a related order still returns the pick).
                        // finish() only schedules closing, so startActivity still runs.
                        if (flag && type.equals("my_order") && returnData.getData().size() == 1) {
                            //只有一个可查看的订单时直接跳转到订单详情页面
                            if (!returnData.getData().get(0).getHdType().equals("0") && !returnData.getData().get(0).getHdType().equals("6")) {
                                finish();
                                Order order = orders.get(0);
                                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                                intent.putExtra("Order", order);
                                intent.putExtra("OrderType", "2");//我的订单
                                startActivity(intent);
                            }
                        }
                    }
                }

                // NODATA with the content hidden when there are no orders, HIDE_LAYOUT with the content
                // shown otherwise.
                if (orders.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                stopRefresh();

                // The response refreshes only the adapter created for the current mode.
                if (type.equals("related_order")) {
                    adapter_r.notifyDataSetChanged();
                } else if (type.equals("my_order")) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequFail(boolean isNetError, Exception e, ReturnData<Order> returnData) {
                // When the server answered, a toast is shown, the refresh indicator is stopped and
                // the loading layout leaves NETWORK_LOADING: NETWORK_ERROR for an empty list, else hidden.
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(orders.isEmpty() ? LoadingNetworkLayout.NETWORK_ERROR : LoadingNetworkLayout.HIDE_LAYOUT);
                } else {
                    // Without server data the error layout is shown even when orders are still
                    // held.
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }


    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Ends the pull indicator; both response callbacks and the no-more-data branch call it.
        refresh_list.onRefreshComplete(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each return to the page reloads the first page with REFRESH, so orders and hasMore are
        // rebuilt from the response.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            if (type.equals("related_order")) {
                getOrdersByUserId(userId, "", REFRESH, "1,3,4,5");
            } else if (type.equals("my_order")) {
                getOrdersByUserId(userId, "", REFRESH, "0");
            }
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
