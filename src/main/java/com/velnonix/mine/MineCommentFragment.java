/*
 * Shows the signed-in user's received comment replies as a paged pull-to-refresh list, and opens
 * the matching post screen when a row is tapped. initView builds the list and its listeners,
 * initData starts the first load when a network is known, and getComment fetches one page into the
 * shared comments list that the adapter reads. Pull-down and the overlay retry ask for the first
 * page with cursor "0","0", while pull-up passes the last loaded item's ID and AtType as the
 * cursor. The isFreshHead flag is set just before each request and tells the response handler
 * whether to replace or append rows. hasMore decides whether a pull-up may request another page.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.MineCommentAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.request.MyPostCommentListRequest;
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
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复我的
 */
public class MineCommentFragment extends BaseFragment {
    private static final String TAG = MineCommentFragment.class.getName();
    private Context mContext;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private TextView mMsgText;

    private PullToRefreshListView freshList;
    private ListView mListView;
    private MineCommentAdapter adapter;
    /**
     * Backing list shared with the adapter; it is edited in place so that notifyDataSetChanged
     * shows each change.
     */
    private List<MineComment> comments;
    /**
     * True when the last non-empty page held at least 10 items; an empty page leaves it unchanged.
     */
    private boolean hasMore;
    private View main_content;
    private String userId = "";
    private UserInfoPrefs sp;
    /**
     * Read by the response handler: true replaces comments with the new page, false appends to it.
     * It is set before each request is sent.
     */
    private boolean isFreshHead = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_prompt;
    }

    @Override
    protected void initView() {
        mContext = getActivity();
        sp = new UserInfoPrefs(mContext);
        // Read once here, so every request from this fragment uses the user id stored when the
        // view was built.
        userId = sp.getUserId();

        comments = new ArrayList<MineComment>();
        main_content = (FrameLayout) mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView
                .findViewById(R.id.ll_loading_layout);

        mMsgText = (TextView) mContentView.findViewById(R.id.textView_msg);
        freshList = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
        mListView = freshList.getRefreshableView();

        // BOTH enables the pull-down gesture (reload from the start) and the pull-up gesture (next
        // page).
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MineCommentAdapter(mContext, comments);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Row 0 is not a comment; position n reads comments.get(n - 1), so the first
                // comment sits at position 1.
                if (position > 0) {
                    // Post type "7" opens SignUpDetailActivity with the post id under "Id". Type
                    // "8" opens AskPlasticPostDetailActivity with no post id. Every other type
                    // opens ForumDetailActivity with the post id under "PostId". All three send
                    // PostType, TableInfoId and an empty typeJump.
                    if ("7".equals(comments.get(position - 1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext,
                                SignUpDetailActivity.class);
                        intent.putExtra("PostType", comments.get(position - 1).getPostType());
                        intent.putExtra("TableInfoId", comments.get(position - 1).getTableInfoId());
                        //帖子Id
                        intent.putExtra("Id", comments.get(position - 1).getPostId());
                        intent.putExtra("typeJump", "");
                        startActivity(intent);
                    } else if ("8".equals(comments.get(position - 1).getPostType())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext,
                                AskPlasticPostDetailActivity.class);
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
                        intent.setClass(mContext,
                                ForumDetailActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
                // Set before the request so that the callback clears the old rows instead of
                // appending to them.
                isFreshHead = true;
                getComment("0", "0");
            }

            @Override
            public void onPullUpToRefresh() {
                isFreshHead = false;
                if (hasMore) {
                    // The cursor is the last loaded comment's ID and AtType. With no rows there is
                    // no cursor, so only the spinner is stopped.
                    if (comments.size() > 0)
                        getComment(comments.get(comments.size() - 1).getID(), comments.get(comments.size() - 1).getAtType());
                    else stopRefresh();
                } else {
                    ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
                    stopRefresh();
                }

            }
        });
    }

    @Override
    protected void initData() {

        // NETWORK_LOADING: loading, NETWORK_ERROR: no network
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            // The first load starts only when a network type is known; otherwise the overlay shows
            // the error state, and its tap listener below retries.
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getComment("0", "0");
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked again at tap time, and isFreshHead is forced so that the
                // retry replaces any rows.
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    isFreshHead = true;
                    getComment("0", "0");
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    protected void onClickView(View view, int id) {

    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    private void stopRefresh() {
        // Ends the pull-to-refresh animation for either gesture; it is called on the success path,
        // on both failure branches and when no more data is available.
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Sends one page request for the stored user with the given cursor; "0","0" asks for the first
     * page. The result is merged into comments according to isFreshHead, and then the overlay and
     * the list visibility follow whether comments is empty.
     */
    public void getComment(final String fromId, final String fromType) {
        MyPostCommentListRequest mRequest = new MyPostCommentListRequest(mContext, userId,
                fromId, fromType);
        mRequest.sendRequst(new JRequestListener<MineComment>() {

            @Override
            public void onRequSuccess(ReturnData<MineComment> data) {
                // Clearing happens before the null check, so a reload that returns null leaves the
                // list empty and shows NODATA.
                if (isFreshHead)
                    comments.clear();
                if (data != null) {
                    // An empty page changes nothing here: hasMore and the stored reply count keep
                    // their earlier values.
                    if (data.getData().size() == 0) {

                    } else {
                        // A page under 10 items is taken as the last one: 7 items sets hasMore to
                        // false, while 10 sets it to true and allows another pull-up.
                        if (data.getData().size() < 10)
                            hasMore = false;
                        else
                            hasMore = true;
                        comments.addAll(data.getData());
                        // Only a page with rows resets the stored reply count to "0" and posts
                        // "notice1" on the default EventBus for its subscribers.
                        sp.setReplyCount("0");
                        EventBus.getDefault().post("notice1");
                    }
                }
                stopRefresh();
                // NODATA: no data, HIDE_LAYOUT: content loaded
                if (comments.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                // Runs after the overlay switch so that the adapter redraws from the merged list.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(boolean isThreadStop, Exception ex,
                                   ReturnData<MineComment> data) {
                // A response carrying data shows its message and stops the spinner. Without data,
                // the spinner stops and the no-network state is shown.
                if (data != null) {
                    ToastUtils.showShortToast(mContext, data.getMsg());
                    stopRefresh();
                } else {
                    stopRefresh();
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // ReplyCommentActivity.isChange is a static flag. It is cleared first so the reload runs
        // once per change, and the list is emptied and redrawn before the new first page arrives.
        if (ReplyCommentActivity.isChange) {
            ReplyCommentActivity.isChange = false;
            comments.clear();
            adapter.notifyDataSetChanged();
            getComment("0", "0");
        }

    }
}
