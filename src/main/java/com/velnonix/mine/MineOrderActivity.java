/*
 * Shows the user's orders in a pull-to-refresh list, filtered by one of five text tabs. Each tab
 * maps to a status string sent to MyOrdersRequest. The mapping is repeated in the pull-down,
 * pull-up, tab-click and onResume paths, so all four must be changed together. getOrdersByUserId
 * is the single fetch path: a refresh clears the shared orders list, and a load-more passes the
 * last order's ID and appends. Responses for a tab that is no longer selected are dropped. The
 * screen reloads the current tab on every resume.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.OrderAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.Order;
import com.velnonix.mall.OrderDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.MyOrdersRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MineOrderActivity extends BaseActivity {
	protected static final String TAG = MineOrderActivity.class.getName();
	private Context mContext;
	private TextView tv_all;
	private TextView tv_no_payment;
	private TextView tv_no_consume;
	private TextView tv_consume;
	private TextView tv_refund;
	private PullToRefreshListView refresh_list;
	private ListView mListView;
	private View headerView;
	private View main_content;
	private RelativeLayout loading_nodata;
	private TextView mMsgText;
	private OrderAdapter adapter;
	private String userId;

	/**
	 * Passed as the refresh argument of getOrdersByUserId: REFRESH clears orders before adding the
	 * response, while UPDATA appends to it.
	 */
	private final boolean REFRESH = true;
	private final boolean UPDATA = false;

	/**
	 * Set from the size of the last non-empty page. An empty or null response leaves it unchanged.
	 */
	private boolean hasMore;
	private List<Order> orders = new ArrayList<Order>();
	
	private boolean flag =false;
	/**
	 * Currently selected tab, 0–4. It decides the status string for every fetch and is checked
	 * against each response's requestTab.
	 */
	private int tabIndex = 0;
	
	

	@Override
	protected int getLayoutId() {
		return R.layout.mine_order_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("我的订单");
		
		mContext = this;
		main_content = (FrameLayout) findViewById(R.id.main_content);
		loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
		loading_nodata.setVisibility(View.GONE);
		mMsgText = (TextView) findViewById(R.id.textView_msg);
		tv_all = (TextView)findViewById(R.id.tv_all);
		tv_no_payment = (TextView)findViewById(R.id.tv_no_payment);
		tv_no_consume = (TextView)findViewById(R.id.tv_no_consume);
		tv_consume = (TextView)findViewById(R.id.tv_consume);
		tv_refund = (TextView)findViewById(R.id.tv_refund);
		tv_all.setOnClickListener(new OrderTabClickListener(0));
		tv_no_payment.setOnClickListener(new OrderTabClickListener(1));
		tv_no_consume.setOnClickListener(new OrderTabClickListener(2));
		tv_consume.setOnClickListener(new OrderTabClickListener(3));
		tv_refund.setOnClickListener(new OrderTabClickListener(4));
		
		
		refresh_list = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = refresh_list.getRefreshableView();
		adapter = new OrderAdapter(this,this,orders);
		mListView.setAdapter(adapter);

		// 设置下拉刷新与上拉加载更多
		refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// Tab-to-status mapping: 0→"0", 1→"6", 2→"1,3", 3→"4,5", 4→"2,7". An empty IndexId
				// asks for the first page.
				if(tabIndex == 0){
					getOrdersByUserId(userId, "", REFRESH, "0");
				}else if(tabIndex == 1){
					getOrdersByUserId(userId, "", REFRESH, "6");
				}else if(tabIndex == 2){
					getOrdersByUserId(userId, "", REFRESH, "1,3");
				}else if(tabIndex == 3){
					getOrdersByUserId(userId, "", REFRESH, "4,5");
				}else if(tabIndex == 4){
					getOrdersByUserId(userId, "", REFRESH, "2,7");
				}
			}

			@Override
			public void onPullUpToRefresh() {
				// Load-more sends the ID of the last order already shown as IndexId, so the next
				// page continues from it. When hasMore is false no request is made and the pull
				// indicator is stopped at once.
				if (hasMore) {
					if(tabIndex == 0){
						getOrdersByUserId(userId, orders.get(orders.size() - 1).getID(), UPDATA, "0");
					}else if(tabIndex == 1){
						getOrdersByUserId(userId, orders.get(orders.size() - 1).getID(), UPDATA, "6");
					}else if(tabIndex == 2){
						getOrdersByUserId(userId, orders.get(orders.size() - 1).getID(), UPDATA, "1,3");
					}else if(tabIndex == 3){
						getOrdersByUserId(userId, orders.get(orders.size() - 1).getID(), UPDATA, "4,5");
					}else if(tabIndex == 4){
						getOrdersByUserId(userId, orders.get(orders.size() - 1).getID(), UPDATA, "2,7");
					}
				} else {
					ToastUtils.showShortToast(mContext, getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 网络连接不可用
				if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
					ToastUtils.showShortToast(mContext, getString(R.string.no_network));
				} else {
					// Position 0 is skipped and the rest are offset by one, so position 3 opens
					// orders.get(2).
					if (position > 0) {
						// Orders whose hdType is "0" or "6" are ignored on tap; others open
						// OrderDetailActivity with the Order and OrderType "2".
						Order order = orders.get((position - 1));
						//hdType 为 0 或 6 的订单不可点击
						if(order.getHdType().equals("0")||order.getHdType().equals("6")){
							
						}else{
							Intent intent = new Intent(mContext, OrderDetailActivity.class);
							intent.putExtra("Order", order);
							intent.putExtra("OrderType", "2");
							startActivity(intent);
						}
					}
				}

			}
		});
	}

	@Override
	protected void initData() {
		// userId is read from preferences with "" as the default; every fetch, including the one
		// in onResume, sends this value.
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		
	}

	/**
	 * The REFRESH parameter shadows the field of the same name, so the caller's flag decides
	 * whether orders is cleared.
	 */
	private void getOrdersByUserId(String UserId, String IndexId, final boolean REFRESH,String InfoStatuType) {
		// Captures the tab that issued the request, so a late reply can be recognised after the
		// user has switched tabs.
		final int requestTab = tabIndex;
		MyOrdersRequest request = new MyOrdersRequest(mContext, UserId, IndexId,InfoStatuType);
		request.sendRequst(new JRequestListener<Order>() {

			@Override
			public void onRequSuccess(ReturnData<Order> data) {
				// A reply for an earlier tab is discarded without touching orders or stopping the
				// refresh indicator. Without this check, a slow reply could fill the list of the
				// newly chosen tab.
				if (requestTab != tabIndex) {
					return;
				}
				// The clear happens only when a reply arrives, so the old rows stay visible until
				// then. On refresh the list is replaced even if the reply is empty.
				if (REFRESH) {
					orders.clear();
				}
				// Pages hold 10 orders: 7 returned sets hasMore false, and 10 returned sets it
				// true, which allows another pull-up.
				if (data != null && data.getData().size() != 0) {
					// 每页 10 条，不足一页说明没有更多
					if (data.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					orders.addAll(data.getData());
					DebugLog.debug(TAG, "我的订单："+orders.toString());
				}
				// The empty view and the list swap visibility on the final list contents, not on
				// this reply, so an empty load-more page keeps the rows already shown.
				if (orders.isEmpty()) {
					loading_nodata.setVisibility(View.VISIBLE);
					main_content.setVisibility(View.GONE);
				} else {
					loading_nodata.setVisibility(View.GONE);
					main_content.setVisibility(View.VISIBLE);
				}
				stopRefresh();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isCanceled, Exception e, ReturnData<Order> data) {
				// A failure shows the server message only when a ReturnData came back. The
				// indicator is stopped in every failure case, and orders is left untouched.
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
				stopRefresh();
			}
		});
	}

	private void stopRefresh() {
		refresh_list.onRefreshComplete(false, true);
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}
	
	public class OrderTabClickListener implements View.OnClickListener {
	 	private int position = 0;

	 	public OrderTabClickListener(int i) {
	 		position = i;
	 	}

		@Override
		public void onClick(View v) {
			setTabSelection(position);
	   	}
	 }
	 
	     /**
	      * Highlights the chosen tab, greys the other four, stores the index in tabIndex, and then
	      * starts a fresh first-page load. tabIndex is set before the fetch so the request
	      * captures the new tab.
	      */
	     private void setTabSelection(int index) {
	         switch (index) {
	             case 0:
	            	 tv_all.setTextColor(getResources().getColor(R.color.color_ff507f));
	            	 tv_no_payment.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_refund.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tabIndex = 0;
	            	 getOrdersByUserId(userId, "", REFRESH, "0");
	            
	                 break;
	             case 1:
	            	 tv_all.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_payment.setTextColor(getResources().getColor(R.color.color_ff507f));
	            	 tv_no_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_refund.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tabIndex = 1;
	            	 getOrdersByUserId(userId, "", REFRESH, "6");
	           
	                 break;
	             case 2:
	            	 tv_all.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_payment.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_consume.setTextColor(getResources().getColor(R.color.color_ff507f));
	            	 tv_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_refund.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tabIndex = 2;
	            	 getOrdersByUserId(userId, "", REFRESH, "1,3");
	          
	                 break;
	             case 3:
	            	 tv_all.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_payment.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_consume.setTextColor(getResources().getColor(R.color.color_ff507f));
	            	 tv_refund.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tabIndex = 3;
	            	 getOrdersByUserId(userId, "", REFRESH, "4,5");
	            
	                 break;
	             case 4:
	            	 tv_all.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_payment.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_no_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_consume.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	            	 tv_refund.setTextColor(getResources().getColor(R.color.color_ff507f));
	            	 tabIndex = 4;
	            	 getOrdersByUserId(userId, "", REFRESH, "2,7");
	            
	                 break;
	           
	         }
	     }
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads the first page of the current tab each time the activity resumes, so returning
		// from OrderDetailActivity shows fresh data. Relies on userId having been set in initData.
		if(tabIndex == 0){
			getOrdersByUserId(userId, "", REFRESH, "0");
		}else if(tabIndex == 1){
			getOrdersByUserId(userId, "", REFRESH, "6");
		}else if(tabIndex == 2){
			getOrdersByUserId(userId, "", REFRESH, "1,3");
		}else if(tabIndex == 3){
			getOrdersByUserId(userId, "", REFRESH, "4,5");
		}else if(tabIndex == 4){
			getOrdersByUserId(userId, "", REFRESH, "2,7");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
