package com.velnonix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager over a list of fragments, one page per fragment, in list order (tabbed screens: circle tab,
 * circle detail, doctor/hospital list, my messages, follows and favourites).
 */
public class CircleViewPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public CircleViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
