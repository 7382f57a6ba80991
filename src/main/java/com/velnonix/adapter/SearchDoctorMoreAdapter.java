/*
 * Lists doctor search results from MineFollow entries. Each row shows avatar, name, job title,
 * hospital and specialties, plus a certification icon shown only for credit level 3 or higher. Row
 * views are cached in a SearchDoctorHolder kept on the view's tag.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.MineFollow;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 搜索结果，查看更多,医生信息Adapter
 *
 */
public class SearchDoctorMoreAdapter extends BaseAdapter {
	private Context context;
	private List<MineFollow> comments;
	
	public SearchDoctorMoreAdapter(Context context,List<MineFollow> comments){
		this.context=context;
		this.comments=comments;
	}

	@Override
	public int getCount() {
		// Equivalent to the list size; an empty list yields 0 rows.
		return comments.size()>0?comments.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MineFollow entry; ids are always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchDoctorHolder holder;
		if(convertView==null){
			holder=new SearchDoctorHolder();
			convertView=View.inflate(context, R.layout.search_doctor_item_more_layout, null);
			holder.doctorName=(TextView)convertView.findViewById(R.id.tv_name);
			holder.jobTitle=(TextView)convertView.findViewById(R.id.tv_job);
			holder.hospitalName=(TextView)convertView.findViewById(R.id.tv_hospitalname);
			holder.avatar=(ImageView)convertView.findViewById(R.id.iv_usericon);
			holder.authIcon=(ImageView)convertView.findViewById(R.id.iv_authentication);
			holder.goodAt=(TextView)convertView.findViewById(R.id.tv_good_at);
			convertView.setTag(holder);
		}else{
			holder=(SearchDoctorHolder)convertView.getTag();
		}
	     MineFollow follow=comments.get(position);	
	     ImageLoaderUtil.displayImageCached(follow.getUserFace(), holder.avatar, R.color.default_pic);
	     holder.doctorName.setText(follow.getDoctorName());
	     holder.jobTitle.setText(follow.getJobTitle());
	     holder.hospitalName.setText(follow.getHospitalName());
	     // Specialties are shown after a fixed label and colon.
	     holder.goodAt.setText("擅长:"+follow.getDoctorProject());
	     // Both branches set visibility because rows are recycled: level 3 shows the icon, level 2
	     // hides it, so a reused row does not keep a stale icon.
	     if(follow.getCreditLevel()>=3){
	    	 holder.authIcon.setVisibility(View.VISIBLE);
	     }else{
	    	 holder.authIcon.setVisibility(View.GONE);
	     }
		return convertView;
	}
	private class SearchDoctorHolder{
		private TextView doctorName;
		private ImageView avatar;
		private ImageView authIcon;
		private TextView jobTitle;
		private TextView hospitalName;
		private TextView goodAt;
	}
}
