/*
 * Shows a four-page swipeable introduction built from one inflated layout, with a different
 * background image on each page. A row of dot indicators is kept in step with the selected page.
 * initView builds the pages, an indicator array of the same length and the adapter, and
 * onPageSelected then updates the enter button and the indicator backgrounds. Tapping the enter
 * button stores false under WelcomeActivity.First, opens TabHostFragmentActivity and finishes this
 * screen.
 */
package com.velnonix;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnonix.adapter.BasePagerAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private Context context;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private ImageView[] indicators = null;
	private List<View> viewList = new ArrayList<View>();
	private Button btnEnter;
	private ProtocolPrefs shareConfig;
	private LinearLayout indicatorLayout;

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

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initView() {

		setTitleVisible(true);

		context = this;
		shareConfig = new ProtocolPrefs(context);

		View viewOne = View.inflate(context, R.layout.adapter_guide, null);
		ImageView ivOne = (ImageView) viewOne.findViewById(R.id.guide_iv);

		View viewTwo = View.inflate(context, R.layout.adapter_guide, null);
		ImageView ivTwo = (ImageView) viewTwo.findViewById(R.id.guide_iv);

		View viewThree = View.inflate(context, R.layout.adapter_guide, null);
		ImageView ivThree = (ImageView) viewThree.findViewById(R.id.guide_iv);

		View viewFour = View.inflate(context, R.layout.adapter_guide, null);
		ImageView ivFour = (ImageView) viewFour.findViewById(R.id.guide_iv);
		// Only the fourth page's guide_btn_enter is looked up and wired, and onPageSelected
		// toggles its visibility.
		btnEnter = (Button) viewFour.findViewById(R.id.guide_btn_enter);
		btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// commit() writes the flag synchronously before the next screen starts.
				// WelcomeActivity reads the same key with a default of true.
				shareConfig.getPreferences().edit()
						.putBoolean(WelcomeActivity.First, false).commit();
				startActivity(new Intent(context, TabHostFragmentActivity.class));
				// finish() takes the guide off the back stack, so Back from the tab host does not
				// return here.
				finish();
			}
		});

		ivOne.setBackgroundResource(R.drawable.guide_1);
		ivTwo.setBackgroundResource(R.drawable.guide_2);
		ivThree.setBackgroundResource(R.drawable.guide_3);
		ivFour.setBackgroundResource(R.drawable.guide_4);
		viewList.add(viewOne);
		viewList.add(viewTwo);
		viewList.add(viewThree);
		viewList.add(viewFour);

		viewPager = (ViewPager) findViewById(R.id.guide_viewpage);

		indicatorLayout = (LinearLayout) findViewById(R.id.guide_indicator);

		// There is one indicator per page. Only index 0 starts as indicators_now, which matches
		// the pager's first page.
		indicators = new ImageView[viewList.size()];
		for (int i = 0; i < viewList.size(); i++) {
			indicators[i] = new ImageView(context);
			indicators[i].setBackgroundResource(R.drawable.indicators_default);
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.indicators_now);
			}
			indicatorLayout.addView(indicators[i]);

		}

		pagerAdapter = new BasePagerAdapter(viewList);
		viewPager.setAdapter(pagerAdapter);
		// With this activity as the page listener, each page change drives the enter button and
		// the indicators through onPageSelected.
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With four pages, position 3 shows the enter button and positions 0 to 2 make it
		// INVISIBLE, which keeps its layout space. The indicator row is set visible in both
		// branches.
		if (position == viewList.size() - 1) {
			btnEnter.setVisibility(View.VISIBLE);
			indicatorLayout.setVisibility(View.VISIBLE);
		} else {
			btnEnter.setVisibility(View.INVISIBLE);
			indicatorLayout.setVisibility(View.VISIBLE);
		}
		// Each pass marks indicators[position] as current and resets every other index to default.
		// For example, position 2 leaves only indicators[2] as indicators_now.
		for (int i = 0; i < indicators.length; i++) {
			indicators[position]
					.setBackgroundResource(R.drawable.indicators_now);
			if (position != i) {
				indicators[i]
						.setBackgroundResource(R.drawable.indicators_default);
			}
		}

	}

}
