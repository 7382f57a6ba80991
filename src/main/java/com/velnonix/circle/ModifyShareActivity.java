/*
 * Lets the user edit a shared post's hospital, doctor, service and price, prefilled from intent
 * extras, and sends the edits to the server. Confirm posts them with TableInfoId as the share id
 * and the stored user id; a reply with Success true opens ForumDetailActivity for the post and
 * closes this screen. The title-bar right action skips editing and opens PostSendSuccessActivity
 * instead. PostType, TableInfoId and PostId are read from the intent in initView and passed
 * unchanged to whichever screen comes next.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velnonix.app.BaseActivity;
import com.velnonix.app.AppConfig;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyShareActivity extends BaseActivity implements View.OnClickListener {
	private Button confirm;
	private EditText hospital;
	private EditText doctor;
	private EditText service;
	private EditText price;
	private String hospitalStr = "";
	private String doctorStr = "";
	private String serviceStr = "";
	private String priceStr = "";
	private String PostType;
	private String TableInfoId;
	private UserInfoPrefs sputil;
	private String Id;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_share;
	}

	@Override
	protected void initView() {

		setCenterTitleTextColor(R.color.color_f94777);
		setRightTitleTextColor(R.color.color_f94777);
		setCenterTitleText(getString(R.string.share_modify_info));
		setRightTitleText(getString(R.string.share_modify_jump));
		// Skipping passes comePost "share", which PostSendSuccessActivity uses to choose the share
		// wording over the post wording.
		setOnRightViewClick(new BaseActivity.OnRightViewClickListener() {

			@Override
			public void OnClick() {

				Intent intent = new Intent();
				intent.putExtra("PostType", PostType);
				intent.putExtra("TableInfoId", TableInfoId);
				intent.putExtra("PostId", Id);
				intent.putExtra("typeJump", "1");
				intent.putExtra("comePost", "share");
				intent.setClass(ModifyShareActivity.this, PostSendSuccessActivity.class);
				startActivity(intent);
				ModifyShareActivity.this.finish();
			}
		});
		sputil = new UserInfoPrefs(ModifyShareActivity.this);
		PostType = getIntent().getStringExtra("PostType");
		TableInfoId = getIntent().getStringExtra("TableInfoId");
		Id = getIntent().getStringExtra("PostId");
		
		
		hospital = (EditText) findViewById(R.id.modify_share_hospital);
		doctor = (EditText) findViewById(R.id.modify_share_doctor);
		service = (EditText) findViewById(R.id.modify_share_service);
		price = (EditText) findViewById(R.id.modify_share_price);

		// Only the presence of "hospital" is checked; the other three are read on the assumption
		// that the caller sent all four together.
		if (getIntent().hasExtra("hospital")) {

			hospitalStr = getIntent().getStringExtra("hospital");
			doctorStr = getIntent().getStringExtra("doctor");
			serviceStr = getIntent().getStringExtra("service");
			priceStr = getIntent().getStringExtra("price");

			hospital.setText(hospitalStr);
			doctor.setText(doctorStr);
			service.setText(serviceStr);
			price.setText(priceStr);
		}

		confirm = (Button) findViewById(R.id.modify_share_confirm);
		confirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.modify_share_confirm:
			// Each field is trimmed before sending; the record is addressed by TableInfoId as
			// shareId, not by PostId.
			RequestParams params = new RequestParams();
			params.put("shareId", TableInfoId);
			params.put("userId", sputil.getUserId());
			params.put("className", service.getText().toString().trim());
			params.put("price", price.getText().toString().trim());
			params.put("hospitalName", hospital.getText().toString().trim());
			params.put("doctorName", doctor.getText().toString().trim());
			HttpUtils.post(AppConfig.modifySharePostUrl, params, amendShareParams);
			break;
		default:
			break;
		}
	}

	/**
	 * The server's Msg is toasted before Success is checked, so it shows on both outcomes; only
	 * Success true navigates away. A missing key throws JSONException, which is printed and leaves
	 * this screen open.
	 */
	private JsonHttpResponseHandler amendShareParams = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject jo) {
			try {
				ToastUtil.getInstance().showToast((Context) ModifyShareActivity.this, jo.getString("Msg"));
				if (jo.getBoolean("Success")) {
					Intent intent = new Intent();
					intent.putExtra("PostType", PostType);
					intent.putExtra("TableInfoId", TableInfoId);
					intent.putExtra("PostId", Id);
					intent.putExtra("typeJump", "1");
					intent.setClass(ModifyShareActivity.this, ForumDetailActivity.class);
					startActivity(intent);
					ModifyShareActivity.this.finish();
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	protected void doAfterReConnectNewWork() {
		
	}

	/**
	 * Paired onResume and onPause calls let the analytics agent track time spent on this screen.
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
