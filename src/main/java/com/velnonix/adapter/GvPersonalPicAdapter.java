package com.velnonix.adapter;

import android.content.Context;

import java.util.List;

/**
 * Picture grid of a post in the personal space. The caller gives it three columns and one row's
 * height, so like GvPersonalPic2Adapter (two columns, two cells) it shows at most three cells.
 */
public class GvPersonalPicAdapter extends GvPostPicAdapter {
	public GvPersonalPicAdapter(Context context, List<String> imageUrls) {
		super(context, imageUrls);
	}

	@Override
	public int getCount() {
		return Math.min(super.getCount(), 3);
	}
}
