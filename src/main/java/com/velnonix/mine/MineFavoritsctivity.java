/*
 * Hosts two tabs in a ViewPager: the favorite posts fragment at index 0 and the favorite coupons
 * fragment at index 1. Tapping a tab label jumps the pager to that index. Each page change
 * repaints both labels in the default color and then highlights the selected one. The indexes used
 * in TabClickListener, fragmentList and onPageSelected must stay in the same order.
 */
package com.velnonix.mine;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velnonix.adapter.CircleViewPagerAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的收藏下的帖子和优惠卷
 */
public class MineFavoritsctivity extends BaseActivity {
	protected static final String TAG = MineFavoritsctivity.class.getName();

	private Context mContext;

	private TextView tv_post;

	private TextView tv_coupon;


	// viewpager参数
	private ViewPager mViewPager;

	private ArrayList<Fragment> fragmentList;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mine_favorits_layout;
	}

	@Override
	public void initView() {
		setCenterTitleText("我的收藏");
		mContext = this;
		tv_post = (TextView) findViewById(R.id.tv_post);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_post.setOnClickListener(new TabClickListener(0));
		tv_coupon.setOnClickListener(new TabClickListener(1));
		InitViewPager();
	}
	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}


	/**
	 * Binds a tab label to the fixed pager index given at construction.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * 初始化Viewpager数据源
	 */
	public void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.circle_viewpager);
		fragmentList = new ArrayList<Fragment>();
		MinePostFragment minePostFragment = new MinePostFragment();
		MineCouponFragment mineCouponFragment = new MineCouponFragment();

		// The order of adding fixes the page indexes: posts are 0 and coupons are 1.
		fragmentList.add(minePostFragment);
		fragmentList.add(mineCouponFragment);
		mViewPager.setAdapter(new CircleViewPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 切换viewpage重置导航条
	 */
	private void resetTextViewColor() {
		// Both labels are reset first so that only the selected one keeps the highlight color.
		tv_post.setTextColor(getResources().getColor(R.color.color_4e4e4e));
		tv_coupon.setTextColor(getResources().getColor(R.color.color_4e4e4e));
	}

	public class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			resetTextViewColor();
			// Any index other than 0 or 1 leaves both labels in the default color.
			switch (arg0) {
				case 0:
					tv_post.setTextColor(getResources().getColor(R.color.color_ff507f));
					break;
				case 1:
					tv_coupon.setTextColor(getResources().getColor(R.color.color_ff507f));
					break;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the Umeng analytics session, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
