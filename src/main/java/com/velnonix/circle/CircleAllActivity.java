/*
 * Shows the user's followed circles in a grid and all circles in a list, both filled by one
 * CircleRequest keyed on the stored user ID. onResume re-reads the user ID and calls loadData,
 * which sends the request only when a network type is known and sets the LoadingNetworkLayout
 * state. Clicking the loading layout retries, and attentionCircleChange, registered with the
 * all-circles adapter, reloads too. Tapping an item in either view opens a screen chosen by its
 * label type.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnonix.adapter.AllCircleAdapter;
import com.velnonix.adapter.GvCircleAttentAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CircleRequest;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.Circle;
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
 * 全部圈子界面
 */
public class CircleAllActivity extends BaseActivity implements OnClickListener,OnItemClickListener,AttentionCircleChangeInterface{
	private static final String TAG = CircleAllActivity.class.getName();
	private GridView gv_circle_post;
	private ListView ll_all_circle;
	private LinearLayout ll_attentlist;
	/**
	 * Refreshed in onResume before each load; empty when no user is stored.
	 */
	private String userId;
	/**
	 * Both lists are handed to their adapters at creation and are cleared and refilled in place by
	 * each load.
	 */
	private List<Circle> attentCircles = new ArrayList<Circle>();
	private List<Circle> allCircles = new ArrayList<Circle>();

	/**
	 * Stays hidden until a load returns at least one circle.
	 */
	private View main_content;
	private Context mContext;
	private GvCircleAttentAdapter attentAdapter;
	private AllCircleAdapter allCircleAdapter;
	private LoadingNetworkLayout mLoadingNetworkLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_circleall_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("全部圈子");

