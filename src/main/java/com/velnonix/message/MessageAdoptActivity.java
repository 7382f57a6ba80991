/*
 * Shows a pull-to-refresh list of Forum posts fetched by AcceptListRequest for the stored user id,
 * and opens a post detail screen chosen by the post type when a row is tapped. initView finds the
 * views, builds the adapter and sets the click and refresh listeners. It must run before initData,
 * which uses the loading layout it finds. initData, the loading layout's retry tap and pull-down
 * all call getAcceptList with cursor "0" to replace the list, while pull-up passes the last item's
 * ID to append. forumList and hasMore are changed only in getAcceptList's success callback.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MessageAdoptAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.AcceptListRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageAdoptActivity extends BaseActivity {

    private static final String TAG = MessageAdoptActivity.class.getName();

    private Context mContext;

    private View main_content;

    private PullToRefreshListView freshList;
    private ListView mListView;

    private MessageAdoptAdapter adapter;

    /**
     * Handed to the adapter at construction and afterwards only cleared or appended to in place,
     * never reassigned.
     */
    private List<Forum> forumList = new ArrayList<Forum>();

    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * True when the last non-empty page held 10 or more items. It starts false and an empty page
     * leaves it unchanged, so a pull-up before any successful load only shows the no-more-data
     * toast.
     */
    private boolean hasMore;
    /**
     * Values for getAcceptList's isRefush argument: REFRESH clears forumList before adding the
     * page, UPDATA appends the page.
     */
    private final boolean REFRESH = true, UPDATA = false;

    private String userId = "";
    private String typeName;
    private String typeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_adopt_layout;
    }

    @Override
    protected void initView() {
        mContext = this;

        // Empty string when no id has been stored; it is read once here and sent with every
        // request this activity makes.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        // BOTH lets pull-down reload from the start and pull-up fetch the next page.
        freshList.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new MessageAdoptAdapter(mContext, forumList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long
                    id) {
                // Position 0 is ignored and the data index is position - 1, as if one row sits
                // ahead of the data items; tapping position 3 opens forumList.get(2).
                if(position>0){
                    // Post type "7" opens SignUpDetailActivity and, unlike the other branches,
                    // passes the post id under the key "Id".
                    if("7".equals(forumList.get(position - 1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SignUpDetailActivity.class);
                        intent.putExtra("PostType", forumList.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", forumList.get(position - 1)
                                .getTableInfoId());
                        intent.putExtra("Id", forumList.get(position - 1).getPostId());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    }
                    else if("8".equals(forumList.get(position - 1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AskPlasticPostDetailActivity.class);
                        intent.putExtra("PostType", forumList.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", forumList.get(position - 1)
                                .getTableInfoId());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent();
                        intent.putExtra("PostType", forumList.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", forumList.get(position - 1)
                                .getTableInfoId());
                        intent.putExtra("PostId", forumList.get(position - 1).getPostId());
                        intent.putExtra("typeJump", "");
                        intent.setClass(mContext, ForumDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                getAcceptList(userId, "0", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                // When the last page was short, no request is sent; the user gets a toast and the
                // indicator is released.
                if (hasMore) {
                    if (forumList.size() > 0) {
                        // The last loaded item's ID is sent as lastId, the cursor for the next
                        // page.
                        getAcceptList(userId, forumList.get(forumList.size() - 1).getID(), UPDATA);
                    } else {
                        // With hasMore true but nothing loaded there is no cursor to send, so only
                        // the indicator is stopped.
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
        typeName = getIntent().getStringExtra("TypeName");
        typeId = getIntent().getStringExtra("TypeId");
        setCenterTitleText(typeName);

        // Loading starts only when a network type is known. Otherwise the layout shows state NETWORK_ERROR,
        // and tapping it retries.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getAcceptList(userId, "0", REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        // A tap repeats the network check and, if a network type is known, reloads from cursor
        // "0".
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getAcceptList(userId, "0", REFRESH);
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
        // Called on each success and failure path, and wherever pull-up sends no request, so the
        // pull indicator is released in all of those cases.
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Sends one page request for userId starting from lastId. isRefush true replaces forumList and
     * false appends to it. The callbacks then set hasMore, the loading layout and main_content,
     * and notify the adapter.
     */
    private void getAcceptList(String userId, String lastId, final boolean isRefush) {
        AcceptListRequest request = new AcceptListRequest(mContext, userId, lastId);
        request.sendRequst(new JRequestListener<Forum>() {
            @Override
            public void onRequSuccess(ReturnData<Forum> projectdata) {
                if (isRefush) {
                    // Clearing comes before the empty check, so a refresh that returns nothing
                    // leaves the list empty and leads to NODATA.
                    forumList.clear();
                }
                if (projectdata != null && projectdata.getData().size() > 0) {
                    // A page shorter than 10 is taken as the last one: 7 items set hasMore false,
                    // 10 set it true.
                    if (projectdata.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    forumList.addAll(projectdata.getData());
                }
                stopRefresh();
                // An empty list hides main_content and shows state NODATA. Otherwise state HIDE_LAYOUT is
                // shown and the content is made visible.
                if (forumList.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean flashLayout, Exception error, ReturnData<Forum>
                    dataBody) {
                // On failure forumList is kept. NETWORK_ERROR is shown only when nothing is loaded
                // yet; otherwise the layout is hidden so the rows already shown stay in view.
                if (dataBody != null)
                    ToastUtils.showShortToast(mContext, dataBody.getMsg());
                stopRefresh();
                if (forumList.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                }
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
