/*
 * Searches mall products by keyword, beside a grid of hot keywords loaded when the screen opens. A
 * search starts either from the keyboard's search action or from tapping a hot keyword. Either way
 * the hot panel is hidden, a progress dialog is shown, and getSearch is called for page 1.
 * getSearch's callbacks fill preferentials for MallSearchAdapter and set isContinue from the
 * record count. They also switch between the no-data view and the list, and dismiss the dialog.
 * Pull-down and pull-up reload or page through the last searched keyword. Tapping a product opens
 * its coupon detail when a user id is stored, or the login selection screen otherwise.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.HomeHotSearchAdapter;
import com.velnonix.adapter.MallSearchAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.HotKeywordRequest;
import com.velnonix.request.ProductSearchRequest2;
import com.velnonix.entity.HotSearchObject;
import com.velnonix.entity.MallItemObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.NetworkType;
import com.velnonix.util.KeyboardUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchMallClassifyActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText textview_search;
	private ImageView iv_search_cancel;
	private TextView search_cancel;
	private LinearLayout hot_search_layout;
	private GridView hotGridView;
	private UserInfoPrefs share;
	private PullToRefreshListView freshList;
	private ListView mListView;
	private List<HotSearchObject> hotlist;
	private HomeHotSearchAdapter hotSearchAdapter;
    private RelativeLayout loading_nodata;//加载没有数据

    /**
     * Shared with MallSearchAdapter and mutated in place by getSearch, which then notifies the
     * adapter.
     */
    private List<MallItemObject> preferentials = new ArrayList<>();
	
	/**
	 * Page most recently requested; pull-up increments it before sending and a failed pull-up
	 * rolls it back.
	 */
	private int pageIndex = 1;
	/**
	 * Keyword of the last submitted search; it stays null until one is made, and pull gestures
	 * reuse whatever it holds.
	 */
	private String key;
	/**
	 * 1 while more records remain on the server, 0 after the last page; only a non-empty
	 * successful page changes it.
	 */
	private int isContinue = 1;
	private MallSearchAdapter couponMoreAdapter;

	private View main_content;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_seach_mall_layout;
	}

	@Override
	protected void initView() {		
		setTitleVisible(true);
		mContext = this;
		share = new UserInfoPrefs(mContext);
		hotlist = new ArrayList<HotSearchObject>();
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
		iv_search_cancel.setOnClickListener(this);
		search_cancel.setOnClickListener(this);
		hot_search_layout = (LinearLayout) findViewById(R.id.hot_search_layout);
		textview_search = (EditText) findViewById(R.id.textview_search);
		textview_search.setOnClickListener(this);
		hotSearchAdapter = new HomeHotSearchAdapter(mContext, hotlist);
		hotGridView = (GridView) findViewById(R.id.hot_gridView);
		hotGridView.setAdapter(hotSearchAdapter);
		
		main_content = (FrameLayout) findViewById(R.id.main_content);
        loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
        loading_nodata.setVisibility(View.GONE);
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		freshList.setMode(PullToRefreshBase.Mode.BOTH);		
		couponMoreAdapter = new MallSearchAdapter(mContext, preferentials);
		mListView.setAdapter(couponMoreAdapter);		
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				pageIndex = 1;
				getSearch(key, pageIndex,true);				
			}
			@Override
			public void onPullUpToRefresh() {
				if (isContinue == 1) {
					pageIndex++;
					getSearch(key, pageIndex,false);
				} else if (isContinue == 0) {
					ToastUtils.showShortToast(mContext, mContext.getString(R.string.no_more_data));
					// No request is sent, so the refresh animation is ended here.
					stopRefresh();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions run one past list indices, so position 0 is ignored and position 1
				// opens preferentials.get(0).
				if(position>0){
					MallItemObject product = preferentials.get(position-1);
					// An empty stored user id sends the tap to LoginSelectActivity instead of the
					// product detail.
					if(share.getUserId().equals("")){
						Intent i = new Intent(mContext, LoginSelectActivity.class);
						i.putExtra("last", 5);
						startActivity(i);
					}else{
						Intent intent = new Intent(mContext, CouponDetailActivity.class);
						intent.putExtra("ID", product.getID());
						startActivity(intent);
					}
				}
			}
		});
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				hot_search_layout.setVisibility(View.GONE);
				// setText fires the TextWatcher with non-empty text, which shows the clear icon
				// but does not reopen the panel hidden just above.
				textview_search.setText(hotlist.get(position).getK_Name());			
				KeyboardUtil.hideKeyboard(mContext,textview_search);
				showProgressDialog("");
				pageIndex = 1;
				// Storing the hot keyword in key makes later pull-down and pull-up page through
				// this keyword.
				key = hotlist.get(position).getK_Name();
				getSearch(key, pageIndex,true);
			}
		});	
		initSearch();	
	}
	private void initSearch(){
		// Reacts to each edit: non-empty text shows the clear icon and keeps the cursor at the
		// end, and text that trims to empty hides the icon and reopens the hot panel. Results
		// already loaded are left in place.
		textview_search.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
				if (!"".equals(s.toString().trim())) {
					iv_search_cancel.setVisibility(View.VISIBLE);
					textview_search.setSelection(s.toString().length());
				} else {
					iv_search_cancel.setVisibility(View.GONE);	
                    hot_search_layout.setVisibility(View.VISIBLE);
				}
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}		
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		textview_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		textview_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				
				// The event is null when the keyboard sends an action, so the null check must come
				// before reading the key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH 
 					|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					
					KeyboardUtil.hideKeyboard(mContext,textview_search);
					key = textview_search.getText().toString().trim();	
					// An empty keyword shows a toast and falls through to return false, leaving
					// the event to the default handling.
					if("".equals(key)){
						ToastUtils.showShortToast(mContext, "请输入搜索关键字");
					}else{
						if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
							hot_search_layout.setVisibility(View.GONE);
							showProgressDialog("");
							pageIndex = 1;
			                getSearch(key, pageIndex,true);
						} else {
							ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
						}		
						// Returning true consumes the action, including when the network check
						// failed and only a toast was shown.
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		getHotSearch();
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_cancel:
			// Emptying the field fires the TextWatcher, which hides the clear icon and brings back
			// the hot panel; the no-data view is hidden as well.
			textview_search.setText("");
			loading_nodata.setVisibility(View.GONE);
		break;
		case R.id.search_cancel:
			finish();
		break;
		default:
		break;
		}
	}
	public void getHotSearch() {
		// The panel is shown before the request; the grid only fills when the request succeeds.
		hot_search_layout.setVisibility(View.VISIBLE);
		new HotKeywordRequest(mContext).sendRequst(new JRequestListener<HotSearchObject>() {
			@Override
			public void onRequSuccess(ReturnData<HotSearchObject> data) {
				if (data != null) {
					hotlist.clear();
					// The hot keywords are replaced rather than appended, so reloading does not
					// duplicate them.
					hotlist.addAll(data.getData());
					hotSearchAdapter.refresh(hotlist);
				}
			}
			@Override
			public void onRequFail(boolean isCancel, Exception exception, ReturnData<HotSearchObject> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
			}
		});
	}
	/**
	 * With isRefresh true the results are replaced; with false the page is appended. The pageIndex
	 * parameter is kept so the failure callback can compare it with the field.
	 */
	private void getSearch(String key, final int pageIndex,final boolean isRefresh) {
		new ProductSearchRequest2(mContext, key, pageIndex).sendRequst(new JRequestListener<MallItemObject>() {
			@Override
			public void onRequSuccess(ReturnData<MallItemObject> data) {
				if (isRefresh) {
					preferentials.clear();
				}
				// Closes the dialog opened by a hot-keyword tap or the search action.
				dismissProgressDialog();
				if (data != null) {
					if (data.getData().size() != 0) {
						// Pages hold 10 records here. With 25 records, page 2 gives 25 > 20 and
						// loading continues; page 3 gives 25 > 30, which is false, so further
						// pull-ups only show the no-more toast.
						if (data.getRecordCount() > pageIndex * 10) {
							isContinue = 1;
						} else {
							isContinue = 0;
						}
						preferentials.addAll(data.getData());						
					}
				}
				
				// The no-data view replaces the list only when nothing is left after this
				// response.
				if(preferentials.isEmpty()){
				    loading_nodata.setVisibility(View.VISIBLE);
                    main_content.setVisibility(View.GONE);
                }else{
                    loading_nodata.setVisibility(View.GONE);
                    main_content.setVisibility(View.VISIBLE);
                }
		
				stopRefresh();
				couponMoreAdapter.notifyDataSetChanged();				
			}
			@Override
			public void onRequFail(boolean isCancel, Exception exception, ReturnData<MallItemObject> data) {
				dismissProgressDialog();
				// Undoes a failed pull-up: moving from page 2 to 3 and failing leaves the field at
				// 3, equal to the request, so it returns to 2. A pull-down or new search that
				// reset it to 1 in the meantime is left alone.
				if (!isRefresh && SearchMallClassifyActivity.this.pageIndex == pageIndex) {
					SearchMallClassifyActivity.this.pageIndex--;
				}
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
				// A failure leaves the rows and the no-data view as they were and only ends the
				// refresh.
				stopRefresh();
			}
		});
	}
	private void stopRefresh() {
		freshList.onRefreshComplete(false, true);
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
