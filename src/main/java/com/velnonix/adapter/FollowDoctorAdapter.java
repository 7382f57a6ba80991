/*
 * Binds followed doctors into rows of the same layout the doctor list uses, filling photo, name,
 * hospital, job title, an optional specialty line and an authentication badge. The image comes
 * from getPhoto, not the avatar field. Recycled rows are found through the holder in the view's
 * tag. getView sets both visibility states on every call, so no earlier doctor's specialty line or
 * badge remains on a reused row.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Doctor;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class FollowDoctorAdapter extends BaseAdapter {

	private Context mContext;
	private List<Doctor> doctors;

	public FollowDoctorAdapter(Context context, List<Doctor> doctors) {

		this.mContext = context;
		this.doctors = doctors;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FollowDoctorViewHolder holder;
		if (convertView == null) {
			holder = new FollowDoctorViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_doctor_item_layout, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_team_userface);
			holder.doctorName = (TextView) convertView.findViewById(R.id.tv_hospital_doctor_name);
			holder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_team_name);
			holder.project = (TextView) convertView.findViewById(R.id.tv_hospital_project);
			holder.jobTitle = (TextView) convertView.findViewById(R.id.tv_hospital_jobtitle);
			holder.authentication = (ImageView) convertView.findViewById(R.id.iv_authentication);
			convertView.setTag(holder);
		} else {
			holder = (FollowDoctorViewHolder) convertView.getTag();
		}
        
		Doctor doctor = doctors.get(position);
		
		// 属性赋值
		ImageLoaderUtil.displayImageCached(doctor.getPhoto(), holder.photo, R.color.default_pic);
		holder.doctorName.setText(doctor.getDoctorName());
		holder.hospitalName.setText(doctor.getHospitalName());
		//医生擅长
		if(!TextUtils.isEmpty(doctor.getDoctorProject())){
			holder.project.setVisibility(View.VISIBLE);
			holder.project.setText(mContext.getString(R.string.hospital_doctor_project, doctor.getDoctorProject()));
		}else
			holder.project.setVisibility(View.GONE);
		/*如果信誉等级大于等于3即代表医生通过认证*/
		if(doctor.getCreditLevel()>=3){
			holder.authentication.setVisibility(View.VISIBLE);
		}else{
			holder.authentication.setVisibility(View.GONE);
		}
		holder.jobTitle.setText(doctor.getJobTitle());
			
		return convertView;
	}

	
	/**
	 * One instance per inflated row; its view ids match those DoctorAdapter binds, since both
	 * inflate activity_doctor_item_layout.
	 */
	class FollowDoctorViewHolder {
		ImageView photo;
		TextView doctorName;
		ImageView authentication;
		TextView hospitalName;
		TextView jobTitle;
		TextView project;
	}

}
