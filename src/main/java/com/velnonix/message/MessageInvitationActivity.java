/*
 * Shows a paged list of forum posts fetched for the stored user: pull-down reloads from the first
 * page and pull-up appends the next one. initView builds the list, adapter and listeners, and
 * initData then starts the first load or shows the offline state. getInvitation sends the request,
 * and its callback updates forumList, hasMore and the loading layout. The adapter, the click
 * handler and the paging code all share forumList, so it is changed in place and the adapter is
 * notified afterwards. A tap opens one of three detail screens, chosen by the post's type.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MessageInvitationAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.InviteListByUserRequest;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageInvitationActivity extends BaseActivity {

    private static final String TAG = MessageInvitationActivity.class.getName();
    /**
     * Read from preferences in initView; it is empty when no UserId is stored and is passed as is
     * to each request.
     */
    private String userId = "";

    private Context mContext;
    private LoadingNetworkLayout mLoadingNetworkLayout;

    private PullToRefreshListView freshList;
    private ListView mListView;
    private View main_content;
    /**
     * The adapter holds this same list, so it is only changed with clear and addAll, never
     * reassigned; a new list object would leave the adapter showing the old one.
     */
    private List<Forum> forumList = new ArrayList<Forum>();
    private MessageInvitationAdapter adapter;
    /**
     * Passed as isRefresh: REFRESH makes the callback clear forumList before adding the response,
     * while UPDATA appends to what is already loaded.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    /**
     * Starts false and is set only by a non-empty response, so a pull-up before any data arrives
     * just shows the no-more-data toast.
     */
    private boolean hasMore;


    private String typeName;
    private String typeId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_invitation_layout;
    }

    @Override
    protected void initView() {
        mContext = this;
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        // BOTH enables both gestures; the OnRefreshListener2 below maps pull-down to a first-page
        // reload and pull-up to the next page.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MessageInvitationAdapter(mContext, forumList);

        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a data row, so row n maps to forumList index n-1; tapping row 3
                // opens forumList.get(2).
                if(position>0) {

                    // Type "7" sends the post id under the key "Id", type "8" sends no post id,
                    // and any other type sends it as "PostId" to the forum detail.
                    if ("7".equals(forumList.get(position -1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SignUpDetailActivity.class);
                        intent.putExtra("PostType", forumList.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", forumList.get(position - 1).getTableInfoId());
                        intent.putExtra("Id", forumList.get(position - 1).getPostId());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    }else if("8".equals(forumList.get(position -1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AskPlasticPostDetailActivity.class);
                        intent.putExtra("PostType", forumList.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", forumList.get(position - 1).getTableInfoId());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    } else {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("PostType", forumList.get(position - 1).getPostType());
                        mIntent.putExtra("TableInfoId", forumList.get(position - 1).getTableInfoId());
                        mIntent.putExtra("PostId", forumList.get(position - 1).getPostId());
                        mIntent.putExtra("typeJump", "");
                        mIntent.setClass(mContext, ForumDetailActivity.class);
                        startActivity(mIntent);
                    }
                }

            }
        });

        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // "0" as lastId asks for the first page, and REFRESH makes the callback replace
                // the list rather than extend it.
                getInvitation( userId, "0", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    if (forumList.size() > 0) {
                        // The last loaded item's ID is the cursor for the next page; after two
                        // full pages of 10 items it is forumList.get(19).getID().
                        getInvitation( userId, forumList.get(forumList.size() - 1).getID(), UPDATA);
                    } else {
                        // With no item to take a cursor from, the pull just ends without a
                        // request.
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
        // getStringExtra yields null for a missing extra, so the title may be set from null.
        typeName = getIntent().getStringExtra("TypeName");
        typeId = getIntent().getStringExtra("TypeId");
        setCenterTitleText(typeName);
        // A network type of TYPE_UNKNOWN counts as offline: no request is sent and the offline layout state
        // is shown.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getInvitation(userId, "0", REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // A tap on the loading layout retries the first page when a network type is known;
        // otherwise it shows a toast and keeps the offline state.
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getInvitation(userId, "0", REFRESH);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }


    /**
     * Called on every success and failure path so the list never stays in its pulling state.
     */
    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Needs mContext, freshList, adapter and the loading layout from initView, so it must not run
     * before initView.
     */
    private void getInvitation(String userId, String lastId, final boolean isRefresh) {
        InviteListByUserRequest request = new InviteListByUserRequest(mContext, userId, lastId);

        request.sendRequst(new JRequestListener<Forum>() {
            @Override
            public void onRequSuccess(ReturnData<Forum> returnData) {
                if (isRefresh) {
                    forumList.clear();
                }
                // A null or empty response adds nothing and leaves hasMore as it was.
                if (returnData != null && returnData.getData().size() > 0) {
                    // A page under 10 items is taken as the last one; 10 items set hasMore true, 4
                    // items set it false, and the next pull-up then shows the toast.
                    if (returnData.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    forumList.addAll(returnData.getData());
                }
                stopRefresh();
                // The state follows the whole list, not this page, so an empty later page keeps
                // the loaded items visible.
                if (forumList.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }

                // Must follow the list change so the ListView redraws from the updated forumList.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean isNetWorkError, Exception e, ReturnData<Forum> errorData) {
                // A failure that has no errorData shows no message; either way the pull ends and an
                // empty list shows the offline state, whose tap retries.
                if (errorData != null) {
                    ToastUtils.showShortToast(mContext, errorData.getMsg());
                }
                stopRefresh();
                if (forumList.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Nothing reloads here on reconnect; recovery is by a pull or a tap on the loading layout.
     */
    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng calls are paired in onResume and onPause so the analytics session covers the
        // time this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
