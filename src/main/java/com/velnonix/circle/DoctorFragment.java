/*
 * Builds a fragment that carries a circle id in its arguments and inflates the doctor layout; its
 * view, data, click and reconnect hooks are all empty, and nothing here reads the stored id.
 */
package com.velnonix.circle;

import android.os.Bundle;
import android.view.View;

import com.velnonix.app.BaseFragment;
import com.velnonix.napp.R;

public class DoctorFragment extends BaseFragment{

	public static DoctorFragment newInstance(String circleId) {
		DoctorFragment doctor = new DoctorFragment();
		Bundle args = new Bundle();
		args.putString("circleId", circleId);
		doctor.setArguments(args);
		return doctor;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_doctor_layout;
	}

	@Override
	protected void onClickView(View v, int id) {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

}
