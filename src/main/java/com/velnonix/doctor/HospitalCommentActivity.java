/*
 * Lists all comments for one hospital under a header that shows the hospital's score, star rating
 * and comment count. The Intent must supply both the Hospital object, which fills the header, and
 * the hospital id, which is used for every request. initView builds the header and attaches the
 * adapter. initData starts the first load and installs the retry and pull handlers. Every load
 * goes through getHospitalCommentList, which replaces or extends the comments list shared with the
 * adapter. onResume and onPause report the screen to the Umeng analytics agent.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnonix.adapter.HospitalCommentAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.HospitalCommentListRequest;
import com.velnonix.entity.Hospital;
import com.velnonix.entity.HospitalComment;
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

public class HospitalCommentActivity extends BaseActivity {
    private final static String TAG = HospitalCommentActivity.class.getName();
    private ListView mListView;
    private PullToRefreshListView freshList;
    private HospitalCommentAdapter commentAdapter;
    /**
     * Shared with the adapter; replies only clear it or append to it before notifyDataSetChanged.
     */
    List<HospitalComment> comments = new ArrayList<HospitalComment>();
    private Context mContext;
    /**
     * True when the last non-empty batch had 10 or more comments. It starts false, so a pull-up
     * before any reply only shows the no-more-data toast.
     */
    private boolean hasMore;
    private Hospital hospital;
    private String hospitalId;
    private View headerView;
    private TextView tv_comment_count;
    private RatingBar rb_hospital_evaluation;
    private TextView tv_comment_score;
    private View main_content;
    private LoadingNetworkLayout mLoadingNetworkLayout;
    private final boolean REFRESH = true;
    private final boolean UPDATA = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hospital_comment_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("全部评价");
        // Only read when the header is built. A missing "hospital" extra leaves this null, and the
        // header fails when it reads the score.
        hospital = (Hospital) getIntent().getSerializableExtra("hospital");
        mContext = this;
        hospitalId = getIntent().getStringExtra("hospitalId");
        main_content = (FrameLayout) findViewById(R.id.main_content);
        mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
        freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
        freshList.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = freshList.getRefreshableView();
        // headerView is still null on the first call, so the header is added once. Passing false
        // as the last argument makes the header row unselectable.
        if (headerView == null) {
            mListView.addHeaderView(headerView(), null, false);
        }
        // The header is added before setAdapter, so the ListView wraps the adapter with it from
        // the start.
        commentAdapter = new HospitalCommentAdapter(mContext, comments);
        mListView.setAdapter(commentAdapter);
    }

    private View headerView() {
        // Assigns the field as well as returning the view, which lets the null check in initView
        // detect a header that was already built.
        headerView = View.inflate(mContext, R.layout.hosipital_comment_list_header, null);
        tv_comment_count = (TextView) headerView.findViewById(R.id.tv_comment_count);
        rb_hospital_evaluation = (RatingBar) headerView.findViewById(R.id.rb_hospital_evaluation);
        tv_comment_score = (TextView) headerView.findViewById(R.id.tv_comment_score);
        // Concatenating with "" turns the score into text. The same value drives the star rating
        // below.
        tv_comment_score.setText("" + hospital.getCommentScore());
        rb_hospital_evaluation.setRating(hospital.getCommentScore());
        // The count comes from the Hospital passed in the Intent, not from the loaded comments, so
        // it does not change when more pages arrive.
        tv_comment_count.setText("-共" + hospital.getCommentCount() + "条-");
        return headerView;
    }

    @Override
    protected void initData() {
        // Unlike the follow lists, this screen loads once at startup rather than on every resume.
        if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
            getHospitalCommentList(hospitalId, "0", REFRESH);
        } else {
            mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }

        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                    getHospitalCommentList(hospitalId, "0", REFRESH);
                } else {
                    ToastUtils.showShortToast(mContext, R.string.no_network);
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
        // A pull-down reloads from "0". A pull-up continues after the last comment's id when
        // hasMore is set; otherwise it shows a toast and ends the animation itself.
        freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                getHospitalCommentList(hospitalId, "0", REFRESH);
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMore) {
                    // Example: after 10 comments, the tenth comment's id is sent as next and the
                    // reply is appended.
                    getHospitalCommentList(hospitalId, comments.get(comments.size() - 1).getCommentId(), UPDATA);
                } else {
                    ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
                    stopRefresh();
                }
            }
        });
    }

    private void stopRefresh() {
        freshList.onRefreshComplete(false, true);
    }

    /**
     * Posts one request for the comments of hospitalId after the cursor next. On success,
     * isRefresh chooses whether the reply replaces or extends comments.
     */
    private void getHospitalCommentList(String hospitalId, String next, final boolean isRefresh) {
        new HospitalCommentListRequest(mContext, hospitalId, next).postRequst(new JRequestListener<HospitalComment>() {
            @Override
            public void onRequSuccess(final ReturnData<HospitalComment> result) {
                if (isRefresh) {
                    // Cleared before the reply is checked, so a refresh with no data ends in the
                    // no-data state.
                    comments.clear();
                }
                if (result != null && result.getData().size() != 0) {
                    // A batch of fewer than 10 is treated as the last one: 3 comments sets hasMore
                    // to false, and 10 sets it to true. An empty or null reply leaves it
                    // unchanged.
                    if(result.getData().size()<10){
                        hasMore = false;
                    }else{
                        hasMore = true;
                    }
                    comments.addAll(result.getData());
                }
                // The view state is set before the animation stops and the adapter is notified. An
                // empty list hides the content and shows the no-data layout.
                if (comments.isEmpty()) {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
                    main_content.setVisibility(View.GONE);
                } else {
                    mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
                    main_content.setVisibility(View.VISIBLE);
                }
                stopRefresh();
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequFail(final boolean isNet, final Exception e,final ReturnData<HospitalComment> result) {
            	if(result != null){
            		// The toast appears only when a failure carries a server reply.
            		ToastUtils.showShortToast(mContext, result.getMsg());
            	}
            	// Either way, the refresh is ended and the layout goes to the same state initData
            	// uses when offline.
            	stopRefresh();
            	mLoadingNetworkLayout
            	.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
            }
        });
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics agent records each time this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
