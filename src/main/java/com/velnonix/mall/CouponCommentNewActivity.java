/*
 * Lists the comments for one coupon, whose id comes from the intent extra "ID". The list supports
 * pull-to-refresh and has a non-selectable header showing the overall rating and comment count.
 * Comments load through CouponCommentListRequest with comment type "-1" and page size "10". The
 * first load and pull-down start at "0" and replace the list, while pull-up starts at the last
 * comment's ID and appends. Each non-empty page also rewrites the header from the response's total
 * rating and record count, so the header views must exist before any response arrives.
 */
package com.velnonix.mall;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnonix.adapter.CouponDetailAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.CouponComment;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.CouponCommentListRequest;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponCommentNewActivity extends BaseActivity {

	private static final String TAG = CouponCommentNewActivity.class.getName();
	private Context mContext;
	private ListView mListView;
	private CouponDetailAdapter couponAdapter;
	private PullToRefreshListView freshList;
	private boolean hasMore;
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	/**
	 * 优惠券id
	 */
	private String id;

	// 评论列表
	List<CouponComment> comments = new ArrayList<CouponComment>();
	private RatingBar rb_comment_evaluation;
	private TextView tv_comment_all;
	private TextView tv_comment_count;
	/**
	 * Stays null until getHeaderView runs; the null check in initView keeps the header from being
	 * added twice.
	 */
	private View headerView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon_comment_new_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("评论列表");
		mContext = this;
		// Is null when the intent has no "ID" extra, and is passed to every request unchanged.
		id = getIntent().getStringExtra("ID");
		freshList = (PullToRefreshListView) findViewById(R.id.lv_coupon_comment);
		mListView = freshList.getRefreshableView();

		if (headerView == null) {
			// Adds the header before setAdapter, which platform versions that require that order
			// need. The false argument makes the header row not selectable.
			mListView.addHeaderView(getHeaderView(), null, false);
		}

		couponAdapter = new CouponDetailAdapter(mContext, comments);
		mListView.setAdapter(couponAdapter);

		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// "-1" is the comment type used for every load, and "0" restarts paging from the
				// beginning.
				getCouponCommentListByCouponId(id, "-1", "0", REFRESH);
			}

			@Override
			public void onPullUpToRefresh() {
				if (hasMore) {
					if (comments.size() > 0) {
						// Uses the last loaded comment's ID as the cursor for the next page of 10.
						getCouponCommentListByCouponId(id, "-1", comments.get(comments.size() - 1).getID(), UPDATA);
					} else {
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
		getCouponCommentListByCouponId(id, "-1", "0", REFRESH);
	}

	/**
	 * Inflates the header with no parent, keeps the header and its three child views in fields for
	 * the request callback, and returns the header.
	 */
	private View getHeaderView() {

		headerView = View.inflate(mContext, R.layout.activity_comment_header_layout, null);
		rb_comment_evaluation = (RatingBar) headerView.findViewById(R.id.rb_comment_evaluation);
		tv_comment_all = (TextView) headerView.findViewById(R.id.tv_comment_all);
		tv_comment_count = (TextView) headerView.findViewById(R.id.tv_comment_count);
		return headerView;
	}

	private void stopRefresh() {
		this.freshList.onRefreshComplete(false, true);
	}

	private void getCouponCommentListByCouponId(String couponId, String commentType, String startId,
			final boolean isRefresh) {
		// The page size "10" matches the check below, so a shorter page means the server has no
		// more comments.
		CouponCommentListRequest request = new CouponCommentListRequest(mContext, couponId, commentType, startId, "10");
		request.postRequst(new JRequestListener<CouponComment>() {
			@Override
			public void onRequSuccess(ReturnData<CouponComment> data) {
				if (isRefresh) {
					comments.clear();
				}
				if (data != null && data.getData().size() != 0) {
					// For example, 10 comments set hasMore to true, and 4 set it to false.
					if (data.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					comments.addAll(data.getData());
					// 设置TOP信息
					tv_comment_all.setText(Html.fromHtml(getResources().getString(R.string.mall_comment_all, data.getTotalCommentStart())));
					rb_comment_evaluation.setRating(data.getTotalCommentStart());
					// Fills the total record count from the response into the count label's string
					// resource.
					tv_comment_count.setText(getResources().getString(R.string.mall_comment_count, data.getRecordCount()));
				}
				stopRefresh();
				couponAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isValidate, Exception e, ReturnData<CouponComment> data) {
				// Shows a toast only when the failure carries a response body; otherwise it just
				// ends the spinner.
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
				stopRefresh();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

}
