/*
 * Shows the ranked list of users for one label passed in the intent. initView binds the views, and
 * the right title icon opens a web page. initData reads the label and title extras, then attaches
 * the adapter over the shared superCircles list and adds a retry tap handler. Each onResume
 * re-reads the stored user id and, if the network type is known, calls getAllSuperByCircleId. Its
 * callbacks refill superCircles in place and switch between the loading layout and main_content.
 * Tapping a row opens the personal space of the user in that entry.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.SuperCirclesAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.SuperCircle;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.SuperCircleListRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.webview.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块名：======超人专栏-超级用户总榜单部分======<br>
 * 功能描述：根据超人板中的某一标签来获取对应的超级用户总榜单<br>
 */
public class SuperCircleTopActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = SuperCircleTopActivity.class.getName();
    /**
     * 标签
     */
    private String lableId, className, userId;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 对应标签的超人总榜单
     */
    private List<SuperCircle> superCircles;
    /**
     * 适配器
     */
    private SuperCirclesAdapter adapter;
    /**
     * 视图和加载进度条
     */
    private View main_content;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * 对应标签的超人总榜单显示列表控件
     */
    private ListView mListView;

    public SuperCircleTopActivity() {
        // Created once: initData hands this list to the adapter, and the request callbacks only
        // clear and refill it before calling notifyDataSetChanged.
        this.superCircles = new ArrayList<SuperCircle>();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_super_top_layout;
    }

    @Override
    protected void initView() {
        setRightTitleImg(R.drawable.icon_super_q);
        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                // The listener reads mContext only when clicked, so it sees the value assigned a
                // few lines below in initView.
                Intent webIntent = new Intent(mContext, WebActivity.class);
                webIntent.putExtra("url", AppConfig.superIntroUrl);
                webIntent.putExtra("title", "达人规则");
                startActivity(webIntent);
            }
        });
        // Used by the click handlers and by every request callback in this class.
        mContext = this;
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        mListView = (ListView) findViewById(R.id.mine_circle_list);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra keys "LableId" and "className" must match what the launching screen sets; a
        // missing className gives the title "null-达人榜", because Java string concatenation turns
        // null into "null".
        lableId = getIntent().getStringExtra("LableId");
        className = getIntent().getStringExtra("className");
        setCenterTitleText(className + "-达人榜");
        adapter = new SuperCirclesAdapter(this, superCircles);
        // Needs mListView from initView, so initView must have run before initData.
        mListView.setAdapter(adapter);
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry on tapping the loading layout: with a known network it shows loading and
                // refetches from top "0"; otherwise it shows a toast and keeps the error state.
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getAllSuperByCircleId(userId, lableId, "0");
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
     * Builds the request from the current user id, the label and the top value, then reports the
     * outcome only through the two callbacks below, which both end by choosing between the loading
     * layout and main_content.
     */
    private void getAllSuperByCircleId(String userId, String lableId, String top) {
        SuperCircleListRequest request = new SuperCircleListRequest(mContext, userId, lableId, top);
        request.sendRequst(new JRequestListener<SuperCircle>() {

            @Override
            public void onRequSuccess(ReturnData<SuperCircle> result) {
                if (result != null) {
                    // Only a non-empty response replaces the list; an empty one leaves the earlier
                    // entries in place, so a refresh that returns nothing still shows the previous
                    // ranking.
                    if (result.getData().size() != 0) {// 内容非空
                        superCircles.clear();
                        superCircles.addAll(result.getData());
                        DebugLog.debug(TAG, superCircles.toString());
                    }
                }
                adapter.notifyDataSetChanged();
                // Visibility depends on the list, not on this response: a first load with 0 rows
                // gives NODATA with main_content hidden, while 0 rows after an earlier 5 keeps
                // those 5 visible.
                if (superCircles.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequFail(boolean bFailedByNetwork, Exception e, ReturnData<SuperCircle> result) {
                // A failure keeps any entries already shown; otherwise it shows the no-network or
                // empty state instead of the loading state.
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                }
                if (superCircles.isEmpty()) {
                    // No result at all is treated as a network problem (NETWORK_ERROR); a server
                    // reply carrying a message is shown as NODATA.
                    mLoadingNetworkLayout.setLoadingType(result == null ? LoadingNetworkLayout.NETWORK_ERROR : LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 查看超级用户的个人资讯
        Intent spaceIntent = new Intent(mContext, PersonalSpaceActivity.class);
        // viewUserId carries the signed-in user's id read in onResume, which may be "" when logged
        // out; userId carries the id of the entry at the tapped position in superCircles.
        spaceIntent.putExtra("viewUserId", userId);
        spaceIntent.putExtra("userId", superCircles.get(position).getUserId());
        mContext.startActivity(spaceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login or logout made on another screen is used by the next
        // request; "" when no id is stored.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        // The list is refetched on every resume, including on return from a personal space page.
        if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            DebugLog.debug(TAG, "lableId:" + lableId);
            getAllSuperByCircleId(userId, lableId, "0");
        }
        // Paired with MobclickAgent.onPause in onPause so the analytics session spans exactly the
        // time the screen is visible.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
