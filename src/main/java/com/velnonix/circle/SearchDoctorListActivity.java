/*
 * Lets the user pick a doctor or hospital from a paged pull-to-refresh search list and returns the
 * chosen name and id to the caller through setResult. The searchType extra decides, at every
 * branch, whether DoctorSearchRequest fills the doctors list or HospitalSearchRequest fills the
 * hospitals list. initView loads page 1 with no keyword, pull-down reloads page 1, pull-up fetches
 * the next page while isContinue is 1, and the keyboard search action restarts at page 1 with the
 * typed keyword. These paths share pageIndex and isContinue with the request callbacks, which
 * update them and switch between the list and the no-data view.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.HospitalAdapter;
import com.velnonix.adapter.SearchDoctorMoreAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Hospital;
import com.velnonix.entity.MineFollow;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.DoctorSearchRequest;
import com.velnonix.request.HospitalSearchRequest;
import com.velnonix.util.ErrorLog;
import com.velnonix.util.KeyboardUtil;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorListActivity extends BaseActivity implements
		View.OnClickListener {
	
	private List<MineFollow> doctors;
	private List<Hospital> hospitals;
	private Context mContext;
	private SearchDoctorMoreAdapter adapter;
	private HospitalAdapter adapter_h;
	private String searchType;
	private PullToRefreshListView freshList;
	private TextView search_cancel;
	private ImageView iv_search_cancel;
	private EditText textview_search;	
	private ListView mListView;
	private RelativeLayout loading_nodata;//加载无数据提示页面
	private View main_content;//主要内容
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_doctor_list_layout;
	}

	/**
	 * Holds the page number last requested; pull-up advances it before sending, and a failed
	 * load-more steps it back.
	 */
	private int pageIndex = 1;
	/**
	 * Stays 1 while more pages are expected and becomes 0 once a page shows all records are
	 * loaded; only a non-empty successful response changes it.
	 */
	private int isContinue =1;

	@Override
	protected void initView() {
		
		setTitleVisible(true);
		mContext = this;
		searchType = getIntent().getStringExtra("searchType");
		doctors = new ArrayList<MineFollow>();
		hospitals = new ArrayList<Hospital>();
		main_content = (FrameLayout) findViewById(R.id.main_content);
		loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
		loading_nodata.setVisibility(View.GONE);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
		iv_search_cancel.setOnClickListener(this);
		search_cancel.setOnClickListener(this);
		textview_search = (EditText) findViewById(R.id.textview_search);
		textview_search.setOnClickListener(this);	
		
		freshList = (PullToRefreshListView) findViewById(R.id.prl_listview);
		mListView = freshList.getRefreshableView();
		freshList.setMode(PullToRefreshBase.Mode.BOTH);
		super.showProgressDialog("");
		// searchType is read here and in every later branch, so callers must supply the extra; any
		// value other than "doctor" selects the hospital search.
		if(searchType.equals("doctor")){
			textview_search.setHint("输入医生名称");
			// With no keyword, the fixed source string is sent; keyword searches send an empty
			// source instead.
			getDoctorlist("", pageIndex, true,"中国");
		}else{
			textview_search.setHint("输入医院名称");
			getHospitallist("", pageIndex, true,"中国");
		}
		initSearch();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent();
				// Rows are offset by one, so tapping the first data row (position 1) reads index
				// 0. Position 0 skips the lookup and returns an intent with no extras.
				if(position>0){
					position = position-1;
					if(searchType.equals("doctor")){
						intent.putExtra("result", doctors.get(position).getDoctorName());
						intent.putExtra("resultId", doctors.get(position).getDoctorId());
					}else{
						intent.putExtra("result", hospitals.get(position).getHospitalName());
						intent.putExtra("resultId", hospitals.get(position).getHospitalId());
					}
				}
				// RESULT_OK is returned even when no extras were added.
				setResult(RESULT_OK,intent);
				finish(); 
			}

		});
		freshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){
			@Override
			public void onPullDownToRefresh() {
				// Pull-down always restarts at page 1 with isRefresh true, so the callback clears
				// the list before adding results.
				pageIndex = 1;
				if(TextUtils.isEmpty(textview_search.getText().toString())){
					if(searchType.equals("doctor")){
						textview_search.setHint("输入医生名称");
						getDoctorlist("", pageIndex, true,"中国");
					}else{
						textview_search.setHint("输入医院名称");
						getHospitallist("", pageIndex, true,"中国");
					}
				}else{
					if(searchType.equals("doctor")){
						getDoctorlist(textview_search.getText().toString(), 1, true,"");
					}else{
						getHospitallist(textview_search.getText().toString(), 1, true,"");
					}
					
				}
				
			}
			@Override
			public void onPullUpToRefresh() {
				// isContinue reflects the last non-empty successful page. For example, with 25
				// records, page 2 keeps it 1 because 25 > 20, and page 3 sets it to 0.
				if(isContinue==1){
					pageIndex = pageIndex + 1;
					if(TextUtils.isEmpty(textview_search.getText().toString())){
						if(searchType.equals("doctor")){
							getDoctorlist("", pageIndex, false,"中国");
						}else{
							getHospitallist("", pageIndex, false,"中国");
						}
					}else{
						if(searchType.equals("doctor")){
							getDoctorlist(textview_search.getText().toString(), pageIndex, false,"");
						}else{
							getHospitallist(textview_search.getText().toString(), pageIndex, false,"");
						}
					}
				}else if (isContinue ==0) {
					ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_more_data));
					stopRefresh();
				}
			}
		});
		
	}
	
	
	
	//搜索
	private void initSearch() {
		// Shows the clear icon only for non-blank text and keeps the cursor at the end of the
		// input.
		textview_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!"".equals(s.toString().trim())) {
					iv_search_cancel.setVisibility(View.VISIBLE);  
					textview_search.setSelection(s.toString().length());
					ErrorLog.logError("============onTextChanged===============" + s.toString());
				}else {
					iv_search_cancel.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//为搜索输入框设置监听
		textview_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        textview_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Blank input returns false, so the action is not consumed. With input, true is
				// returned even when the network check stops the search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//进行相关搜索工作
					loading_nodata.setVisibility(View.GONE);
					KeyboardUtil.hideKeyboard(mContext, textview_search);
					String result = textview_search.getText().toString().trim();
					if ("".equals(result)) {
						ToastUtils.showShortToast(mContext, "请输入搜索关键字");
						return false;
					} else {
						// TYPE_UNKNOWN is the value treated as no connection here.
						if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
							ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
						} else {
							// 联网线程搜索
							showProgressDialog("");
							// A keyword search resets paging, so its results replace the current
							// list instead of extending it.
							pageIndex = 1;
							if(searchType.equals("doctor")){
								getDoctorlist(result, pageIndex, true,"");
							}else{
								getHospitallist(result, pageIndex, true,"");
							}
							freshList.setVisibility(View.VISIBLE);
						}
						return true;
					}
				}
				return false;
			}
		});
		
		// This second watcher only logs; both watchers run on every edit.
		textview_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ErrorLog.logError("s = " + s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_cancel:
			// Clearing the text also fires the first watcher, which hides this icon again.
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
	
	private void stopRefresh(){
		// Ends the pull-to-refresh indicator; it is called at the end of every success and failure
		// callback and in the no-more-data case.
		freshList.onRefreshComplete(false,true);
	}
	
	/**
	 * The final pageIndex parameter shadows the field, so the callbacks use it for the record
	 * check and reach the field through SearchDoctorListActivity.this.
	 */
	public void getDoctorlist(String inputdoctor, final int pageIndex,
			final boolean isRefresh,String source) {
		DoctorSearchRequest doctorsearchrequest = new DoctorSearchRequest(mContext,inputdoctor,pageIndex,source);
		doctorsearchrequest.sendRequst(new JRequestListener<MineFollow>() {			
			@Override
			public void onRequSuccess(ReturnData<MineFollow> returnData) {
				dismissProgressDialog();
				if (isRefresh) {
					// The list is cleared before the response is checked, so an empty page-1
					// result leaves it empty and shows the no-data view.
					doctors.clear();
				}
				if (returnData != null && returnData.getData().size() != 0) {
					int recordCount = returnData.getRecordCount();
					// Assumes ten records per page. For example, recordCount 25 on page 2 gives 25
					// > 20, so more pages remain; on page 3, 25 > 30 fails and isContinue becomes
					// 0.
					if(recordCount>pageIndex*10){
						isContinue = 1;
					}else {
						isContinue = 0;
					}
					doctors.addAll(returnData.getData());
					
					// Each non-empty response sets a new adapter over the same shared list. When
					// nothing new arrives, the existing adapter is only notified below.
					adapter = new SearchDoctorMoreAdapter(mContext, doctors);
					mListView.setAdapter(adapter);
				}	
				if (doctors.isEmpty()) {
					loading_nodata.setVisibility(View.VISIBLE);
					main_content.setVisibility(View.GONE);
				} else {
					DebugLog.debug("request>>>", "返回医生个数："+doctors.size());
					loading_nodata.setVisibility(View.GONE);
					main_content.setVisibility(View.VISIBLE);
				}
				stopRefresh();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onRequFail(boolean isCancel, Exception e,
					ReturnData<MineFollow> re) {

				dismissProgressDialog();
				// Only load-more requests roll back. For example, a failed page 3 sets the field
				// back to 2, so the next pull-up asks for page 3 again.
				if (!isRefresh) {
					SearchDoctorListActivity.this.pageIndex = pageIndex - 1;
				}
				// Every failure stops the refresh indicator.
				if (re != null) {
					ToastUtils.showShortToast(mContext, re.getMsg());
				}
				stopRefresh();
			}
		});
	}
	
	/**
	 * Mirrors getDoctorlist for the hospitals list and HospitalAdapter, with the same ten-per-page
	 * check and the same rollback on failure.
	 */
	public void getHospitallist(String inputhospital, final int pageIndex,
			final boolean isRefresh,String source) {
		HospitalSearchRequest hospitalRequest = new HospitalSearchRequest(mContext,inputhospital,pageIndex,source);
		hospitalRequest.sendRequst(new JRequestListener<Hospital>() {			
			@Override
			public void onRequSuccess(ReturnData<Hospital> returnData) {
				dismissProgressDialog();
				if (isRefresh) {
					hospitals.clear();
				}
				if (returnData != null && returnData.getData().size() != 0) {
					int recordCount = returnData.getRecordCount();
					if(recordCount>pageIndex*10){
						isContinue = 1;
					}else {
						isContinue = 0;
					}
					hospitals.addAll(returnData.getData());
					adapter_h = new HospitalAdapter(mContext, hospitals);
					mListView.setAdapter(adapter_h);
				}
				if (hospitals.isEmpty()) {
					loading_nodata.setVisibility(View.VISIBLE);
					main_content.setVisibility(View.GONE);
				} else {
					loading_nodata.setVisibility(View.GONE);
					main_content.setVisibility(View.VISIBLE);
				}
				stopRefresh();
				if (adapter_h != null) {
					adapter_h.notifyDataSetChanged();
				}
			}
			@Override
			public void onRequFail(boolean isCancel, Exception e,
					ReturnData<Hospital> re) {

				dismissProgressDialog();
				if (!isRefresh) {
					SearchDoctorListActivity.this.pageIndex = pageIndex - 1;
				}
				if (re != null) {
					ToastUtils.showShortToast(mContext, re.getMsg());
				}
				stopRefresh();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics receives mContext, which initView sets to this activity.
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	protected void doAfterReConnectNewWork() {

	}
}
