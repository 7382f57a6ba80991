/*
 * Lists Forum entries as one-line menu rows showing each entry's detail content, reusing rows
 * through a holder kept in the view tag. alterAdapter swaps the list and redraws.
 */
package com.velnonix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.Forum;
import com.velnonix.napp.R;

import java.util.List;

public class ShareListAdapter extends BaseAdapter{
	private LayoutInflater inflater;  
	private List<Forum> listforum;  

	public ShareListAdapter(Context context,List<Forum> listforum){ 
		inflater=LayoutInflater.from(context); 
		this.listforum = listforum;
	} 

	public void alterAdapter(List<Forum> listforum) {  
		this.listforum = listforum; 
		notifyDataSetChanged();
	} 

	@Override
	public int getCount() { 
		// Both branches yield the list size, and size() runs before any null check, so the list
		// must be non-null.
		return listforum.size()==0?0:listforum.size();
	} 

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this checks for a null list and returns null in that case.
		return listforum ==null?null:listforum.get(position);
	} 
	
	@Override
	public long getItemId(int position) {
		return position;
	} 
	
	/**
	 * The row is inflated with a null parent, which is why the InflateParams lint warning is
	 * suppressed.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareListViewHolder holder;
		if(convertView==null){    
			holder = new ShareListViewHolder();  
			convertView = inflater.inflate(R.layout.activity_select_items_menu_item, null);
			holder.menuText=(TextView) convertView.findViewById(R.id.menu_item_tv); 
			convertView.setTag(holder); 
		}else{
			holder = (ShareListViewHolder) convertView.getTag();
		}
		
		holder.menuText.setText(listforum.get(position).getDetailContent());            
		return convertView; 
	}
	
	private class ShareListViewHolder { 
		TextView menuText;
	}
}
