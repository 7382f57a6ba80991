/*
 * Backs a list of forums where each row shows the forum's label names and a select control.
 * Tapping the control makes that row the single chosen one, or clears it if it was already chosen.
 * The tap then opens ShareWriteJournalActivity with the chosen forum's table-info id and an event
 * string built from the tapped forum's labels. The constructor and refresh size isChice to the
 * list, and setChiceState keeps it and chicePositon in step.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.circle.ShareWriteJournalActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Forum;
import com.velnonix.napp.R;

import java.util.List;

public class PostShareAdapter extends BaseAdapter {
	private Context mContext;
	private List<Forum> mList;
	private int clickTemp = -1;
	private int chicePositon=-1;
	/**
	 * One flag per list row; after setChiceState at most one is true, and its index is mirrored in
	 * chicePositon (-1 when none).
	 */
	private boolean isChice[];
	private String lableIds="";
	private String lableNames="";
	/**
	 * Kept across clicks and overwritten only when a row ends up selected, so a deselecting tap
	 * sends whatever value an earlier tap stored.
	 */
	private String shareId="";
	public PostShareAdapter(Context context,List<Forum> list){
		this.mContext=context;
		this.mList=list;
		isChice = new boolean[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			isChice[i] = false;
		}
	}
	public void setSeclection(int position) {
		clickTemp = position;
		notifyDataSetChanged();
	}
	
	public int getChicePosition(){
		return chicePositon;
	}
	
	/**
	 * Toggles the given row and clears every other flag, so at most one row is selected. Example:
	 * flags [F,T,F] with row 2 tapped give [F,F,T] and chicePositon 2; tapping row 2 again gives
	 * all false and -1.
	 */
	public void setChiceState(int positon){
		isChice[positon] = !isChice[positon];
		 for (int i = 0; i < mList.size(); i++) {
         	if(i == positon){
         		if(isChice[positon]){
         			chicePositon=positon;
         		}else{
         			chicePositon=-1;
         		}
         	}else{
         		isChice[i]=false;
         	}
         }
		notifyDataSetChanged();
	}
	
	
	public void refresh(List<Forum> list){
		this.mList=list;
		// Rebuilt at the new list's length so the positions the list now shows index it in range.
		isChice = new boolean[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			isChice[i] = false;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		PostShareHolder holder;
		if(v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.post_share_item_layout, null);
			holder = new PostShareHolder();
			holder.contentCount = (TextView) v.findViewById(R.id.tv_content_count);
			holder.selectIcon = (TextView) v.findViewById(R.id.iv_select);
			v.setTag(holder);
		} else {
			holder = (PostShareHolder) v.getTag();
		}
		final Forum forum = mList.get(position);
		if(isChice[position]){
			
		}
		// Each name is prefixed with a space and the 、 separator, and substring(2) drops the
		// leading pair: labels A and B give " 、A 、B", shown as "A 、B".
		String lables="";
		for (int i = 0; i < forum.getLables().size(); i++) {
			lables +=" 、"+forum.getLables().get(i).getLableName();
		}
		holder.contentCount.setText(lables.length() > 0 ? lables.substring(2, lables.length()) : lables);
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setChiceState(position);
				//获取选中的list，
				if(forum.getLables().size() > 0) {
					for (int i = 0; i < forum.getLables().size(); i++) {
						if(i == 0) {
							lableIds=forum.getLables().get(0).getLableId();
							lableNames=forum.getLables().get(0).getLableName();
						} else {
							lableIds +=","+forum.getLables().get(i).getLableId();
							lableNames +=","+forum.getLables().get(i).getLableName();
						}
					}
				} else {
					lableIds = "0";
					lableNames="0";
				}
				String lableEvent="PostLables"+":"+lableIds+":"+lableNames;
				// Read after setChiceState so it reflects this tap: -1 means the tap cleared the
				// selection.
				int tableInfoId=getChicePosition();
				if(tableInfoId!=-1){
					shareId=mList.get(tableInfoId).getTableInfoId();
				}
				Intent intent = new Intent(mContext,ShareWriteJournalActivity.class);
				intent.putExtra("shareId", shareId);
				intent.putExtra("lableEvent", lableEvent);
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	class PostShareHolder {
		TextView contentCount;
		TextView selectIcon;
	}
}