		mContext = this;
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		ll_attentlist = (LinearLayout)findViewById(R.id.ll_attentlist);
		ll_all_circle = (ListView)findViewById(R.id.ll_all_circle);
		ll_all_circle.setOnItemClickListener(this);
		gv_circle_post = (GridView)findViewById(R.id.gv_circle_post);
		attentAdapter = new GvCircleAttentAdapter(mContext, attentCircles);
		gv_circle_post.setAdapter(attentAdapter);
		allCircleAdapter = new AllCircleAdapter(mContext, allCircles);
		ll_all_circle.setAdapter(allCircleAdapter);
		allCircleAdapter.setCirclesChange(this);
		gv_circle_post.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions index attentCircles, the followed list.
				Circle item = attentCircles.get(position);
				// Label type 1 opens the hospital page, 2 the doctor page, 3 the circle detail, 4
				// the ask page, 5 SuperCircleAcrivity and 6 SeekingSchemeActivity; any other value
				// does nothing.
				switch (item.getLableType()) {
					case 1:
						Intent intent3 = new Intent(mContext, HospitalDetailActivity.class);
						intent3.putExtra("hospitalId", item.getLableId());
						startActivity(intent3);
						break;
					case 2:
						Intent intent1 = new Intent(mContext, DoctorDetailActivity.class);
						intent1.putExtra("doctorId", item.getLableId());
						startActivity(intent1);
						break;
					case 3:
						Intent intent = new Intent(mContext, CircleDetailNewActivity.class);
						intent.putExtra("circleId", item.getLableId());
						intent.putExtra("className", item.getCircleName());
						startActivity(intent);
						break;
					case 4:
						Intent intent2 = new Intent(mContext, AskPlasticDetailActivity.class);
						intent2.putExtra("adId", item.getLableId());
						startActivity(intent2);
						break;
					case 5:
						Intent intent6 = new Intent(mContext, SuperCircleAcrivity.class);
						intent6.putExtra("LableId", item.getLableId());
						intent6.putExtra("className", item.getCircleName());
						startActivity(intent6);
						break;
					case 6:
						Intent intent4 = new Intent(mContext, SeekingSchemeActivity.class);
						intent4.putExtra("LableId", item.getLableId());
						intent4.putExtra("className", item.getCircleName());
						startActivity(intent4);
						break;
					default:
						break;
				}// end of switch
			}
		});
	}

	@Override
	protected void initData() {
		// Tapping the loading or error layout retries the load.
		mLoadingNetworkLayout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	private void loadData() {
		// TYPE_UNKNOWN is treated as no network, so no request is sent.
		if (NetworkType.currentNetworkType!=NetworkType.TYPE_UNKNOWN) {
			//加载中
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			// Sends the userId read in onResume; the layout stays in loading until a callback
			// changes it.
			getAllCircle(userId);
		}else {
			ToastUtils.showShortToast(mContext, R.string.no_network);
			//无网络
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}
	/**
	 * 获取全部圈子信息
	 */
	private void getAllCircle(String userId) {
		CircleRequest helper = new CircleRequest(mContext, userId);
		helper.sendRequst(new JRequestListener<Circle>() {
			@Override
			public void onRequSuccess(ReturnData<Circle> info) {
				// A null result leaves both lists as they were; the check below then picks the
				// layout state.
				if (info!=null) {
					attentCircles.clear();
					allCircles.clear();
					attentCircles.addAll(info.getAttentCircles());
					allCircles.addAll(info.getAllCircles());
					// The followed section is hidden entirely when the user follows no circles.
					if (attentCircles.size()>0) {
						ll_attentlist.setVisibility(View.VISIBLE);
						attentAdapter.setData(attentCircles);
					}else {
						ll_attentlist.setVisibility(View.GONE);
					}
					// The list adapter is refreshed only when the new list has entries.
					if (allCircles.size()>0) {
						allCircleAdapter.refresh(allCircles);
					}
				}

				// Example: 0 followed and 12 total circles hides the loading layout and shows the
				// content; 0 and 0 shows the no-data state.
				if(attentCircles.isEmpty() && allCircles.isEmpty()){
					//无数据
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
				} else{
					//加载完成
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequFail(boolean isTimeOutError, Exception error,ReturnData<Circle> info) {
				// With a server message only a toast appears and the layout keeps the state set by
				// loadData; without one it shows the network error state.
				if (info!=null) {
					ToastUtils.showShortToast(mContext, info.getMsg());
				}else {
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a change of logged-in user is picked up, and the loadData
		// call reloads both lists each time the screen returns.
		userId = (String) PreferenceUtils.getPreference(mContext,"com.velnonix.infor","UserId", "");
		loadData();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions index allCircles and use the same label-type mapping as the grid.
		Circle item = allCircles.get(position);
		switch (item.getLableType()) {
			case 1:
				Intent intent3 = new Intent(mContext, HospitalDetailActivity.class);
				intent3.putExtra("hospitalId", item.getLableId());
				startActivity(intent3);
				break;
			case 2:
				Intent intent1 = new Intent(mContext, DoctorDetailActivity.class);
				intent1.putExtra("doctorId", item.getLableId());
				startActivity(intent1);
				break;
			case 3:
				Intent intent = new Intent(mContext, CircleDetailNewActivity.class);
				intent.putExtra("circleId", item.getLableId());
				intent.putExtra("className", item.getCircleName());
				startActivity(intent);
				break;
			case 4:
				Intent intent2 = new Intent(mContext, AskPlasticDetailActivity.class);
				intent2.putExtra("adId", item.getLableId());
				startActivity(intent2);
				break;
			case 5:
				Intent intent6 = new Intent(mContext, SuperCircleAcrivity.class);
				intent6.putExtra("LableId", item.getLableId());
				intent6.putExtra("className", item.getCircleName());
				startActivity(intent6);
				break;
			case 6:
				Intent intent4 = new Intent(mContext, SeekingSchemeActivity.class);
				intent4.putExtra("LableId", item.getLableId());
				intent4.putExtra("className", item.getCircleName());
				startActivity(intent4);
				break;
			default:
				break;
		}// end of switch
	}

	@Override
	public void attentionCircleChange() {
		// A change in followed circles reloads both lists so the grid and list stay in step.
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
}
