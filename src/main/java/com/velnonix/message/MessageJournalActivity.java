/*
 * Shows a paged list of push messages of one type for the stored user: pull-down reloads from the
 * first page and pull-up appends the next one. initView builds the list, adapter and listeners,
 * initData reads the type from the intent and starts the first load, and getMessage fetches a page
 * and updates messages, hasMore and the loading layout. The adapter, the click handler and the
 * paging code share the messages list, which is changed in place. A tap parses the message's
 * LinkUrl according to its Msg_Type to pick the screen it opens.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MessageJournalAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.PushMessageListRequest;
import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.entity.MinePromptMessage;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.velnonix.webview.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageJournalActivity extends BaseActivity {

    private static final String TAG = MessageJournalActivity.class.getName();
    /**
     * Read from preferences in initView; it is empty when no UserId is stored and is sent as is
     * with each request.
     */
    private String userId = "";

    private Context mContext;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * Created in initView before the adapter takes it, and afterwards only changed in place so the
     * adapter keeps seeing the same list.
     */
    private List<MinePromptMessage> messages;

    private String typeName;
    /**
     * The TypeId extra; it is sent with every request, so each page is for this one message type.
     */
    private String typeId;
    private MessageJournalAdapter adapter;
    private PullToRefreshListView freshList;
    private ListView mListView;
    private View main_content;
    /**
     * Passed as isRefresh: REFRESH clears messages before the response is added, while UPDATA
     * appends to it.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    /**
     * Starts false and is set only by a non-empty response, so a pull-up before any data arrives
     * just shows the no-more-data toast.
     */
    private boolean hasMore;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_journal_layout;
    }

    @Override
    protected void initView() {
        mContext = this;
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        messages = new ArrayList<MinePromptMessage>();
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MessageJournalAdapter(mContext, messages);

        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position>0){
                    // Row 0 is not a data row, so row n maps to messages index n-1.
                    MinePromptMessage ms= messages.get(position-1);
                    if(ms.getMsg_Type().equals("1")){
                        //只有类型为1时，还会有问题。
                        //当该贴为签到贴时也没法跳转到签到详情页
                        String v[]=ms.getLinkUrl().split(",");
                        // LinkUrl must hold at least three comma-separated fields, in the order
                        // postId, tableInfoId, postType; "p,t,k" gives postId p, tableInfoId t and
                        // postType k.
                        String postId=v[0];
                        String tableInfoId=v[1];
                        String postType=v[2];

                        Intent intent=new Intent();
                        intent.setClass(mContext,ForumDetailActivity.class);
                        intent.putExtra("PostType",postType);
                        intent.putExtra("TableInfoId",tableInfoId);
                        intent.putExtra("PostId",postId);
                        intent.putExtra("typeJump","");
                        startActivity(intent);
                    }else if(ms.getMsg_Type().equals("6")){
                        /*问题详情*/
                        String v[] = ms.getLinkUrl().split(",");
                        // For type "6" only the first comma-separated field is used, as the adId.
                        String adId = v[0];
                        Intent i = new Intent(mContext, AskPlasticDetailActivity.class);
                        i.putExtra("adId", adId);
                        startActivity(i);
                    }else{
                        // For any other type LinkUrl is used whole as the page address, shown
                        // under the message title.
                        Intent i = new Intent(mContext, WebActivity.class);
                        i.putExtra("url", ms.getLinkUrl());
                        i.putExtra("title", ms.getTitle());
                        startActivity(i);
                    }
                }

            }
        });

        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                // "0" as lastId asks for the first page of the current typeId, and REFRESH
                // replaces the list.
                getMessage( userId, "0",typeId, REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    if (messages.size() > 0) {
                        // The last message's ID is the cursor; after one full page of 10 it is
                        // messages.get(9).getID().
                        getMessage( userId, messages.get(messages.size() - 1).getID(),typeId, UPDATA);
                    } else {
                        // With no message to take a cursor from, the pull just ends without a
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
        // getStringExtra yields null for a missing extra, so typeId may be null in every request.
        typeName = getIntent().getStringExtra("TypeName");
        typeId = getIntent().getStringExtra("TypeId");
        setCenterTitleText(typeName);
        // A network type of TYPE_UNKNOWN counts as offline: no request is sent and the offline layout state
        // is shown.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getMessage(userId, "0", typeId, REFRESH);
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
                    getMessage(userId, "0",typeId, REFRESH);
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
     * Nothing reloads here on reconnect; recovery is by a pull or a tap on the loading layout.
     */
    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * Needs mContext, freshList, adapter and the loading layout from initView, so it must not run
     * before initView; lastId is the cursor and isRefresh chooses replace or append.
     */
    public void getMessage(String usrId, String lastId,String typeId, final boolean isRefresh) {
        PushMessageListRequest request = new PushMessageListRequest(mContext, usrId, lastId,typeId);

        request.sendRequst(new JRequestListener<MinePromptMessage>() {
            @Override
            public void onRequSuccess(ReturnData<MinePromptMessage> returnData) {
                if(isRefresh){
                    messages.clear();
                }
                // A null or empty response adds nothing and leaves hasMore as it was.
                if (returnData != null&&returnData.getData().size() != 0) {
                    // A page under 10 items is taken as the last one; 10 items set hasMore true, 7
                    // set it false.
                    if(returnData.getData().size()<10){
                        hasMore=false;
                    }else{
                        hasMore=true;
                    }
                    messages.addAll(returnData.getData());
                    DebugLog.debug("============",messages.toString());
                }
                stopRefresh();
                // The state follows the whole list, so an empty later page keeps the loaded
                // messages visible.
                if (messages.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }

                // Must follow the list change so the ListView redraws from the updated messages.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean isNetWorkError, Exception e, ReturnData<MinePromptMessage> errorData) {
                // With errorData the server message is shown, the pull ends and an empty list
                // switches to the offline state. Without it the pull ends and the layout switches
                // to the same state initData uses when offline.
                if(errorData != null) {
                    ToastUtils.showShortToast(mContext, errorData.getMsg());
                    stopRefresh();
                    if (messages.isEmpty()) {
                        mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                    }
                }else {
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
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
