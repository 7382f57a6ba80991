/*
 * Binds doctors into rows showing avatar, name, hospital, job title, an optional specialty line
 * and an authentication badge. Rows are recycled through a holder kept in the view's tag. A reused
 * row may still show the previous doctor's state, so getView sets the visibility of the specialty
 * line and of the badge in both branches on every call.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Doctor;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class DoctorAdapter extends BaseAdapter {

	private Context mContext;
	List<Doctor> lsDoctors;

	public DoctorAdapter(Context context, List<Doctor> lsDoctors) {

		this.mContext = context;
		this.lsDoctors = lsDoctors;

	}

	@Override
	public int getCount() {
		return lsDoctors.size();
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
		DoctorViewHolder holder;
		if (convertView == null) {
			holder = new DoctorViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_doctor_item_layout, null);
			holder.userFace = (ImageView) convertView.findViewById(R.id.iv_team_userface);
			holder.doctorName = (TextView) convertView.findViewById(R.id.tv_hospital_doctor_name);
			holder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_team_name);
			holder.project = (TextView) convertView.findViewById(R.id.tv_hospital_project);
			holder.jobTitle = (TextView) convertView.findViewById(R.id.tv_hospital_jobtitle);
			holder.authentication = (ImageView) convertView.findViewById(R.id.iv_authentication);
			convertView.setTag(holder);
		} else {
			holder = (DoctorViewHolder) convertView.getTag();
		}

		Doctor temp = lsDoctors.get(position);
		ImageLoaderUtil.displayImageCached(temp.getUserFace(), holder.userFace, R.color.default_pic);
		holder.doctorName.setText(temp.getDoctorName());
		holder.hospitalName.setText(temp.getHospitalName());
		// 医生擅长
		if (!TextUtils.isEmpty(temp.getDoctorProject())) {
			holder.project.setVisibility(View.VISIBLE);
			holder.project
					.setText(mContext.getString(R.string.hospital_doctor_project, temp.getDoctorProject()));
		} else

			holder.project.setVisibility(View.GONE);
		// 如果信誉等级大于等于3即代表医生通过认证
		if (temp.getCreditLevel() >= 3) {
			holder.authentication.setVisibility(View.VISIBLE);
		} else {
			holder.authentication.setVisibility(View.GONE);
		}
		holder.jobTitle.setText(temp.getJobTitle());
		return convertView;
	}

	/**
	 * Views of one inflated row, kept in the row's tag so reuse skips the lookups.
	 */
	class DoctorViewHolder {
		ImageView userFace;
		TextView doctorName;
		ImageView authentication;
		TextView hospitalName;
		TextView jobTitle;
		TextView project;
	}
}
