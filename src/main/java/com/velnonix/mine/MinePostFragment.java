/*
 * Shows a pull-to-refresh list of FavoritsObject items fetched by MyFavoritesRequest for the
 * stored user id, and opens ForumDetailActivity for a tapped item. initView wires the list,
 * adapter and pull listeners. onResume and the loading layout's tap reload from "0". getlist sends
 * the request, and its callback fills the favorits list that the adapter reads, then chooses
 * whether the loading layout or main_content is shown. Pull-up pages by sending the ID of the last
 * loaded item, and the hasMore flag, set from each page's size, decides whether pull-up may fetch
 * at all.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.MinePostAdapter;
import com.velnonix.app.BaseFragment;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.MyFavoritesRequest;
import com.velnonix.entity.FavoritsObject;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的--我的发帖 界面
 */
public class MinePostFragment extends BaseFragment {
    protected static final String TAG = MinePostFragment.class.getName();
    /**
     * Set only by a non-empty reply: true when the page held at least 10 items. It starts false,
     * so a pull-up before any load shows the no-more-data toast.
     */
    private boolean hasMore;
    private PullToRefreshListView refresh_list;
    private ListView mListView;
    /**
     * Backing list shared with the adapter. It is only cleared and appended to, never reassigned,
     * so notifyDataSetChanged sees the new contents.
     */
    private List<FavoritsObject> favorits;
    private MinePostAdapter adapter;
    private Context mContext;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private TextView mMsgText;
    /**
     * Values for getlist's refresh argument: REFRESH clears the list before adding the reply,
     * UPDATA appends to it.
     */
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;
    private View main_content;
    private String userId = "";
    private boolean isFreshHead = true;
    private boolean flag = false;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_post_layout;
    }
    @Override
    protected void initView() {
        mContext = getActivity();
        // The user id is read once from the "com.velnonix.infor" preferences, defaulting to "" when
        // absent. A later change is not seen until initView runs again.
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        favorits =new ArrayList<FavoritsObject>();
        main_content = (FrameLayout)mContentView.findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) mContentView.findViewById(R.id.ll_loading_layout);
        mMsgText = (TextView)mContentView.findViewById(R.id.textView_msg);

        refresh_list = (PullToRefreshListView) mContentView.findViewById(R.id.prl_listview);
        mListView = refresh_list.getRefreshableView();
        // BOTH is needed so both onPullDownToRefresh and onPullUpToRefresh below are called.
        refresh_list.setMode(PullToRefreshBase.Mode.BOTH);

        adapter= new MinePostAdapter(mContext, favorits);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Positions are shifted by one, so row 1 maps to favorits index 0. A tap at
                // position 0 does nothing.
                if(position>0){
                    FavoritsObject object= favorits.get(position-1);
                    Intent intent = new Intent();
                    intent.setClass(mContext, ForumDetailActivity.class);
                    intent.putExtra("PostType", object.getPostType());
                    intent.putExtra("TableInfoId", object.getTableInfoId());
                    intent.putExtra("PostId", object.getID());
                    intent.putExtra("typeJump", "");
                    MinePostFragment.this.startActivity(intent);
                }
            }
        });
        refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                getlist("0", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                // The last item's ID is the paging cursor. With 10 items loaded, the tenth item's
                // ID is sent as fromId, and the reply is appended after it.
                if (hasMore && favorits.size() > 0) {
                    getlist(favorits.get(favorits.size() - 1).getID(), UPDATA);
                } else {
                    ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
                    // No request is sent on this path, so the pull indicator has to be ended here.
                    stopRefresh();
                }
            }
        });
    }

    @Override
    protected void initData() {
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

    @Override
    protected void onClickView(View view, int viewId) {

    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    /**
     * fromId is "0" for a first page or the last loaded ID, and the fourth request argument is
     * fixed at "1". The refresh flag is captured by the callback, so the old items stay on screen
     * until the reply arrives and only then are cleared.
     */
    public void getlist( String fromId,final boolean refresh){
        MyFavoritesRequest request=new MyFavoritesRequest(mContext, userId, fromId,"1");
        request.sendRequst(new JRequestListener<FavoritsObject>() {
            @Override
            public void onRequSuccess(ReturnData<FavoritsObject> t) {
                if (refresh) {
                    favorits.clear();
                }
                // A null reply or empty data leaves hasMore unchanged, while a refresh has still
                // cleared the list. A page of 7 items sets hasMore false, and a page of 10 sets it
                // true.
                if (t != null) {
                    if (t.getData().size() != 0) {
                        if (t.getData().size() < 10)
                            hasMore = false;
                        else
                            hasMore = true;
                        favorits.addAll(t.getData());
                    }
                }
                stopRefresh();
                adapter.notifyDataSetChanged();
                // An empty list hides main_content and shows loading state NODATA. Otherwise it
                // shows HIDE_LAYOUT with the content visible.
                if(favorits.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                }else{
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onRequFail(boolean isCancel, Exception e, ReturnData<FavoritsObject> t) {
                if (t != null)
                    ToastUtils.showShortToast(mContext,t.getMsg());
                stopRefresh();
                // Items already shown are kept on failure; only an empty list switches to
                // NETWORK_ERROR.
                if(favorits.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }else{
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void stopRefresh() {

        // Called on every path that ends a pull, in both the success and failure callbacks and the
        // no-more-data case.
        refresh_list.onRefreshComplete(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a post detail reloads the whole list from "0".
        // A value of TYPE_UNKNOWN is treated as no network.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN){
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getlist("0", REFRESH);
        }else{
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
    }

}
