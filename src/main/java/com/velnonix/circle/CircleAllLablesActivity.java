/*
 * Shows a two-column picker for switching circle type: the left list holds top-level labels
 * fetched once from LableListRequest, and the right list holds the sub-labels of whichever left
 * row is chosen. Both adapters are backed by the shared lists typeList and typeList2, which the
 * click handlers change before refreshing the adapters. Choosing a right-hand row broadcasts the
 * chosen label over EventBus and closes the screen. When the left list gains focus, it preselects
 * the row whose name equals the "className" intent extra.
 */
package com.velnonix.circle;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnonix.adapter.CircleLableMainAdapter;
import com.velnonix.adapter.CircleTypeAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.LableListRequest;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Lable;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换圈子页面
 */
public class CircleAllLablesActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CircleAllLablesActivity.class.getName();

    private Context mContext;
    private LinearLayout loading;
    private ListView typelist1;
    private ListView typelist2;
    private CircleLableMainAdapter typeAdapter1;
    private CircleTypeAdapter typeAdapter2;
    /**
     * Top-level labels backing the left adapter, filled only by the getAllLables callback; each
     * entry carries the sub-labels that feed the right list.
     */
    private List<Lable> typeList = new ArrayList<Lable>();
    /**
     * Sub-labels backing the right adapter; the list is replaced in place on each left-hand
     * selection, so both adapters keep using the same list objects.
     */
    private List<CircleLable> typeList2 = new ArrayList<CircleLable>();
    /**
     * Name of the left-hand label chosen last, whether by a tap or by the focus-time match against
     * className.
     */
    private String selectType1 = "";
    /**
     * Label name passed in by the caller through the "className" extra; it is compared by equals
     * against each label name to pick the initial left row.
     */
    private String className;
    private Handler myHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_lable_layout;
    }

    @Override
    protected void initView() {

        className = getIntent().getStringExtra("className");
        mContext = this;
        getAllLables();
        loading = (LinearLayout) findViewById(R.id.linear_load);
        loading.setVisibility(View.GONE);
        setCenterTitleText("切换圈子类型");

        typelist1 = (ListView) findViewById(R.id.type_list1);
        typelist2 = (ListView) findViewById(R.id.type_list2);

        typeAdapter1 = new CircleLableMainAdapter(mContext, typeList);
        typelist1.setAdapter(typeAdapter1);

        typeAdapter2 = new CircleTypeAdapter(mContext, typeList2);
        typelist2.setAdapter(typeAdapter2);

        typelist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Cleared first so the right list shows only the tapped label's sub-labels rather
                // than adding them to the previous selection's.
                typeList2.clear();
                selectType1 = typeList.get(position).getLableName();
                typeAdapter1.setSeclection(position);
                typeList2.addAll(typeList.get(position).getSubLable());
                typeAdapter2.refresh(typeList2);
            }
        });

        typelist1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // Posting at the front of the main-thread queue makes the preselection run
                    // ahead of any messages already waiting.
                    myHandler.postAtFrontOfQueue(new Runnable() {

                        @Override
                        public void run() {
                            typeList2.clear();
                            // Every label is checked, so if two labels share className, each match
                            // appends its sub-labels and the last match stays highlighted.
                            for (int i = 0; i < typeList.size(); i++) {
                                if (typeList.get(i).getLableName().equals(className)) {
                                    selectType1 = typeList.get(i).getLableName();
                                    typeAdapter1.setSeclection(i);
                                    typeList2.addAll(typeList.get(i).getSubLable());
                                    typeAdapter2.refresh(typeList2);
                                }
                            }
                        }
                    });

                }

            }
        });

        typelist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // The event string has the form "ExternalTag:<lableId>:<lableName>".
                // CircleForumFragment.onEventMainThread splits it on ":" and uses part 1 as the
                // new circle id.
                EventBus.getDefault().post("ExternalTag:" + typeList2.get(position).getLableId() + ":" + typeList2.get(position).getLableName());

                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }

    }

    /**
     * 圈子列表
     */
    private void getAllLables() {

        new LableListRequest(mContext).sendRequst(new JRequestListener<Lable>() {

            @Override
            public void onRequSuccess(ReturnData<Lable> response) {
                // Nothing is added unless the response carries at least one label; an empty data
                // list also drops any hot labels.
                if ((response != null) && (response.getData().size() != 0)) {

                    if (response.getHotLable() != null) {
                        // A synthetic label with id "0" wraps the hot labels. It is added before
                        // the server labels so that it becomes the first row.
                        Lable tag = new Lable();
                        tag.setLableName("热门项目");
                        tag.setLableId("0");
                        tag.setSubLable(response.getHotLable());
                        typeList.add(tag);
                    }

                    // Appended without clearing, which relies on this request being sent only
                    // once, from initView.
                    typeList.addAll(response.getData());

                    typeAdapter1.refresh(typeList);

                    DebugLog.debug(TAG, typeList.toString());
                }
            }

            @Override
            public void onRequFail(boolean isOnline, Exception e, ReturnData<Lable> response) {
                // On failure a toast appears only when the response carries a server message; the
                // lists stay as they were.
                if (response != null) {
                    ToastUtils.showShortToast(mContext, response.getMsg());
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 友盟统计分析
         */
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 友盟统计分析
         */
        MobclickAgent.onPause(this);
    }

    @Override
    protected void doAfterReConnectNewWork() {
        
    }

}
