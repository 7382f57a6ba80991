package com.velnonix.view.Tag;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout, one per item of the list, and the positions shown
 * as selected. Changes reach the layout through notifyDataChanged.
 */
public abstract class TagAdapter<T> {
	private final List<T> mData;
	private final Set<Integer> mSelected = new HashSet<Integer>();
	// The layout showing this adapter; told to build its tags again on notifyDataChanged.
	private Runnable mOnChanged;

	public TagAdapter(List<T> data) {
		mData = data;
	}

	/**
	 * The view of one tag; parent is the layout it will be added to.
	 */
	public abstract View getView(FlowLayout parent, int position, T t);

	/**
	 * The positions to show as selected from the next notifyDataChanged on. The positions are
	 * copied, so later changes to the given set count only once it is passed again.
	 */
	public void setSelectedList(Set<Integer> positions) {
		mSelected.clear();
		if (positions != null) {
			mSelected.addAll(positions);
		}
	}

	/**
	 * Builds the tags of the layout again from the list and the selected positions.
	 */
	public void notifyDataChanged() {
		if (mOnChanged != null) {
			mOnChanged.run();
		}
	}

	int getCount() {
		return mData == null ? 0 : mData.size();
	}

	T getItem(int position) {
		return mData.get(position);
	}

	Set<Integer> getSelectedList() {
		return mSelected;
	}

	void setOnChanged(Runnable onChanged) {
		mOnChanged = onChanged;
	}
}
