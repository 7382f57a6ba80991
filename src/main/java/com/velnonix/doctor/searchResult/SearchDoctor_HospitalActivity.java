/*
 * Hosts a search box above a two-tab pager whose pages are the doctor and hospital result
 * fragments. setPager creates both fragments in initView, before initSearch installs the keyboard
 * search action that hands the trimmed keyword to each fragment's setKey. A text watcher shows the
 * results pane for non-blank text and hides it for blank text. The clear icon empties the box, and
 * the cancel label closes the screen. initData fetches the hot search terms once into hotlist,
 * which hotSearchAdapter wraps.
 */
package com.velnonix.doctor.searchResult;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.HDHotSearchAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.SearchEntity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.HotSearchRequest;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.KeyboardUtil;
import com.velnonix.util.NetworkType;
import com.pelsaria.velnonix.utils.StringUtils;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchDoctor_HospitalActivity extends BaseActivity implements View.OnClickListener {

	private TextView search_cancel;
	private Context mContext;
	private View main_content;
	private List<SearchEntity> searchlist;
	// 热门搜索
	private HDHotSearchAdapter hotSearchAdapter;
	private List<String> hotlist;
	/**
	 * Both fragments are assigned in setPager and must be non-null before the search action runs.
	 */
	private DoctorListFragment doctor;
	private HospitalListFragment hospital;
	private EditText textview_search;
	private ImageView iv_search_cancel;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private RelativeLayout loading_nodata;
	private TextView tv_nodata;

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
		main_content = (FrameLayout) findViewById(R.id.main_content);
		loading_nodata = (RelativeLayout) findViewById(R.id.loading_nodata);
		// Starts hidden and is hidden again by the clear icon. Nothing else shown here makes it
		// visible.
		loading_nodata.setVisibility(View.GONE);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
		iv_search_cancel.setOnClickListener(this);
		search_cancel.setOnClickListener(this);
		textview_search = (EditText) findViewById(R.id.textview_search);
		textview_search.setOnClickListener(this);
		hotSearchAdapter = new HDHotSearchAdapter(mContext, hotlist);
		initTabViews();
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// Must come before initSearch, because the search action calls setKey on the fragments
		// created here.
		getSearch("");
		initSearch();
	}

	/**
	 * 初始化Tab设置
	 */
	private void initTabViews() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setIndicatorHeight(2);
		tabs.setDividerColorResource(R.color.bg_white);
		tabs.setTextColorResource(R.color.color_4e4e4e);
		// The tab text size is converted from 15 density-independent units to pixels for the
		// current screen.
		tabs.setTextSize(DensityUtil.dipToPx(mContext, 15.0F));
		tabs.setSelectedTextColorResource(R.color.color_ff507f);
		tabs.setUnderlineColorResource(R.color.nullable);
		tabs.setIndicatorColorResource(R.color.nullable);
	}

	/**
	 * 搜索输入框的监听
	 */
	private void initSearch() {
		textview_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text made only of whitespace counts as empty, which hides both the results pane
				// and the clear icon.
				if (!"".equals(s.toString().trim())) {
					main_content.setVisibility(View.VISIBLE);
					iv_search_cancel.setVisibility(View.VISIBLE);
					// Moves the cursor to the end of the text after each change.
					textview_search.setSelection(s.toString().length());
				} else {
					iv_search_cancel.setVisibility(View.GONE);
					main_content.setVisibility(View.GONE);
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Any other action returns false and
				// is left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					KeyboardUtil.hideKeyboard(mContext, textview_search);
					String keyword = textview_search.getText().toString().trim();
					// A blank keyword shows a toast and falls through to return false, leaving the
					// action unconsumed.
					if ("".equals(keyword)) {
						ToastUtils.showShortToast(mContext, "请输入搜索关键字");
					} else {
						// Both tabs receive the same keyword, and each fragment's setKey restarts
						// its own results from page 1.
						if (NetworkType.currentNetworkType != NetworkType.TYPE_UNKNOWN) {
							main_content.setVisibility(View.VISIBLE);
							doctor.setKey(keyword);
							hospital.setKey(keyword);
						} else {
							ToastUtils.showShortToast(mContext, "网络连接错误，请检查网络");
						}
						// Returned for any non-blank keyword, whether the request was sent or the
						// offline toast was shown.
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
				// Setting empty text also fires the watcher, which hides the clear icon and the
				// results pane. loading_nodata is hidden separately.
				textview_search.setText("");
				main_content.setVisibility(View.GONE);
				loading_nodata.setVisibility(View.GONE);
				break;
			case R.id.search_cancel:
				finish();
				break;
		}
	}

	/**
	 * 热门搜索的请求
	 */
	public void getHotSearch() {
		new HotSearchRequest(mContext).sendRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> result) {
				if (result != null) {
					// Splits the comma-separated hot search string and appends each term to
					// hotlist. The list is not cleared first, so repeated calls would add to the
					// existing entries.
					String strs[] = StringUtils.splitByComma(result.getHotSearch());
					for (int i = 0; i < strs.length; i++) {
						hotlist.add(strs[i]);
					}
					hotSearchAdapter.refresh(hotlist);
				}
			}

			@Override
			public void onRequFail(boolean isCanceled, Exception error, ReturnData<String> result) {
				// A failure without a server result shows nothing to the user.
				if (result != null) {
					ToastUtils.showShortToast(mContext, result.getMsg());
				}
			}
		});
	}

	// 搜索结果的标签标题
	private String[] TITLES = { "医生", "医院" };

	/**
	 * Each call creates new fragment instances and a new adapter. Doctor comes first and hospital
	 * second, matching the order of TITLES.
	 */
	private void setPager(String keyword) {
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		doctor = new DoctorListFragment();
		hospital = new HospitalListFragment();
		list.add(doctor);
		list.add(hospital);
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), list));
		tabs.setViewPager(viewPager);
		// Setting the limit to the page count keeps both result fragments created while the other
		// tab is showing.
		viewPager.setOffscreenPageLimit(TITLES.length);
	}

	/**
	 * The adapter takes pages from dataList but takes the count and titles from TITLES. dataList
	 * therefore needs at least TITLES.length entries, in the same order.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> dataList;

		public myPagerAdapter(FragmentManager fm, ArrayList<Fragment> dataList) {
			super(fm);
			this.dataList = dataList;
		}

		@Override
		public Fragment getItem(int position) {
			return this.dataList.get(position);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

	}

	public void getSearch(final String keyword) {
		// The only caller passes an empty string, and setPager rebuilds the tabs without reading
		// the keyword.
		setPager(keyword);
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}


	/**
	 * 页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to Umeng analytics. It is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	/**
	 * 页面统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
