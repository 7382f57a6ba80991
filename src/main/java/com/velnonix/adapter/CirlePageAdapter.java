/*
 * Feeds a ViewPager from a list of ready-made Views, where each page's key object is the View
 * itself. instantiateItem adds the view to the pager, destroyItem removes it, and isViewFromObject
 * matches by identity. getItemPosition looks a view up in the current list, so after setData any
 * view missing from the new list is reported as POSITION_NONE and dropped by the pager. With more
 * than one page, each page is narrower than the pager so the next one shows at the edge.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class CirlePageAdapter extends PagerAdapter {

	private Context mContext;
	private List<View> views = null;

	public CirlePageAdapter(Context context, List<View> v) {
		this.mContext = context;
		this.views = v;
	}

	public void setData(List<View> v) {
		this.views = v;
		this.notifyDataSetChanged();
	}
	
	/**
	 * <p>
	 * 消除指定位置的页卡
	 * </p>
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		// The object is the View that instantiateItem returned for this position.
		View v = (View) object;
		if (v != null) {
			((ViewPager) container).removeView(v);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		// A view still in the list keeps its current index, while one that setData removed gets
		// POSITION_NONE so the pager destroys it.
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// The returned key is the View itself, which is why isViewFromObject can compare with ==.
		return views.get(position);
	}
	
	@Override
	public float getPageWidth(int position) {
		// With two or more pages each takes 90% of the pager width, leaving 10% of the
		// neighbouring page visible. A single page fills the full width.
		if(views.size()>1){
			return 0.9f;
		}else{
			return 1.0f;
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
