package com.velnonix.view.Tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout whose children are the tags of a TagAdapter. A selected tag is shown through the
 * view's selected state (a background with a state_selected item shows it). A tap on a tag
 * toggles its selected state, at most up to the max select count, and then tells the
 * OnTagClickListener. The adapter's notifyDataChanged rebuilds the tags with the adapter's
 * selected positions.
 */
public class TagFlowLayout extends FlowLayout {
	private TagAdapter<?> mAdapter;
	// Negative: no limit.
	private int mMaxSelectCount = -1;
	private final Set<Integer> mSelected = new HashSet<Integer>();
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * How many tags a tap may leave selected; a tap on an unselected tag when that many are
	 * selected leaves it unselected. The listener is told in either case.
	 */
	public void setMaxSelectCount(int count) {
		mMaxSelectCount = count;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(TagAdapter<?> adapter) {
		if (mAdapter != null) {
			mAdapter.setOnChanged(null);
		}
		mAdapter = adapter;
		mAdapter.setOnChanged(new Runnable() {
			@Override
			public void run() {
				buildTags();
			}
		});
		buildTags();
	}

	private void buildTags() {
		removeAllViews();
		mSelected.clear();
		mSelected.addAll(mAdapter.getSelectedList());
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View tag = tagView(mAdapter, i);
			tag.setSelected(mSelected.contains(i));
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClicked(v, position);
				}
			});
			addView(tag);
		}
	}

	private <T> View tagView(TagAdapter<T> adapter, int position) {
		return adapter.getView(this, position, adapter.getItem(position));
	}

	private void onTagClicked(View tag, int position) {
		if (mSelected.contains(position)) {
			mSelected.remove(position);
			tag.setSelected(false);
		} else if (mMaxSelectCount < 0 || mSelected.size() < mMaxSelectCount) {
			mSelected.add(position);
			tag.setSelected(true);
		}
		if (mOnTagClickListener != null) {
			mOnTagClickListener.onTagClick(tag, position, this);
		}
	}

	public interface OnTagClickListener {
		/**
		 * Called after the tapped tag's selected state was toggled; the return value tells
		 * whether the tap was handled.
		 */
		boolean onTagClick(View view, int position, FlowLayout parent);
	}
}
