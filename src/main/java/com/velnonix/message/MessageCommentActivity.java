/*
 * Shows a pull-to-refresh list of MineComment entries fetched by MyPostCommentListRequest for the
 * stored user id, and opens a post detail screen chosen by the post type on tap. initView creates
 * the comments list and adapter and sets the listeners. It must run before initData, which loads
 * the first page or shows the network error state. getComment carries every load: the cursor
 * "0","0" replaces the list, while pull-up passes the last comment's ID and AtType to append.
 * onResume also reloads from the start when the static ReplyCommentActivity.isChange flag is set,
 * and clears that flag.
 */
package com.velnonix.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnonix.adapter.MineCommentAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.circle.SignUpDetailActivity;
import com.velnonix.entity.MineComment;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.ReplyCommentActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.MyPostCommentListRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentActivity extends BaseActivity {

    private static final String TAG = MessageCommentActivity.class.getName();

    private Context mContext;

    private View main_content;

    private PullToRefreshListView freshList;
    private ListView mListView;

    private MineCommentAdapter adapter;

    /**
     * Created in initView and handed to the adapter, then only cleared or appended to. initView
     * must therefore run before any load or onResume reload touches it.
     */
    private List<MineComment> comments;

    private LoadingNetworkLayout mLoadingNetworkLayout;
    /**
     * Set from the size of the last non-empty page. It is false until then, so a pull-up before
     * the first successful load only shows the no-more-data toast.
     */
    private boolean hasMore;
    /**
     * Passed as isRefush: REFRESH clears comments before adding the page, UPDATA appends the page.
     */
    private final boolean REFRESH = true, UPDATA = false;

    private String userId = "";
    private String typeName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_prompt;
    }

    @Override
    protected void initView() {
        mContext = this;

        // Empty string when no id is stored; every comment request from this activity sends this
        // value.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");

        comments = new ArrayList<MineComment>();
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();
        freshList.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new MineCommentAdapter(mContext, comments);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long
                    id) {
                // Position 0 is ignored and row n maps to comments.get(n - 1); tapping position 1
                // opens the first comment's post.
                if (position > 0) {
                    // Type "7" passes the post id as "Id". Type "8" passes no post id. Any other
                    // type, null included, goes to ForumDetailActivity with the id as "PostId".
                    if ("7".equals(comments.get(position - 1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SignUpDetailActivity.class);
                        intent.putExtra("PostType", comments.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", comments.get(position - 1).getTableInfoId());
                        intent.putExtra("Id", comments.get(position - 1).getPostId());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    } else if ("8".equals(comments.get(position - 1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AskPlasticPostDetailActivity.class);
                        intent.putExtra("PostType", comments.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", comments.get(position - 1).getTableInfoId());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("PostType", comments.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", comments.get(position - 1).getTableInfoId());
                        intent.putExtra("PostId", comments.get(position - 1).getPostId());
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
                // A pull-down always restarts from cursor id "0" and type "0", and replaces the
                // list.
                getComment("0", "0".toString(), REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    if (comments.size() > 0) {
                        // The cursor is a pair, the last comment's ID and AtType, and both are
                        // sent to fetch the next page.
                        getComment(comments.get(comments.size() - 1).getID(),
                                comments.get(comments.size() - 1).getAtType(), UPDATA);
                    } else {
                        // hasMore true with an empty list gives no cursor to send, so only the
                        // indicator is stopped.
                        stopRefresh();
                    }
                } else {
                    // A short last page means no request; the toast tells the user and the
                    // indicator is released.
                    ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
                    stopRefresh();
                }

            }
        });
    }

    @Override
    protected void initData() {
        typeName = getIntent().getStringExtra("TypeName");
        setCenterTitleText(typeName);

        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getComment("0", "0", REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getComment("0", "0", REFRESH);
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
        // Called on every success and failure path and wherever pull-up sends nothing, so the pull
        // indicator does not stay active.
        freshList.onRefreshComplete(false, true);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * Requests one page of comments for userId from the cursor fromId/fromType. isRefush true
     * replaces comments and false appends. On success the callback updates hasMore, the loading
     * layout and main_content, then notifies the adapter.
     */
    public void getComment(String fromId, String fromType, final boolean isRefush) {
        // userId is the field read in initView, not a parameter, so all pages belong to the same
        // stored user.
        MyPostCommentListRequest request = new MyPostCommentListRequest(mContext, userId, fromId, fromType);
        request.sendRequst(new JRequestListener<MineComment>() {
            @Override
            public void onRequSuccess(ReturnData<MineComment> commentdata) {
                // Clearing comes before the empty check, so an empty refresh result leads to
                // NODATA rather than stale rows.
                if (isRefush) {
                    comments.clear();
                }
                // A null or empty page adds nothing and leaves hasMore as it was.
                if (commentdata == null || commentdata.getData().size() == 0) {

                } else {
                    // Fewer than 10 comments marks the last page: 9 set hasMore false, while 10 or
                    // more set it true.
                    if (commentdata.getData().size() < 10) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    comments.addAll(commentdata.getData());
                }
                stopRefresh();
                if (comments.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                // The adapter is notified last, after comments and the layout state are final.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean flashLayout, Exception error, ReturnData<MineComment>
                    dataBody) {
                // When a body comes back, its message is shown and the refresh indicator is stopped.
                // Without a body, the refresh indicator is stopped and the layout switches to state NETWORK_ERROR.
                if (dataBody != null) {
                    ToastUtils.showShortToast(mContext, dataBody.getMsg());
                    stopRefresh();
                } else {
                    stopRefresh();

                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isChange is a static flag that this activity shares with ReplyCommentActivity. It is
        // reset before the reload, so one change leads to one reload.
        if (ReplyCommentActivity.isChange) {
            ReplyCommentActivity.isChange = false;
            // The rows are cleared and the adapter notified before the request, so old comments
            // disappear while it is pending.
            comments.clear();
            adapter.notifyDataSetChanged();
            getComment("0", "0", REFRESH);
        }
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
