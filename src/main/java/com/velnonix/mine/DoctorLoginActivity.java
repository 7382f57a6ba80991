/*
 * Submits a doctor or hospital check-in form. The two tabs set type to 0 or 1 and move the dark
 * highlight through tvPre. Submit checks network state, requires all four fields, validates the
 * phone with PhoneUtils, opens a progress dialog and posts the trimmed fields with type to
 * AppConfig.registerUrl. A JSON object reply with a true Success shows Msg and closes this screen
 * and LoginSelectActivity.instance 500 ms later. A false Success shows Msg and stays open. A JSON
 * array reply or any failure goes to showRegisterFailed.
 */
package com.velnonix.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;
import com.velnonix.util.PhoneUtils;
import com.velnonix.util.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorLoginActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
    /**
     * tvPre is the tab currently highlighted; it starts as tvDoctor to match the initial type of
     * 0.
     */
    private TextView tvDoctor, tvHospital, tvPre;
    private int type = 0; // type=0表示医生，type=1表示医院
    private EditText etUsername,etHospital,etPhone,etEmail;
    private ProgressDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doctor_login;
	}


	@Override
	protected void initView() {
		context = this;
		setCenterTitleText(R.string.doctor_check_in);
		tvDoctor = (TextView) findViewById(R.id.doctorLogin_tv_doctor);
		tvDoctor.setOnClickListener(this);
		tvPre=tvDoctor;
		tvHospital = (TextView) findViewById(R.id.doctorLogin_tv_hospital);
		tvHospital.setOnClickListener(this);
		etUsername = (EditText) findViewById(R.id.doctorLogin_et_username);
		etHospital = (EditText) findViewById(R.id.doctorLogin_et_hospital);
		etPhone = (EditText) findViewById(R.id.doctorLogin_et_phone);
		etEmail = (EditText) findViewById(R.id.doctorLogin_et_email);
		findViewById(R.id.doctorLogin_btn_submit).setOnClickListener(this);
	}


	@Override
	protected void initData() {
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
	}

     @Override
     public void onClick(View v) {
    	 switch (v.getId()) {
		//选择医生或医院注册
    	 case R.id.doctorLogin_tv_doctor:
    		 // The previous tab is lightened before this one is darkened, so tapping the already
    		 // selected tab leaves it dark.
    		 tvPre.setBackgroundResource(R.color.bg_light_gray);
				tvDoctor
					.setBackgroundResource(R.color.bg_dark_gray);
				tvPre = tvDoctor;
				type = 0;
			break;
		case R.id.doctorLogin_tv_hospital:
		    tvPre.setBackgroundResource(R.color.bg_light_gray);
            tvHospital.setBackgroundResource(R.color.bg_dark_gray);
            tvPre = tvHospital;
            type = 1;
            break;
		case R.id.doctorLogin_btn_submit:
		    if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN){
                ToastUtils.showShortToast(context, getString(R.string.no_network));
                break;
            }
            // 检测数据的合法性
            if(TextUtils.isEmpty(etUsername.getText())||TextUtils.isEmpty(etHospital.getText()) ||
                    TextUtils.isEmpty(etPhone.getText())|| TextUtils.isEmpty(etEmail.getText())){
                ToastUtil.getInstance().showToast(context, "输入不能为空");
                break;
            }
            // 验证电话格式
            if(!PhoneUtils.isValidPhoneNumber(etPhone.getText()
                    .toString())){
                ToastUtil.getInstance().showToast(context, "手机号码格式不正确");
                break;
            }
            // Back can cancel the dialog but an outside touch cannot; the request continues either
            // way.
            dialog = ProgressDialog.show(context, "", getResources().getString(R.string.loading_submit), true,true);
            dialog.setCanceledOnTouchOutside(false);
           registerByHospitalOrDoctor();
		break;
		}
     }
     
	// 选择 医生 OR 医院 进行注册
    private void registerByHospitalOrDoctor(){
		RequestParams params = new RequestParams();
		params.put("userName", etUsername.getText()
				.toString().trim());
		params.put("hospitalName", etHospital.getText().toString().trim());
		params.put("mobile", etPhone.getText().toString().trim());
		params.put("email", etEmail.getText().toString().trim());
		// Sent as the string "0" for doctor or "1" for hospital.
		params.put("type", "" + type);
		HttpUtils.post(AppConfig.registerUrl, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Dismissed before parsing, so a reply missing Success or Msg closes the
						// dialog and shows no toast.
						dialog.dismiss();
						try {
							if (response.getBoolean("Success")) {
								ToastUtil.getInstance().showToast(context,
										response.getString("Msg"));
								// Both screens close 500 ms after the success message is shown
								// rather than at once.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
									finish();
									LoginSelectActivity.instance.finish();
									}
								}, 500);
							} else {
								ToastUtil.getInstance().showToast(context,
										response.getString("Msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						showRegisterFailed();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						showRegisterFailed();
					}

					@Override
					public void onFailure(Throwable e, JSONArray errorResponse) {
						super.onFailure(e, errorResponse);
						showRegisterFailed();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showRegisterFailed();
					}

				});
	}

	/**
	 * Shared by the array reply and the three failure overloads. It checks isShowing, so it also
	 * works after the user has already dismissed the dialog with back.
	 */
	private void showRegisterFailed() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ToastUtil.getInstance().showToast(context, "提交失败，请稍后重试");
	}
 	
 	/**
 	 * Umeng analytics session tracking; this onResume call pairs with the onPause call below.
 	 */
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
}
