/*
 * Shows a pull-to-refresh list of MallItemObject entries, loaded page by page through
 * ProductListRequest2. The initial load and pull-down request from start id "0" and replace the
 * list, while pull-up requests from the last loaded item's ID and appends. hasMore is derived from
 * each non-empty page's size, and a page shorter than 10 ends paging. listData is the same list
 * SpecialAdapter displays, so every change is shown once notifyDataSetChanged runs. initData
 * relies on initView having already created the list, adapter and refresh view.
 */
package com.velnonix.mall;

import android.content.Context;
import android.widget.ListView;

import com.velnonix.adapter.SpecialAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.MallItemObject;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.ProductListRequest2;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private static final String TAG = CouponActivity.class.getName();
    private Context mContext;
    private ListView mListView;
    private List<MallItemObject> listData;
    private SpecialAdapter adapter;
    /**
     * Stays false until the first page of 10 or more arrives, so an early pull-up only shows the
     * no-more-data toast.
     */
    private boolean hasMore;
    /**
     * Passed as isRefresh: REFRESH clears the list before adding a page, and UPDATA appends to it.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    private PullToRefreshListView freshList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_layout;
    }

    @Override
    protected void initView() {
        mContext = this;
        setCenterTitleText("聚优惠");
        freshList = (PullToRefreshListView) findViewById(R.id.fragment_mall_listview);
        mListView = freshList.getRefreshableView();

        listData = new ArrayList<MallItemObject>();
        adapter = new SpecialAdapter(mContext, listData);
        mListView.setAdapter(adapter);

        // BOTH turns on pull-down (reload) and pull-up (next page) on the same list.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                gainCouponList("0", "", "", "", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    if(listData.size() > 0) {
                        // Pages by cursor: the last loaded item's ID becomes startID, so the next
                        // request is keyed on what is already shown.
                        gainCouponList(listData.get(listData.size()-1).getID(), "", "", "", UPDATA);
                    }else{
                        // Reached when a refresh cleared the list and returned nothing, because
                        // hasMore then keeps its earlier true value; this branch only ends the
                        // spinner.
                        stopRefresh();
                    }
                } else {
                    ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });
    }

    @Override
    protected void initData() {
        gainCouponList("0", "", "", "", REFRESH);
    }

    private void stopRefresh(){
        this.freshList.onRefreshComplete(false, true);
    }

    /**
     * Callers pass district, province and city in that order, but the request takes them as
     * province, city, district. The remaining fixed arguments are passed through unchanged.
     */
    private void gainCouponList(String startID, String district, String province, String city, final boolean isRefresh){
        ProductListRequest2 request = new ProductListRequest2(mContext, startID, province,city, district, "0", false, "");
        request.sendRequst(new JRequestListener<MallItemObject>() {
            @Override
            public void onRequSuccess(ReturnData<MallItemObject> data) {
                if(isRefresh){
                    // Clears the list even if the page that arrives is empty, so a refresh that
                    // returns nothing leaves the list blank.
                    listData.clear();
                }
                if (data != null && data.getData().size() != 0 ) {
                    // For example, 7 items set hasMore to false, and exactly 10 set it to true. An
                    // empty page leaves hasMore unchanged.
                    if(data.getData().size() < 10){
                        hasMore = false;
                    }else{
                        hasMore = true;
                    }
                    listData.addAll(data.getData());
                }
                // Ends the spinner on every success path, whether or not any rows were added.
                stopRefresh();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean isValidate, Exception e, ReturnData<MallItemObject> data) {
                // Shows a toast only when the failure carries a response body; the exception
                // itself is ignored and only the spinner is stopped.
                if(data != null){
                    ToastUtils.showShortToast(mContext, data.getMsg());
                }
                stopRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Empty, so regaining the network does not reload the list.
     */
    @Override
    protected void doAfterReConnectNewWork() {

    }
}
