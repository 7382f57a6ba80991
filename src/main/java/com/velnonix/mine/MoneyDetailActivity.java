/*
 * Lists a user's coin detail records for the "userId" extra. initView sets the title and shows the
 * loading panel, and initData binds the mrbs list to the adapter and sends one request. A
 * successful response appends the records, refreshes the adapter and hides the panel.
 */
package com.velnonix.mine;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnonix.adapter.MoneyDetailAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.ZxbRuleRequest;
import com.velnonix.entity.Mrb;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 虹币明细页面
 **/
public class MoneyDetailActivity extends BaseActivity {
    protected static final String TAG = MoneyDetailActivity.class.getName();
    private Context mContext;
    private String userId;
    private ListView moneyRuleList;

    /**
     * Shared with the adapter; responses append rows here and then tell the adapter to refresh.
     */
    private List<Mrb> mrbs = new ArrayList<Mrb>();
    private MoneyDetailAdapter adapter;
    private LinearLayout loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money_detail_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("虹币明细");
        mContext = this;
        moneyRuleList = (ListView) findViewById(R.id.money_rule_list);
        loading = (LinearLayout) findViewById(R.id.linear_load);
        // Stays up until the request succeeds, or until it fails without server data.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // If the extra is missing, getStringExtra returns null, and that null is passed to the
        // request unchanged.
        userId = getIntent().getStringExtra("userId");
        adapter = new MoneyDetailAdapter(this, mrbs);
        moneyRuleList.setAdapter(adapter);

        getZXBDetailByUserId(userId);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * 获取虹币明细
     */
    private void getZXBDetailByUserId(String userId) {
        // Same request class as the rule list on the balance page, but with the user id and 2
        // instead of an empty id and 1.
        ZxbRuleRequest request = new ZxbRuleRequest(mContext, userId, 2);
        request.sendRequst(new JRequestListener<Mrb>() {
            @Override
            public void onRequSuccess(ReturnData<Mrb> returnData) {
                if (returnData != null) {
                    // Appends after any rows already held; initData sends this request only once.
                    mrbs.addAll(returnData.getData());
                    adapter.notifyDataSetChanged();
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequFail(boolean isNetError, Exception e, ReturnData<Mrb> returnData) {
                // On failure the server message is shown when sent, and the loading view stays
                // visible. Without a message the loading view is hidden, and a network error shows
                // a notice.
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                } else {
                    loading.setVisibility(View.GONE);
                    if (isNetError) {
                        ToastUtils.showShortToast(mContext, R.string.network_request_failed);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so that the analytics session covers only the time the page is
        // resumed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
