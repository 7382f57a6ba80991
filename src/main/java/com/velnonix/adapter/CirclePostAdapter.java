/*
 * Binds a list of CircleNew items to rows that show each item's class name and a check icon
 * marking one selected row. getView reuses inflated rows through a holder stored as the view's
 * tag. Until setSeclection is called, row 0 carries the check; after that, only the row whose
 * index equals the stored selection does.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.CircleNew;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;

import java.util.List;

public class CirclePostAdapter extends BaseAdapter {

	private Context mContext;
	private List<CircleNew> mList ;
	
	public CirclePostAdapter(Context context ,List<CircleNew> cs){
		this.mContext = context;
		this.mList = cs;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the CircleNew element at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Only stores the index and does not refresh the list, so the check moves only after the rows
	 * are bound again.
	 */
	public void setSeclection(int clickTemp) {  
        this.clickTemp = clickTemp;  
    }  
	/**
	 * -1 means nothing has been chosen yet, and getView then treats row 0 as selected.
	 */
	private int clickTemp = -1;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CirclePostViewHolder holder ;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.circle_post_stepone_item_layout, null);
			holder = new CirclePostViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_circle);
			holder.circleImage = (ImageView) convertView.findViewById(R.id.iv_circle);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_circle_check);
			convertView.setTag(holder);
		}else{
			holder = (CirclePostViewHolder) convertView.getTag();
		}
        CircleNew cn = mList.get(position);
        DebugLog.debug("========", mList.toString());
        holder.nameText.setText(cn.getClassName());
        // Each branch sets the visibility explicitly, because a recycled row still has the check
        // state from the item it showed before.
        if (clickTemp == -1) {  
            // 默认选中第一项  
            if (position == 0) {  
            	holder.checkIcon.setVisibility(View.VISIBLE);  
            } else {  
            	holder.checkIcon.setVisibility(View.GONE);  
            }  
        } else {  
            // 刷新之后相应的效果会呈现  
            if (clickTemp == position) {  
            	holder.checkIcon.setVisibility(View.VISIBLE);  
            } else {  
            	holder.checkIcon.setVisibility(View.GONE);  
            }  
        }
		return convertView;
	}
	
	class CirclePostViewHolder{
		TextView nameText ;
		ImageView circleImage ;
		ImageView checkIcon ;
	}

}
