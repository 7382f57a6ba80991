/*
 * Shows comment images, one cell for each URL string in an array, loading each one through the
 * cached image loader with a placeholder color. setData swaps the array but leaves redrawing to
 * the caller.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

public class MallCommentImgAdapter extends  BaseAdapter {

private Context mContext;  
	
	private String[] imag;
	
	public MallCommentImgAdapter(Context mContext, String[] imag) {  
		this.mContext = mContext;
		this.imag = imag;
	}  
	
	/**
	 * No notifyDataSetChanged call here, so the caller must make one for the new images to appear.
	 */
	public void setData(String[] imag) {
		this.imag = imag;
	}

	public int getCount() {  
		// An empty array gives no cells; the array itself must not be null.
		return imag.length;  
	}  

	public Object getItem(int position) {  
		return position;  
	}  

	public long getItemId(int position) {  
		return position;  
	}  

	public View getView(int position, View convertView, ViewGroup parent) {  
		MallCommentImgViewHolder holder = null;
		if (convertView==null) {
			holder = new MallCommentImgViewHolder ();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mall_img_item_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (MallCommentImgViewHolder) convertView.getTag();
		}

		DebugLog.debug("==========", "adapter:"+imag[position]);
		// The placeholder color shows while this URL loads, and each bind passes the row's URL
		// again so a recycled cell shows the right image.
		ImageLoaderUtil.displayImageCached(imag[position], holder.image, R.color.default_pic);
		return convertView;  
	}
	
	private static class MallCommentImgViewHolder {
		private ImageView image;
	}

}
