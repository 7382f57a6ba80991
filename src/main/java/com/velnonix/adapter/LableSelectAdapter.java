/*
 * Shows the labels already selected, each with a cancel icon that reports its row position to the
 * listener given through setOnClickLableDelete. refresh strips entries with a repeated label ID
 * from the incoming list in place, then redraws.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.CircleLable;
import com.velnonix.napp.R;

import java.util.List;

public class LableSelectAdapter extends BaseAdapter{
	
	private List<CircleLable> data = null;
	private Context mContext;
	private LayoutInflater inflater;
	private ILableDeleteOnClick lableDeleteOnClick;
	
	public LableSelectAdapter(Context context, List<CircleLable> data){
		this.mContext = context;
		this.data = data;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setOnClickLableDelete(ILableDeleteOnClick lableDelete) {
		this.lableDeleteOnClick = lableDelete;
	}
			
	/**
	 * removeDuplicate modifies the list passed in, so the caller's own list loses its repeats too.
	 */
	public void refresh(List<CircleLable> list){
		this.data = list;
		data = removeDuplicate(data);
		this.notifyDataSetChanged();
	}
	
	/**  
	 * @Title: removeDuplicate  
	 * @Description: 过滤重复数据  
	 */  
	public static List<CircleLable> removeDuplicate(List<CircleLable> list)  {  
		// Keeps the first occurrence of each label ID: for each i the inner loop walks j down from
		// the end to i+1, so removing index j never shifts an index still to be checked. For IDs
		// [a,b,a,c,b], i=0 removes index 2 giving [a,b,c,b], then i=1 removes index 3 giving
		// [a,b,c].
		for  ( int  i  =   0 ; i  <  list.size()  -   1 ; i ++ )  {  
			for  ( int  j  =  list.size()  -   1 ; j  >  i; j -- )  {  
				// getLableId must not return null here, since equals is called on its result.
				if  (list.get(j).getLableId().equals(list.get(i).getLableId() ))  {  
					list.remove(j);  
				}  
			}  
		}  
		return list;   
	}  
	
	
	@Override
	public int getCount() {
		return (data.size() == 0 ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		return (data == null ? null : data.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LableSelectViewHolder holder = null;
		if (convertView == null) {
			holder = new LableSelectViewHolder();
			convertView = inflater.inflate(R.layout.lable_gv_select_item_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.search_title);
			holder.cancelIcon = (ImageView)convertView.findViewById(R.id.iv_lable_cancel);
			convertView.setTag(holder);
		} else {
			holder = (LableSelectViewHolder) convertView.getTag();
		}
		
		holder.title.setText(data.get(position).getLableName());
		// A new listener is attached on every bind so a recycled row reports its current position;
		// a listener must already be set before any cancel icon is tapped.
		holder.cancelIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lableDeleteOnClick.onClickLableDelete(position);
			}
		});
		return convertView;
	}

	private class LableSelectViewHolder {
		TextView title;
		ImageView cancelIcon;
	}
	
	public interface ILableDeleteOnClick {
		public void onClickLableDelete(int position);
	}
}
