/*
 * Shows a pull-to-refresh list of mall items for the class id and city taken from the launching
 * Intent, using the province and city saved in UserInfoPrefs as the region. Every load goes
 * through gainCouponList. Pulling down or tapping the loading layout fetches from "0" and replaces
 * the list, while pulling up passes the last item's ID and appends. hasMore and listData decide
 * whether paging continues, and the loading layout switches between loading, error, no-data and
 * hidden according to each result.
 */
package com.velnonix.mall;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.SpecialAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.MallItemObject;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.ProductListRequest2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MallSpecialActivity extends BaseActivity{
	private static final String TAG = MallSpecialActivity.class.getName();
	private PullToRefreshListView freshList;
	
	
	/**
	 * Set by each successful non-empty response; a page of fewer than 10 items clears it, which
	 * ends further pull-up requests.
	 */
	private boolean hasMore;
	
	private List<MallItemObject> listData;
	private Context mContext;

	private ListView mListView;
	
	private View main_content;
	
	private LoadingNetworkLayout mLoadingNetworkLayout;
	
	private String selectCitis = "";
	private String selectProvince = "";
	
	/**
	 * Overwritten in initView with the Intent's "classId" extra and sent with every request.
	 */
	public String classId = "0";
	
	private String area = "";
	
	private UserInfoPrefs sharePre;
	
	private TextView tv_recommend_text;
	
	/**
	 * Filled from the Intent's "city" extra and used only as the screen title.
	 */
	public String city = "";

	/**
	 * Passed as isRefresh: REFRESH clears listData before the response is added, UPDATA appends to
	 * it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;
	
	private SpecialAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_special_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		main_content = (FrameLayout)findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		tv_recommend_text = (TextView) findViewById(R.id.tv_recommend_text);
		//设置下拉刷新
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		sharePre = new UserInfoPrefs(this);
		mListView = freshList.getRefreshableView();
		
		classId = getIntent().getStringExtra("classId");
		city = getIntent().getStringExtra("city");
		DebugLog.debug("request2>>>", ">classId:"+classId+">city:"+city);
		listData = new ArrayList<MallItemObject>();
		
		
		
		
		// When the saved province or city ends with 全国, the current province or city from prefs is
		// used instead; otherwise the saved value is kept.
		selectCitis = sharePre.getCities();
		selectProvince = sharePre.getProvince();

		if (selectProvince.endsWith("全国")) {
			selectProvince = sharePre.getCurrentProvince();
		} else {
			selectProvince = sharePre.getProvince();
		}

		if (selectCitis.endsWith("全国")) {
			selectCitis = sharePre.getCurrent();
		} else {
			selectCitis = sharePre.getCities();
		}
		setCenterTitleText(city);
		adapter = new SpecialAdapter(mContext, listData);
		mListView.setAdapter(adapter);
		
		// BOTH enables pull-down for a fresh first page and pull-up for the next page.
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				gainCouponList("0",classId,selectProvince,selectCitis,REFRESH);
			}
			@Override
			public void onPullUpToRefresh() {
				if(hasMore){
					if(listData.size() > 0){
						// The last loaded item's ID is the paging cursor; e.g. with 10 items
						// loaded, the 10th item's ID asks for what follows it.
						String lastId = listData.get(listData.size()-1).getID();
						gainCouponList(lastId,classId,selectProvince,selectCitis,UPDATA); 
					}else{
						// With no items there is no cursor to send, so only the pull indicator is
						// ended.
						stopRefresh();
					}
					
				}else{
					// hasMore is false, so no request is made, but stopRefresh is still needed to
					// end the pull the user started.
					ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
	
	}

	@Override
	protected void initData() {
		// A request is made only when currentNetworkType is not TYPE_UNKNOWN, both at start and when the
		// loading layout is tapped.
		if(NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN){
			// loading
			mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
			gainCouponList("0",classId,selectProvince,selectCitis,REFRESH);
        }else{
        	// no network
        	mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
        }
        mLoadingNetworkLayout.setOnLayoutClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN){
                    //这里写点击布局刷新时触发的事件
                	mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_LOADING);
                	gainCouponList("0",classId,selectProvince,selectCitis,REFRESH);
                }else{
                	ToastUtils.showShortToast(mContext, R.string.no_network);
                	mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
                }
            }
        });
	}
	
	private void stopRefresh(){
		freshList.onRefreshComplete(false,true);
	}
	
	public void checkAreaView(String area) {
		// The hint shows only when the area reported by the server differs from the selected city;
		// an area of 全国 or an empty one gets the generic text.
		if (!selectCitis.equals(area)) {
			tv_recommend_text.setVisibility(View.VISIBLE);
			if (area.equals("全国") || "".equals(area)) {
		        tv_recommend_text.setText("为您推荐所有整形项目");
			}else{
				tv_recommend_text.setText("为您推荐【" + area + "】地区所有整形项目");
			}
		}else{
			if(tv_recommend_text != null){
				tv_recommend_text.setVisibility(View.GONE);
			}	
		}
	}


	private void gainCouponList(String lastId,String classId, String selectProvince,String selectCitis,final boolean isRefresh) {
		DebugLog.debug(TAG, "selectProvince:"+selectProvince+">selectCitis:"+selectCitis);
		// Only lastId changes between pages; the fixed "0", false and "" arguments are sent the
		// same way for every request.
		ProductListRequest2 requst = new ProductListRequest2(this, lastId,
				selectProvince,selectCitis, classId,
				"0", false, "");
		requst.sendRequst(new JRequestListener<MallItemObject>() {
			@Override
			public void onRequSuccess(ReturnData<MallItemObject> returnData) {
				// A refresh clears the list even when the response is null or empty, so a
				// pull-down that returns nothing ends in the no-data state.
				if(isRefresh){
					listData.clear();
				}
				if(returnData !=null &&  returnData.getData().size() != 0){
					area = returnData.getArea();
					// A short page ends paging: e.g. 7 items set hasMore to false and the next
					// pull-up shows the no-more-data toast, while exactly 10 keeps it true. A null
					// or empty response leaves hasMore and area unchanged.
					if(returnData.getData().size() < 10){
                        hasMore = false;
                    }else{
                        hasMore = true;
                    }
                    listData.addAll(returnData.getData());
				    //在为您推荐那里根据区域显示
					checkAreaView(area);
				    
				}
				// The check covers the whole list, so an empty next page after earlier results
				// keeps the list visible.
				if (listData.isEmpty()) {
					// no data
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NODATA);
					main_content.setVisibility(View.GONE);
				}else{
					// loading complete
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.HIDE_LAYOUT);
					main_content.setVisibility(View.VISIBLE);
				}
				 stopRefresh();
			     // The adapter was built with listData and is told to redraw after every success,
			     // even when nothing was added.
			     adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onRequFail(boolean isRequest, Exception ex,
					ReturnData<MallItemObject> returnData) {
				// When ReturnData is present its message is shown as well. The refresh indicator
				// and loading layout are reset in both cases.
				if(returnData != null){
					ToastUtils.showShortToast(mContext, returnData.getMsg());
					stopRefresh();
					// After a failed load-more the existing items stay visible; the error layout
					// is shown only when nothing has been loaded yet.
					mLoadingNetworkLayout.setLoadingType(listData.isEmpty() ? LoadingNetworkLayout.NETWORK_ERROR : LoadingNetworkLayout.HIDE_LAYOUT);
				}else{
					stopRefresh();
					mLoadingNetworkLayout.setLoadingType(LoadingNetworkLayout.NETWORK_ERROR);
				}		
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
