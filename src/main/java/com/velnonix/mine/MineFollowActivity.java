/*
 * Hosts three followed-item lists (user, doctor, hospital fragments) in a ViewPager, with three
 * text tabs above it. A tab click moves the pager to that tab's index. Each page change, whether
 * from a swipe or a click, comes back through the page-change listener, which recolours the tabs.
 * So the fragment order in the pager and the 0/1/2 tab indices must stay aligned. Umeng analytics
 * pause and resume calls are paired with the activity lifecycle.
 */
package com.velnonix.mine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velnonix.adapter.CircleViewPagerAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.doctor.FollowDoctorFragment;
import com.velnonix.doctor.FollowHospitalFragment;
import com.velnonix.napp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MineFollowActivity extends BaseActivity {
	private Context mContext;
	private TextView tv_user;
	private TextView tv_doctor;
	private TextView tv_hospital;
	
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;



	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine_follow_layout;
	}

	@Override
	public void initView() {
		setCenterTitleText("我的关注");
		mContext = this;
		
		tv_user = (TextView)findViewById(R.id.tv_user);
		tv_doctor = (TextView)findViewById(R.id.tv_doctor);
		tv_hospital = (TextView)findViewById(R.id.tv_hospital);
		// Tab indices 0, 1 and 2 are page positions in fragmentList, so reordering the fragments
		// means renumbering these listeners.
		tv_user.setOnClickListener(new FollowTabClickListener(0));
		tv_doctor.setOnClickListener(new FollowTabClickListener(1));
		tv_hospital.setOnClickListener(new FollowTabClickListener(2));
		InitViewPager();
		
	}

	@Override
	protected void initData() {
	}
	
	/**
	 * Builds the three fragments in tab order and hands them to the pager adapter. Must run after
	 * the tab views are looked up, because the page-change listener it attaches recolours those
	 * views.
	 */
	public void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.circle_viewpager);
		fragmentList = new ArrayList<Fragment>();
		UserFragment userFragment = new UserFragment();
		FollowDoctorFragment doctorFragment = new FollowDoctorFragment();
		FollowHospitalFragment hospitalFragment = new FollowHospitalFragment();
				
		fragmentList.add(userFragment);
		fragmentList.add(doctorFragment);
		fragmentList.add(hospitalFragment);
		mViewPager.setAdapter(new CircleViewPagerAdapter(getSupportFragmentManager(),fragmentList));
		mViewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so it is not called for that first
		// page; the starting tab colours are whatever the views already have.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	        @Override
	        public void onPageSelected(int index) {
	        	// Every tab is first reset to the grey colour, then only the selected index is
	        	// highlighted, so exactly one tab stands out; an index outside 0–2 leaves all
	        	// three grey.
	        	resetTextViewColor();
	   		 	switch (index) {
		   		 	case 0:
		   		 		tv_user.setTextColor(getResources().getColor(R.color.color_ff507f));
		   				break;
		   			case 1:
		   				tv_doctor.setTextColor(getResources().getColor(R.color.color_ff507f));
		   		        break;
		   			case 2:
		   				tv_hospital.setTextColor(getResources().getColor(R.color.color_ff507f));
		   		        break;
	   		 	
	   		 	}
	   		 	}

	        @Override
	        public void onPageScrollStateChanged(int arg0) {

	        }

	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        }

	    }
	
	 /**
	  * Only moves the pager; the colour change happens afterwards in onPageSelected, so clicks and
	  * swipes share one highlighting path.
	  */
	 public class FollowTabClickListener implements View.OnClickListener {
	 	private int position = 0;

	 	public FollowTabClickListener(int i) {
	 		position = i;
	 	}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(position);
	   	}
	 }
	 
	 private void resetTextViewColor() {
		 tv_user.setTextColor(getResources().getColor(R.color.color_4e4e4e));
		 tv_doctor.setTextColor(getResources().getColor(R.color.color_4e4e4e));
		 tv_hospital.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	 }

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session for this screen opens
		// and closes with the activity.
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
