/*
 * First step of posting: loads the user's circles into a grid, lets one be selected, and the
 * title-bar "next" action opens the consult, shuo or share composer for that circle according to
 * the circlepost extra. initData reads the stored user id and requests the circles when the
 * network type is known. LoadingNetworkLayout shows loading, error or no-data states and retries
 * when tapped. The circles list is shared with the grid adapter, and the chosen position is kept
 * in index.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.velnonix.adapter.CirclePostAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.UserCircleRequest;
import com.velnonix.entity.CircleNew;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.velnonix.view.LoadingNetworkLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 发布帖子第一步：选择圈子
 * 
 */
public class PostStepOneActivity extends BaseActivity {
	private static final String TAG = PostStepOneActivity.class.getName();
	private Context mContext;
	private GridView gv_post_circle;
	private CirclePostAdapter adapter;
	private LoadingNetworkLayout mLoadingNetworkLayout;
	private String userId;
	private View main_content;
	/**
	 * 存放圈子
	 */
	private List<CircleNew> circles = new ArrayList<CircleNew>();
	/**
	 * Defaults to 0, so "next" without a tap uses the first circle.
	 */
	private int index = 0;
	private String circlepost = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_stepone_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("发帖");
		setRightTitleText("下一步");
		mContext = this;
		circlepost = getIntent().getStringExtra("circlepost");
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		gv_post_circle = (GridView) findViewById(R.id.gv_post_circle);

		adapter = new CirclePostAdapter(mContext, circles);
		gv_post_circle.setAdapter(adapter);
		gv_post_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is told the selection and redrawn so the chosen cell is highlighted.
				index = position;
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();

			}
		});
		setOnRightViewClick(new BaseActivity.OnRightViewClickListener() {
			@Override
			public void OnClick() {

				// Requires a post type and at least one circle so circles.get(index) has an
				// element; a type other than the three known ones does nothing. Each branch closes
				// this screen after starting the composer.
				if (!TextUtils.isEmpty(circlepost)&&!circles.isEmpty()) {
					if (circlepost.equals("consult")) {
						Intent intent = new Intent(mContext, ConsultActivity.class);
						intent.putExtra("circleid", circles.get(index).getCircleId());
						startActivity(intent);
						finish();
					} else if (circlepost.equals("shuo")) {
						Intent intent = new Intent(mContext, ShuoActivity.class);
						intent.putExtra("circleid", circles.get(index).getCircleId());
						startActivity(intent);
						finish();
					} else if (circlepost.equals("share")) {
						Intent intent = new Intent(mContext, ShareActivitys.class);
						intent.putExtra("circleid", circles.get(index).getCircleId());
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		// An empty string is the default when no user id is stored, and it is sent as is.
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor",
				"UserId", "");
		if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			getAllCircleByUserId(userId);
		} else {
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}

		mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap retries only when a network type is known; otherwise it toasts and stays
				// in the error state.
				if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
					getAllCircleByUserId(userId);
				} else {
					ToastUtils.showShortToast(mContext, R.string.no_network);
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});

	}

	/**
	 * 获取用户所有圈子
	 */
	private void getAllCircleByUserId(String userId) {
		
		new UserCircleRequest(mContext, userId).sendRequst(new JRequestListener<CircleNew>() {
			
			@Override
			public void onRequSuccess(ReturnData<CircleNew> data) {
				// Only a non-empty reply replaces the list; an empty reply keeps circles loaded
				// earlier, so NODATA appears only when none were ever loaded.
				if (data != null && data.getData().size()!=0) {
					circles.clear();
					circles.addAll(data.getData());
				}
				if (circles.isEmpty()) {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
				}else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					// The main content becomes visible only once circles exist.
					main_content.setVisibility(View.VISIBLE);
				}
				
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void onRequFail(boolean netCanUse, Exception ex, ReturnData<CircleNew> data) {
				// A failure that carries a reply only shows its message and leaves the loading
				// layout in its current state.
				if (null!=data) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				} else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
		
	}

	@Override
	protected void doAfterReConnectNewWork() {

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

}
