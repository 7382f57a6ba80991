/*
 * Shows a pull-to-refresh list of User entries fetched by AttentionListRequest for the stored user
 * id, and opens PersonalSpaceActivity for the tapped user. initView finds the views, builds the
 * adapter and sets the click and refresh listeners. initData then sets the title from the intent
 * and either loads the first page or shows the network error state, with a tap on the layout to
 * retry. getlist carries every load: cursor "0" replaces messages, and pull-up passes the last
 * user's id to append. messages and hasMore are changed only in getlist's success callback.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MessageFollowAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.User;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.AttentionListRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息-关注列表
 */
public class MessageFollowActivity extends BaseActivity {

    private static final String TAG = MessageFollowActivity.class.getName();

    private Context mContext;

    private View main_content;

    private PullToRefreshListView freshList;
    private ListView mListView;

    private MessageFollowAdapter adapter;

    /**
     * Handed to the adapter at construction and afterwards only cleared or appended to in place,
     * never reassigned.
     */
    List<User> messages = new ArrayList<User>();

    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * Reflects the size of the last non-empty page. It starts false, so a pull-up before any
     * successful load only shows the no-more-data toast.
     */
    private boolean hasMore;
    /**
     * Passed as isRefush: REFRESH clears messages before adding the page, UPDATA appends the page.
     */
    private final boolean REFRESH = true, UPDATA = false;

    private String userId = "";
    private String typeName;
    private String typeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_follow_layout;
    }

    @Override
    protected void initView() {
        mContext = this;

        // Empty string when no id is stored. It is used both as the request's user and as the
        // viewer id passed on tap.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        freshList.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new MessageFollowAdapter(mContext, messages);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long
                    id) {
                // Position 0 is ignored and row n maps to messages.get(n - 1).
                if (position > 0) {
                    User userData = messages.get(position - 1);
                    Intent intent = new Intent(mContext, PersonalSpaceActivity.class);
                    // viewUserId carries the stored user's id and userId carries the tapped user's
                    // id.
                    intent.putExtra("viewUserId", userId);
                    intent.putExtra("userId", userData.getUserId());
                    startActivity(intent);
                }
            }
        });

        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // A pull-down always restarts from cursor "0" and replaces the list.
                getlist("0", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    if (messages.size() > 0) {
                        // The last user's getId() value is sent as lastId, the cursor for the next
                        // page.
                        getlist(messages.get(messages.size() - 1).getId(),
                                UPDATA);
                    } else {
                        // hasMore true with an empty list gives no cursor, so only the indicator
                        // is stopped.
                        stopRefresh();
                    }
                } else {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });
    }

    @Override
    protected void initData() {
        typeName = getIntent().getStringExtra("TypeName");
        typeId = getIntent().getStringExtra("TypeId");
        setCenterTitleText(typeName);

        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            // The first load replaces the list from cursor "0" while the layout shows
            // NETWORK_LOADING.
            getlist("0", REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getlist("0", REFRESH);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * @方法功能描述: 停止刷新状态
     * @返回值: void
     */
    private void stopRefresh() {
        // Called on every success and failure path and wherever pull-up sends no request, so the
        // pull indicator is released.
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Requests one page of users for the stored userId starting from lastId. isRefush true clears
     * messages first and false appends.
     */
    public void getlist(String lastId, final boolean isRefush) {
        AttentionListRequest request = new AttentionListRequest(mContext, userId, lastId);
        request.sendRequst(new JRequestListener<User>() {
            @Override
            public void onRequSuccess(ReturnData<User> returnData) {
                if (isRefush) {
                    messages.clear();
                }
                // A null or empty page adds nothing and leaves hasMore unchanged; after a refresh
                // it leaves the list empty, which leads to NODATA.
                if (returnData == null || returnData.getData().size() == 0) {

                } else {
                    // Fewer than 10 users ends paging: 4 set hasMore false, while 10 set it true.
                    if (returnData.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    messages.addAll(returnData.getData());
                }
                stopRefresh();
                // The adapter is notified before the layout switches between state NODATA, which
                // also hides main_content, and state HIDE_LAYOUT.
                adapter.notifyDataSetChanged();
                if (messages.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequFail(boolean flashLayout, Exception error, ReturnData<User>
                    dataBody) {
                // When a body comes back, its message is shown as a toast. Either way, the
                // refresh indicator is stopped and the list is left as it was.
                if (dataBody != null) {
                    ToastUtils.showShortToast(mContext, dataBody.getMsg());
                }
                stopRefresh();
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause, so Umeng analytics records this
        // screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
