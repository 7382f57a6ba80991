/*
 * Binds followed hospitals into rows with picture, name, a private or public type label, a
 * formatted address, a star rating and an authentication badge. The type label and the badge both
 * come from the credit level, read twice under different rules. Rows are recycled through the
 * holder stored as the view's tag, and every field is reset on each getView call.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnonix.entity.Hospital;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class FollowHospitalAdapter extends BaseAdapter {

	private Context mContext;
	List<Hospital> lsHospital;

	public FollowHospitalAdapter(Context context, List<Hospital> lsHospital) {

		this.mContext = context;
		this.lsHospital = lsHospital;
	}

	@Override
	public int getCount() {
		return lsHospital.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FollowHospitalViewHolder holder;
		if (convertView == null) {
			holder = new FollowHospitalViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_hospital_item_layout, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_team_userface);
			holder.authentication = (ImageView) convertView.findViewById(R.id.iv_authentication);
			holder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_hospital_address);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rb_hospital_evaluation);
			holder.type = (TextView) convertView.findViewById(R.id.tv_hospital_type);
			convertView.setTag(holder);
		} else {
			holder = (FollowHospitalViewHolder) convertView.getTag();
		}

		Hospital hospital = lsHospital.get(position);
		ImageLoaderUtil.displayImageCached(hospital.getHospitalPicture(), holder.picture, R.color.default_pic);
		holder.hospitalName.setText(hospital.getHospitalName());
		// The type label depends only on parity: level 4 is even and shows 民营医院 (private
		// hospital), and level 3 is odd and shows 公立医院 (public hospital).
		if(hospital.getCreditLevel()%2==0)
            holder.type.setText("民营医院");
		else
            holder.type.setText("公立医院");
		holder.address.setText(mContext.getString(R.string.hospital_address, hospital.getAddress()));
		/*如果信誉等级大于等于3即代表医院通过认证*/
		if(hospital.getCreditLevel()>=3){
		     holder.authentication.setVisibility(View.VISIBLE);
		}else{
			holder.authentication.setVisibility(View.GONE);
		}
		// The comment score goes straight to the RatingBar, whose own star count and step size
		// decide how it is drawn.
		holder.rating.setRating(hospital.getCommentScore());

		return convertView;
	}
	
	
	class FollowHospitalViewHolder {
		ImageView picture;
		ImageView authentication;
		TextView hospitalName;
		TextView address;
		TextView type;
		RatingBar rating;

	}

}
