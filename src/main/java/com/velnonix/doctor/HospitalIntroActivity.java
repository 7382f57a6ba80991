/*
 * Shows a hospital's introduction from the Hospital object passed in the "hospital" intent extra:
 * its credit level as a label, its operating time and its description, each rendered through
 * Html.fromHtml. Page visits are reported to MobclickAgent on resume and pause.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Hospital;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

public class HospitalIntroActivity extends BaseActivity {

	private static final String TAG = HospitalIntroActivity.class.getName();

	private Context mContext;

	private TextView tv_creditLevel;
	private TextView tv_operatingtime;
	private TextView  tv_hospital_intro;
	
	
	@Override
	protected void doAfterReConnectNewWork() {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hospital_intro_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("医院介绍");
		mContext = this;
		
		tv_creditLevel = (TextView) findViewById(R.id.tv_creditLevel);
		tv_operatingtime = (TextView) findViewById(R.id.tv_operatingtime);
		tv_hospital_intro = (TextView) findViewById(R.id.tv_hospital_intro);
	}

	@Override
	protected void initData() {
		
		Hospital hospital = (Hospital) getIntent().getSerializableExtra("hospital");
		DebugLog.debug(TAG, "hospital>>"+hospital.toString());
		// A credit level of 3 or more shows 认证医院; 2 or lower shows 普通医院.
		if(hospital.getCreditLevel()>=3){
			tv_creditLevel.setText(Html.fromHtml(getString(R.string.hospital_creditLevel, "认证医院")));
		}else{
			tv_creditLevel.setText(Html.fromHtml(getString(R.string.hospital_creditLevel, "普通医院")));
		}
		// An empty or missing operating time still fills the template, with an empty value.
		if(!TextUtils.isEmpty(hospital.getOperatingTime())){
			tv_operatingtime.setText(Html.fromHtml(getString(R.string.hospital_operatingtime, hospital.getOperatingTime())));
		}else{
			tv_operatingtime.setText(Html.fromHtml(getString(R.string.hospital_operatingtime, "")));
		}
		tv_hospital_intro.setText(Html.fromHtml(hospital.getDescription()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
