/*
 * Offers post-type buttons for a circle and sends each tap either to its posting screen or, until
 * the protocol is accepted, through ProtocolActivity with an index naming that screen. initData
 * reads the circle id and user type, shows the case entry only to user types "1" and "2", and
 * registers with EventBus. onDestroy unregisters it. A "PostOK:" event sent after a post closes
 * this screen.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.utils.ProtocolPrefs;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ReleaseActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ReleaseActivity.class.getName();
	private Context mContext;
	private LinearLayout llCase;
	private LinearLayout llCommonUser;
	private ProtocolPrefs config;
	private String circleId = "";
	/**
	 * Set from the stored user type in initData; true only for "1" or "2".
	 */
	private boolean isDoctorOrHospitalUser;//是否是医院用户或者医生用户

	@Override
	protected int getLayoutId() {
		return R.layout.activity_release;
	}

	@Override
	protected void initView() {
		mContext = this;
		setCenterTitleText("发帖");
		config = new ProtocolPrefs(this);
		llCase = (LinearLayout) findViewById(R.id.release_case);
		llCommonUser=(LinearLayout) findViewById(R.id.release_ll_commonUser);
		findViewById(R.id.release_question).setOnClickListener(this);
		findViewById(R.id.release_share).setOnClickListener(this);
		findViewById(R.id.release_custom).setOnClickListener(this);
		llCase.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The launcher supplies this under "circleId", and it is forwarded to every posting screen
		// except the case entry.
		circleId = getIntent().getStringExtra("circleId");
		DebugLog.debug("request>>>circleId=", circleId);
		UserInfoPrefs userInfoPrefs = new UserInfoPrefs(this);
		String userType = userInfoPrefs.getValue(UserInfoPrefs.USER_TYPE_KEY);
		if(userType.equals("1")||userType.equals("2") ){
			isDoctorOrHospitalUser=true;
		}else{
			isDoctorOrHospitalUser=false;
		}
		// Only the true case changes visibility; for other users both layouts keep the visibility
		// they were inflated with.
		if(isDoctorOrHospitalUser==true){
			llCommonUser.setVisibility(View.GONE);
			llCase.setVisibility(View.VISIBLE);
		}
		// This registration is paired with the unregister in onDestroy, so events stop reaching
		// the activity once it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_question:
			// The indexes 1, 2 and 3 passed below match the switch in ProtocolActivity.onClick,
			// which opens the same screen once the protocol is accepted.
			if (!config.isAccepted()) {
				ProtocolActivity.startAcceptProtocol(this,1,circleId,"consult");
			} else {
				Intent intent = new Intent(mContext,
						ConsultActivity.class);
				intent.putExtra("circleid", circleId);
				startActivity(intent);
			}
			break;
		case R.id.release_share:
			if (!config.isAccepted()) {
				ProtocolActivity.startAcceptProtocol(this,2,circleId,"");
			} else {
				Intent intent = new Intent(mContext,
						ShareActivitys.class);
				intent.putExtra("circleid", circleId);
				startActivity(intent);
			}
			break;
		case R.id.release_custom:
			if (!config.isAccepted()) {
				ProtocolActivity.startAcceptProtocol(this,3,circleId,"shuo");
			} else {
				Intent intent = new Intent(mContext,
						ShuoActivity.class);
				intent.putExtra("circleid", circleId);
				startActivity(intent);
			}
			break;
		// The case entry opens ConsultActivity with no circle id, both directly and through the
		// protocol screen.
		case R.id.release_case:
			if(!config.isAccepted()){
				ProtocolActivity.startAcceptProtocol(this,1,"","");
			} else {
				startActivity(new Intent(ReleaseActivity.this, ConsultActivity.class));
			}
			break;
		}
	}
	
	/**
	 * The event needs a colon after at least one character: "PostOK:12" splits to "PostOK" and
	 * finishes the screen, while "PostOK" alone or ":PostOK" is ignored.
	 */
	public void onEventMainThread(String event) {
		DebugLog.debug(TAG, "event:" + event);
		if (event.indexOf(":") > 0) {
			String ret = event.split(":")[0];
			if ("PostOK".equals(ret)) {
				this.finish();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void doAfterReConnectNewWork() {

	}
}
