/*
 * Search screen that looks up doctors and hospitals by one keyword. initView wires the views, and
 * initData then loads the hot-search terms into a grid. Tapping a term, or submitting the keyboard
 * search action, calls getSearch. getSearch fills two inline lists from the first SearchEntity of
 * the response. Each list has a "more" row that opens SearchDoctorActivity or
 * SearchHospitalActivity, passing the keyword under "key". The hot-search grid is hidden while
 * results show and comes back whenever the input becomes blank. getHotSearch and getSearch use
 * fields set in initView, so initView must run first.
 */
package com.velnonix.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velnonix.adapter.HDHotSearchAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.HospitalAndDiseaseSearchRequest;
import com.velnonix.request.HotSearchRequest;
import com.velnonix.doctor.DoctorDetailActivity;
import com.velnonix.doctor.HospitalDetailActivity;
import com.velnonix.entity.Doctor;
import com.velnonix.entity.Hospital;
import com.velnonix.entity.SearchEntity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.KeyboardUtil;
import com.velnonix.util.ErrorLog;
import com.velnonix.util.NetworkType;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @file SearchDoctorHospitalActivity.java
 * @brief 医生 医院 查询结果
 */
public class SearchDoctorHospitalActivity extends BaseActivity implements OnClickListener {

	/**
	 * Backing list of hot terms, the same instance given to hotSearchAdapter; getHotSearch appends
	 * to it and the grid click reads terms from it by position.
	 */
	private List<String> hotlist;
	private HDHotSearchAdapter hotSearchAdapter;
	private LinearLayout hot_search_layout;
	private GridView hotGridView;
	private Context mContext;
	/**
	 * Cleared on every successful search response; only its first element is ever rendered.
	 */
	private List<SearchEntity> searchlist;// 搜索获得的数据
	/**
	 * ll_doctorList and ll_hositalList are whole sections shown or hidden per result;
	 * doctor_ll_item and hosital_ll_item hold the inflated rows and are emptied before each
	 * refill.
	 */
	private LinearLayout ll_doctorList, ll_hositalList, doctor_ll_item, hosital_ll_item;
	private RelativeLayout rl_doctor_more, rl_hosital_more;// 跳转更多
	private View main_content;
	private RelativeLayout loading_nodata;// 无数据布局
	private TextView tv_nodata;// 无数据提示
	private TextView search_cancel;
	private EditText textview_search;// 输入栏
	private ImageView iv_search_cancel;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_seach_d_h_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		hotlist = new ArrayList<String>();
		searchlist = new ArrayList<SearchEntity>();
		// 控件初始化
		main_content = (FrameLayout) findViewById(R.id.main_content);
		loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
		// Stays hidden until a search returns neither doctors nor hospitals, and is hidden again
		// by the clear icon.
		loading_nodata.setVisibility(View.GONE);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
		iv_search_cancel.setOnClickListener(this);
		search_cancel.setOnClickListener(this);
		hot_search_layout = (LinearLayout) findViewById(R.id.hot_search_layout);
		textview_search = (EditText) findViewById(R.id.textview_search);
		textview_search.setOnClickListener(this);
		hotSearchAdapter = new HDHotSearchAdapter(mContext, hotlist);
		hotGridView = (GridView) findViewById(R.id.hot_gridView);
		hotGridView.setAdapter(hotSearchAdapter);
		ll_doctorList = (LinearLayout) findViewById(R.id.ll_doctorList);
		ll_hositalList = (LinearLayout) findViewById(R.id.ll_hositalList);
		doctor_ll_item = (LinearLayout) findViewById(R.id.doctor_ll_item);
		hosital_ll_item = (LinearLayout) findViewById(R.id.hosital_ll_item);
		// 跳转更多
		rl_doctor_more = (RelativeLayout) findViewById(R.id.rl_doctor_more);
		rl_hosital_more = (RelativeLayout) findViewById(R.id.rl_hosital_more);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// 设置gridView的点击事件
		hotGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText below fires the first text watcher; for non-empty text it only shows the
				// clear icon, so the grid stays hidden while the search runs.
				hot_search_layout.setVisibility(View.GONE);
				textview_search.setText(hotlist.get(position));
				// 隐藏
				KeyboardUtil.hideKeyboard(mContext, textview_search);
				showProgressDialog("");
				// Unlike the keyboard path, this path does not check NetworkType before sending
				// the request.
				getSearch(hotlist.get(position));
			}
		});
		initSearch();
	}

	/**
	 * @method initSearch
	 * @brief 搜索框
	 */
	private void initSearch() {
		// 监听输入框内容变化
		textview_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input counts as empty: typing "  " hides the clear icon and
				// brings the hot-search grid back.
				if (!"".equals(s.toString().trim())) {
					iv_search_cancel.setVisibility(View.VISIBLE);
					// Moves the cursor to the end, which matters when text is set in code, such as
					// a tapped hot term.
					textview_search.setSelection(s.toString().length());
				} else {
					iv_search_cancel.setVisibility(View.GONE);
					hot_search_layout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});
		// Makes the keyboard show a search action so that actionId matches IME_ACTION_SEARCH
		// below.
		textview_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		textview_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Accepts the search action, the send action, or a hardware Enter key (event is
				// null for plain IME actions, hence the null check).
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					KeyboardUtil.hideKeyboard(mContext, textview_search);
					String str = textview_search.getText().toString().trim();
					if (!"".equals(str)) {
						// A netType of TYPE_UNKNOWN is treated as no connection. No request is sent in that
						// case.
						if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
							hot_search_layout.setVisibility(View.GONE);
							showProgressDialog("");
							getSearch(str);
						} else {
							ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
						}
						// The event is consumed only for non-empty input; blank input shows a
						// toast and falls through to return false.
						return true;
					} else {
						ToastUtils.showShortToast(mContext, "请输入搜索关键字");
					}
				}
				return false;
			}

		});
		// A second watcher that only logs each change; it runs alongside the first and does not
		// affect the UI.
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
		// 获取热门搜索
		getHotSearch();
	}

	@Override
	public void onClick(View v) {
		// textview_search is also routed here but has no case, so its clicks reach default and do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_search_cancel:
			// Clearing the text triggers the first watcher, which hides this icon and shows the
			// hot-search grid again.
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

	/**
	 * @method getHotSearch
	 * @brief 获取热搜
	 */
	public void getHotSearch() {
		// The grid is shown before the request returns and stays empty until onRequSuccess fills
		// hotlist.
		hot_search_layout.setVisibility(View.VISIBLE);
		new HotSearchRequest(mContext).sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> response) {
				if (response != null) {
					// The server returns the terms as one comma-separated string; each piece is
					// appended without clearing hotlist, so a second call would add the terms
					// again.
					String[] str_array = StringUtils.splitByComma(response.getHotSearch());
					for (int i = 0; i < str_array.length; i++) {
						hotlist.add(str_array[i]);
					}
					hotSearchAdapter.refresh(hotlist);
				}
			}

			@Override
			public void onRequFail(boolean netConnect, Exception ex, ReturnData<String> response) {
				// A failure with a null response shows nothing to the user.
				if (response != null) {
					ToastUtils.showShortToast(mContext, response.getMsg());
				}
			}
		});
	};

	/***
	 * @method getSearch
	 * @param keyword
	 * @brief 获取搜索的内容
	 */
	public void getSearch(final String keyword) {
		new HospitalAndDiseaseSearchRequest(mContext, keyword).sendRequst(new JRequestListener<SearchEntity>() {
			@Override
			public void onRequSuccess(ReturnData<SearchEntity> response) {
				// Closes the progress dialog that each caller opens before calling getSearch.
				dismissProgressDialog();
				searchlist.clear();
				// With a null response or empty data, only searchlist is cleared; the rows and
				// sections from the previous search stay on screen.
				if (response != null && response.getData().size() != 0) {
					searchlist.addAll(response.getData());
					searchlist.get(0).getCouponList();
					// Rows are removed before refilling so that repeated searches replace rows
					// instead of stacking them.
					doctor_ll_item.removeAllViews();
					hosital_ll_item.removeAllViews();
					final SearchEntity searchEntity = searchlist.get(0);
					// When both lists are empty, the no-data layout replaces the whole content
					// area; tv_nodata's text is not changed here.
					if (searchEntity.getDoctorList().size() <= 0 && searchEntity.getHospitalList().size() <= 0) {// 没有数据
						loading_nodata.setVisibility(View.VISIBLE);
						main_content.setVisibility(View.GONE);
					} else {
						// 隐藏无数据布局
						loading_nodata.setVisibility(View.GONE);
						// 显示内容布局
						main_content.setVisibility(View.VISIBLE);
					}
					if (searchEntity.getDoctorList().size() > 0) {// 医生有数据
						ll_doctorList.setVisibility(View.VISIBLE);
						addDoctorList(doctor_ll_item, searchEntity.getDoctorList());// 添加内容
						// The listener is replaced on each search, so "more" always carries the
						// latest keyword.
						rl_doctor_more.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, SearchDoctorActivity.class);
								intent.putExtra("key", keyword);
								startActivity(intent);
							}
						});
					} else {// 无数据
						ll_doctorList.setVisibility(View.GONE);
					}
					// Same handling as the doctor section above, but for hospitals.
					if (searchEntity.getHospitalList().size() > 0) {// 医院有数据
						ll_hositalList.setVisibility(View.VISIBLE);
						addHospitalList(hosital_ll_item, searchEntity.getHospitalList());// 添加内容
						rl_hosital_more.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, SearchHospitalActivity.class);
								intent.putExtra("key", keyword);
								startActivity(intent);
							}
						});
					} else {// 无数据
						ll_hositalList.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onRequFail(boolean netConnect, Exception ex, ReturnData<SearchEntity> response) {
				dismissProgressDialog();
				if (response != null) {
					ToastUtils.showShortToast(mContext, response.getMsg());
				}
			}
		});
	}

	/**
	 * @method addDoctorList
	 * @param ll
	 * @param doctorList
	 * @brief 医生
	 */
	private void addDoctorList(LinearLayout ll, final List<Doctor> doctorList) {
		// Inflates one row per doctor with no cap and appends the rows to ll in list order; each
		// row's tag is its index.
		int size = doctorList.size();
		for (int i = 0; i < size; i++) {
			View mItem = LayoutInflater.from(mContext).inflate(R.layout.search_item_doctor_layout, null);
			TextView tv_name = (TextView) mItem.findViewById(R.id.tv_name);
			TextView tv_job = (TextView) mItem.findViewById(R.id.tv_job);
			TextView tv_hospitalname = (TextView) mItem.findViewById(R.id.tv_hospitalname);
			ImageView iv_usericon = (ImageView) mItem.findViewById(R.id.iv_usericon);
			ImageView iv_authentication = (ImageView) mItem.findViewById(R.id.iv_authentication);
			RelativeLayout searchitem_rl = (RelativeLayout) mItem.findViewById(R.id.searchitem_rl);
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mItem.setLayoutParams(param);
			mItem.setTag(i);
			final Doctor doctor = doctorList.get(i);
			tv_name.setText(doctor.getDoctorName());
			tv_job.setText(doctor.getJobTitle());
			tv_hospitalname.setText(doctor.getHospitalName());
			// A credit level of 3 or more shows the verified badge; for example, level 2 hides it.
			if (doctor.getCreditLevel() >= 3) {
				// 可信
				iv_authentication.setVisibility(View.VISIBLE);
			} else {
				iv_authentication.setVisibility(View.GONE);
			}
			// 加载头像
			ImageLoaderUtil.displayImageCached(doctor.getUserFace(), iv_usericon, R.color.default_pic);
			// 设置点击事件
			searchitem_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, DoctorDetailActivity.class);
					// doctor is a final copy taken in each iteration, so every row opens the
					// detail screen for its own doctor.
					intent.putExtra("doctorId", doctor.getDoctorId());
					mContext.startActivity(intent);
				}
			});
			ll.addView(mItem);
		}
	}

	/***
	 * @method addHospitalList
	 * @param ll
	 * @param hospitallist
	 * @brief 医院
	 */
	private void addHospitalList(LinearLayout ll, List<Hospital> hospitallist) {
		// Builds rows the same way as addDoctorList, one inflated item per hospital appended in
		// order.
		int size = hospitallist.size();
		for (int i = 0; i < size; i++) {

			View mItem = LayoutInflater.from(mContext).inflate(R.layout.search_item_hospital_layout, null);
			ImageView iv_team_userface = (ImageView) mItem.findViewById(R.id.iv_team_userface);// 医院头像
			ImageView iv_authentication = (ImageView) mItem.findViewById(R.id.iv_authentication);// 是否通过验证
			TextView tv_hospital_name = (TextView) mItem.findViewById(R.id.tv_hospital_name);
			TextView tv_hospital_address = (TextView) mItem.findViewById(R.id.tv_hospital_address);
			RatingBar rb_hospital_evaluation = (RatingBar) mItem.findViewById(R.id.rb_hospital_evaluation);
			RelativeLayout rl_team_item = (RelativeLayout) mItem.findViewById(R.id.rl_team_item);
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mItem.setLayoutParams(param);
			mItem.setTag(i);
			final Hospital hospital = hospitallist.get(i);
			ImageLoaderUtil.displayImageCached(hospital.getUserFace(), iv_team_userface, R.color.default_pic);
			tv_hospital_name.setText(hospital.getHospitalName());// 医院名
			// The address is inserted into the hospital_address format string rather than shown
			// raw.
			tv_hospital_address.setText(mContext.getString(R.string.hospital_address, hospital.getAddress()));// 具体位置
			if (hospital.getCreditLevel() >= 3) {
				// 可信
				iv_authentication.setVisibility(View.VISIBLE);
			} else {
				iv_authentication.setVisibility(View.GONE);
			}
			// 加载评分信息
			rb_hospital_evaluation.setRating(hospital.getCommentScore());
			rl_team_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, HospitalDetailActivity.class);
					intent.putExtra("hospitalId", hospital.getHospitalId());
					mContext.startActivity(intent);
				}
			});
			ll.addView(mItem);
		}
	}

	/**
	 * Nothing is reloaded when the network comes back on this screen.
	 */
	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs each onResume paired with the onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
