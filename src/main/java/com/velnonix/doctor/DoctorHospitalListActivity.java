/*
 * Shows a two-page swipeable screen with a DoctorFragment on page 0 and a HospitalFragment on page
 * 1, under two tab labels that each have a cursor bar. initView reads the "type" extra as the
 * starting page, wires the back and search buttons, builds the pager and styles the tabs for that
 * page. After start-up, tapping a tab only moves the pager. The page-change listener then restyles
 * the tabs, so the highlight always follows the pager position. Umeng analytics sessions are
 * opened in onResume and closed in onPause.
 */
package com.velnonix.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velnonix.adapter.CircleViewPagerAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.doctor.searchResult.SearchDoctor_HospitalActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 机构/医生列表页面
 */
public class DoctorHospitalListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = DoctorHospitalListActivity.class.getName();

	private Context mContext;
	private UserInfoPrefs sharePre;
	// 顶部选项卡
	private TextView tv_search, tv_doctor, tv_hospital, iv_doctor_cursor, iv_hospital_cursor;
	// 左移icon
	private TextView tv_left;
	// 分页显示
	private ViewPager mViewPager;
	// ViewPager的数据源
	private ArrayList<Fragment> fragmentList;
	/**
	 * Starting page index taken from the "type" extra. 0 opens the doctor page and 1 the hospital
	 * page. For any other value setTabPressedBg matches no case and leaves the tabs unstyled.
	 */
	private int type = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doctor_hospital_list_layout;
	}

	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		sharePre = new UserInfoPrefs(mContext);
		// Must be read before initViewPager and setTabPressedBg, because both receive it.
		type = getIntent().getIntExtra("type", 0);
		tv_left = (TextView) findViewById(R.id.tv_doctor_left);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_left.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_doctor = (TextView) findViewById(R.id.tv_doctor);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_doctor.setOnClickListener(new TabClickListener(0));
		tv_hospital.setOnClickListener(new TabClickListener(1));
		iv_doctor_cursor = (TextView) findViewById(R.id.tv_doctor_cursor);
		iv_hospital_cursor = (TextView) findViewById(R.id.tv_hospital_cursor);
		initViewPager(type);
		setTabPressedBg(type);
	}

	@Override
	protected void initData() {
	}

	/**
	 * The order in which fragments are added fixes the page indexes: doctor is 0 and hospital is
	 * 1. TabClickListener(0)/(1) and the switch cases rely on this order. The page-change listener
	 * is attached only after setCurrentItem, so the starting page fires no onPageSelected. For
	 * that reason initView styles the tabs itself through setTabPressedBg.
	 */
	public void initViewPager(int type) {
		mViewPager = (ViewPager) findViewById(R.id.vp_hosiptal_doctor);
		fragmentList = new ArrayList<Fragment>();
		DoctorFragment doctorFragment = new DoctorFragment();
		HospitalFragment hospitalFragment = new HospitalFragment();
		fragmentList.add(doctorFragment);
		fragmentList.add(hospitalFragment);

		// 给ViewPager设置适配器
		mViewPager.setAdapter(new CircleViewPagerAdapter(getSupportFragmentManager(), fragmentList));
		// 设置ViewPager的默认项
		mViewPager.setCurrentItem(type);
		// 设置ViewPager改变监听
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 重置Tab按钮状态
	 */
	@SuppressLint("NewApi")
	private void resetTextViewColor() {
		// Puts both tabs into the unselected style: 15sp pale text and the light cursor colour.
		// After this, onPageSelected only has to restyle the selected tab.
		tv_doctor.setTextColor(getResources().getColor(R.color.color_ffdae4));
		tv_hospital.setTextColor(getResources().getColor(R.color.color_ffdae4));
		iv_doctor_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff618c));
		iv_hospital_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff618c));
		tv_doctor.setTextSize(15);
		tv_hospital.setTextSize(15);
	}

	/**
	 * 设置选中Tab的状态
	 */
	@SuppressLint("NewApi")
	private void setTabPressedBg(int position) {
		// Unlike onPageSelected, this sets both tabs explicitly in one pass without calling
		// resetTextViewColor first.
		switch (position) {
		case 0:
			tv_doctor.setTextColor(getResources().getColor(R.color.text_white));
			tv_doctor.setTextSize(18);
			tv_hospital.setTextSize(15);
			tv_hospital.setTextColor(getResources().getColor(R.color.color_ffdae4));
			iv_doctor_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff2d66));
			iv_hospital_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff618c));
			break;
		case 1:
			tv_doctor.setTextColor(getResources().getColor(R.color.color_ffdae4));
			tv_hospital.setTextColor(getResources().getColor(R.color.text_white));
			tv_hospital.setTextSize(18);
			tv_doctor.setTextSize(15);
			iv_doctor_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff618c));
			iv_hospital_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff2d66));
			break;
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_doctor_left:// 左上角icon
			// Back icon closes this screen.
			finish();
			break;
		case R.id.tv_search:// 搜索
			startActivity(new Intent(mContext, SearchDoctor_HospitalActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 配置选项卡切换Listener
	 */
	public class TabClickListener implements View.OnClickListener {
		/**
		 * Pager index this tab moves to: 0 for doctor, 1 for hospital.
		 */
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Styling is not done here. It happens in MyOnPageChangeListener when the pager
			// reports the new page, so a tap on the tab that is already selected changes nothing.
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 选项卡页面改变Listener
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int position) {
			// Resets both tabs first, then highlights only the selected one. Selecting page 1, for
			// example, leaves the doctor tab pale at 15sp and makes the hospital tab white at 18sp
			// with the dark cursor.
			resetTextViewColor();
			switch (position) {
			case 0:
				tv_doctor.setTextColor(getResources().getColor(R.color.text_white));
				tv_doctor.setTextSize(18);
				iv_doctor_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff2d66));
				break;
			case 1:
				tv_hospital.setTextColor(getResources().getColor(R.color.text_white));
				tv_hospital.setTextSize(18);
				iv_hospital_cursor.setBackgroundColor(getResources().getColor(R.color.color_ff2d66));
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session covers only the time
		// the screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
