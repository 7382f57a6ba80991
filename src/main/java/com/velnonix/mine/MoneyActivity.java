/*
 * Shows a user's coin balance and the list of coin rules, and opens the detail page when the
 * balance is tapped. initView finds the views and shows the loading panel. initData reads the
 * "userId" and "title" extras, binds the mrbs list to the adapter and sends the balance request.
 * Only a successful balance response starts the rule-list request, and that request's success
 * appends to mrbs, refreshes the adapter and hides the loading panel. The MobclickAgent calls in
 * onResume and onPause bracket the time the page is in front.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.MoneyRuleListAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.ZxbCountRequest;
import com.velnonix.request.ZxbRuleRequest;
import com.velnonix.entity.Mrb;
import com.velnonix.entity.ZXBCount;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 我的虹币页面
 **/
public class MoneyActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = MoneyActivity.class.getName();
    private Context mContext;
    private String titleName, userId;
    private ListView moneyRuleList;
    private TextView moneyCount;

    /**
     * Handed to the adapter when it is built; responses append rows to this same list and then
     * call notifyDataSetChanged.
     */
    private List<Mrb> mrbs = new ArrayList<Mrb>();
    private MoneyRuleListAdapter adapter;
    private LinearLayout loading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money_layout;
    }

    @Override
    protected void initView() {
        mContext = this;
        moneyCount = (TextView) findViewById(R.id.money_conut);
        moneyCount.setOnClickListener(this);
        moneyRuleList = (ListView) findViewById(R.id.money_rule_list);
        loading = (LinearLayout) findViewById(R.id.linear_load);
        // Shown from the start; a successful rule-list response hides it, and so does a balance
        // failure that carries no server data.
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // This id goes to the balance request and, in onClick, is passed on to the detail page.
        userId = getIntent().getStringExtra("userId");
        titleName = getIntent().getStringExtra("title");
        setCenterTitleText(titleName);
        adapter = new MoneyRuleListAdapter(this, mrbs);
        moneyRuleList.setAdapter(adapter);

        // If this request fails, the rule list is never requested. The loading view stays visible
        // after a server refusal and is hidden after a network error.
        getZXBCountByUserId(userId);

        // The no-data layout is inflated against the list's parent for its layout params but not
        // attached, and is then added to that parent by hand. setEmptyView only switches the
        // visibility of a view already in the hierarchy, and the list shows that view while mrbs
        // is empty.
        ViewGroup listParent = (ViewGroup) moneyRuleList.getParent();
        View convertView = LayoutInflater.from(this).inflate(R.layout.no_data, listParent, false);
        listParent.addView(convertView);
        RelativeLayout rl_no_data = (RelativeLayout) convertView.findViewById(R.id.no_data);
        TextView tv_no_data = (TextView) rl_no_data.findViewById(R.id.tv_no_data);
        tv_no_data.setText(R.string.no_data);
        moneyRuleList.setEmptyView(rl_no_data);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_conut:
                // Opens the coin detail page for the same user id this page was started with.
                Intent intent = new Intent();
                intent.setClass(this, MoneyDetailActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 我的虹币请求
     */
    private void getZXBCountByUserId(String userId) {
        ZxbCountRequest request = new ZxbCountRequest(mContext, userId);
        request.sendRequst(new JRequestListener<ZXBCount>() {
            @Override
            public void onRequSuccess(ReturnData<ZXBCount> returnData) {
                if (returnData != null) {
                    // The balance comes from getSingleData and is formatted into the
                    // mine_money_count string; the rule list is requested only from here, after
                    // the balance has arrived.
                    moneyCount.setText(getResources().getString(R.string.mine_money_count, returnData.getSingleData().getZXBCount()));
                    getZXBRuleList();
                }
            }

            @Override
            public void onRequFail(boolean isNetError, Exception e, ReturnData<ZXBCount> returnData) {
                // Whenever no server data came back the panel is hidden, even if isNetError is
                // false, and in that case no toast is shown.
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


    /**
     * 获取虹币规则明细
     */
    private void getZXBRuleList() {
        // Uses the same request class as the detail page, but with an empty user id and 1, where
        // the detail page passes the user id and 2.
        ZxbRuleRequest request = new ZxbRuleRequest(mContext, "", 1);
        request.sendRequst(new JRequestListener<Mrb>() {
            @Override
            public void onRequSuccess(ReturnData<Mrb> returnData) {
                if (returnData != null) {
                    // Each success appends its rows after any rows already held in mrbs.
                    mrbs.addAll(returnData.getData());
                    adapter.notifyDataSetChanged();
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequFail(boolean isNetError, Exception e, ReturnData<Mrb> returnData) {
                // Only the server message is toasted; the loading panel is left as it is.
                if (returnData != null) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so that analytics count only the time the page is
        // resumed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
