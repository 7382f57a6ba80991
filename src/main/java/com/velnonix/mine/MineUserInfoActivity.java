/*
 * Edits the logged-in user's profile: nickname, gender, region, signature and avatar. initView
 * wires the widgets, reads the user id from UserInfoPrefs and loads the profile with
 * UserSetInfoRequest, which fills the fields and hides the loading overlay. Saving goes through
 * updateUserInfo, which uploads a newly cropped avatar through FileApi when there is one and
 * routes the returned URL via the handler to UpdateUserInfoRequest. On success the edited values
 * are cached in preferences, isChangeInfo is set and the activity finishes. An avatar is picked
 * from the album or camera, then cropped in CropImageActivity, and the result is read in
 * onActivityResult.
 */
package com.velnonix.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.District;
import com.velnonix.entity.User;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.UpdateUserInfoRequest;
import com.velnonix.request.UserSetInfoRequest;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CircleImageView;
import com.pelsaria.velnonix.CropImageActivity;
import com.pelsaria.velnonix.camera.PhotoPicker;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.GenderUtils;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.AreaPicker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private CircleImageView ivHead;
	private EditText etNickname;
	private TextView tvGender;
	private TextView tvDistrict;
	private EditText setting_et_content;
	PhotoPicker selectPhoto;
	private UserInfoPrefs sharePre;
	private String userId;
	private String fileName;
	private Context context;
	private String province;
	private String city;
	private User user;
	/**
	 * Gender code sent on save; it starts at 1 and is replaced by the loaded profile value or by
	 * the picker, which stores the chosen index plus one.
	 */
	private int sex = 1;// 性别
	/**
	 * Set true after a successful save; being static, it can be read without a reference to this
	 * activity.
	 */
	public static boolean isChangeInfo = false;
	private ProgressDialog dialog;
	/**
	 * Prefix that turns a local path into a file URI for the image loader and the crop activity.
	 */
	public static final String PATHFILE = "file://";

	/** 判断是否存在sdcard */
	private boolean isSDCard;
	private LinearLayout linear;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_userinfo;
	}

	@Override
	protected void initView() {
		context = this;

		setCenterTitleText(R.string.setting);
		setRightTitleText(R.string.save);
		initWidget();
		setOnRightViewClick(new OnRightViewClickListener() {

			@Override
			public void OnClick() {
				// Nothing is saved until the profile has loaded, as the save resends its face.
				// The emptiness check does not trim, so a nickname of only spaces passes.
				if (user == null) {
					ToastUtils.showShortToast(context, R.string.loading);
				} else if (!TextUtils.isEmpty(etNickname.getText().toString())) {
					// The dialog can be cancelled, but not by touching outside it; it is dismissed
					// when the update succeeds.
					dialog = ProgressDialog.show(context, "", getResources()
							.getString(R.string.loading_save), true, true);
					dialog.setCanceledOnTouchOutside(false);
					updateUserInfo();
				} else {
					ToastUtils.showShortToast(context, "昵称不能为空,请重新输入");
				}

			}
		});
		// Relies on initWidget having set userId from UserInfoPrefs; the same id is passed as both
		// request arguments.
		getUserSetInfo(userId);
		isSDCard = ImageFileUtils.hasSdCard();
	}

	@Override
	protected void initData() {
	}

	/** 上传头像文件路径 */
	private String imageFilePath = "";

	private void initWidget() {
		ivHead = (CircleImageView) findViewById(R.id.setting_iv_head);
		etNickname = (EditText) findViewById(R.id.setting_et_nickname);
		setting_et_content = (EditText) findViewById(R.id.setting_et_content);
		tvGender = (TextView) findViewById(R.id.setting_tv_gender);
		tvGender.setOnClickListener(this);
		tvDistrict = (TextView) findViewById(R.id.setting_tv_district);
		tvDistrict.setOnClickListener(this);
		findViewById(R.id.setting_btn_logout).setOnClickListener(this);
		ivHead.setOnClickListener(this);
		linear = (LinearLayout) findViewById(R.id.linear_load);
		// The loading overlay stays visible until the profile request succeeds.
		linear.setVisibility(View.VISIBLE);
		sharePre = new UserInfoPrefs(context);
		userId = sharePre.getUserId();

		// PhotoPicker is a shared instance, also used in onActivityResult to read the album image
		// path.
		selectPhoto = PhotoPicker.getInstance(this);

	}

	@Override
	protected void doAfterReConnectNewWork() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_iv_head:
			PhotoPicker.getInstance(context).showPhotoDialog(
					MineUserInfoActivity.this, isSDCard);
			break;
		case R.id.setting_tv_gender:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String[] genders = getResources().getStringArray(
					R.array.gender);
			builder.setTitle(R.string.gender);
			builder.setItems(genders, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The gender array index is stored plus one, so the first entry gives 1 and
					// the second gives 2.
					sex = which + 1;
					tvGender.setText(genders[which]);
				}
			});
			builder.create().show();
			break;
		case R.id.setting_tv_district:
			AreaPicker.getInstance(this).showAreaDialog(
					MineUserInfoActivity.this, handler, "", "");
			break;
		default:
			break;
		}
	}

	/**
	 * 如果有更换图片，先上传图片 在更新信息 否则直接更新信息
	 */
	private void updateUserInfo() {
		// An empty path means no new avatar was cropped. The existing face URL is resent, from
		// the user that getUserSetInfo loaded.
		if (!imageFilePath.equals("")) {
			// The upload URL appends the user id and isWater=false as query parameters to the
			// configured base URL.
			String  url = AppConfig.uploadFileAltUrl
					+ "&userId=" + userId
					+ "&isWater=" + false;
			FileApi.getInstance(getApplicationContext()).uploadImage(
					url,imageFilePath,
					new RequestResponse() {
						
						@Override
						public void result(String resultInfo) {

							try {
								JSONObject json = new JSONObject(resultInfo);
								// Only a true Success with a non-empty Data array continues, and
								// the first element's picurls becomes the new face URL.
								boolean Success = json.getBoolean("Success");
								if (Success) {
									JSONArray array = json.getJSONArray("Data");
									if (array.length() > 0) {
										// Clearing the path means a later save skips the upload.
										imageFilePath = "";
										String picUrls = array.getJSONObject(0)
												.getString("picurls");
										// The URL travels as message 9 to handler, which makes the
										// update request.
										Message message = new Message();
										message.obj = picUrls;
										message.what = 9;
										handler.sendMessage(message);
									}
								}
							} catch (JSONException e) {

								e.printStackTrace();
								// On a parse error the progress dialog is closed so the screen can
								// be used again.
								dialog.dismiss();
							}
							
						}
					});
		
		} else {
			updateUserInfo(userId, etNickname.getText().toString(),
					user.getUserFace(), "", String.valueOf(sex), province, city,
					setting_et_content.getText().toString());
		}

	}

	/**
	 * Created as a field with no Looper argument, so it handles messages on the thread that builds
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AreaPicker.AREA_SELECTED_WHAT:
				@SuppressWarnings("unchecked")
				List<District> districts = (List<District>) msg.obj;
				// Only a two-level pick updates province and city; for example, names A and B give
				// province A, city B and the label "A B " with a trailing space.
				if (districts.size() == 2) {
					String area = "";
					for (int i = 0; i < districts.size(); i++) {
						area += districts.get(i).getName() + " ";
					}
					province = districts.get(0).getName();
					city = districts.get(1).getName();
					tvDistrict.setText(area);
				}
				break;
			case 9:
				String picUrls = (String) msg.obj;
				updateUserInfo(userId, etNickname.getText().toString(),
						picUrls, "", String.valueOf(sex), province, city,
						setting_et_content.getText().toString());
				break;

			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// REQUEST_ALBUM returns a picked image through data, and REQUEST_CAMERA reads the camera image path. Both
			// then go to cropping, and 103 is the crop result.
			case PhotoPicker.REQUEST_ALBUM:

				if (data != null) {
					fileName = selectPhoto.getImagePath(data);
					gotoCrop();
				}
				break;
			case PhotoPicker.REQUEST_CAMERA:
				fileName = ImageFileUtils.getCameraImagePath();
				gotoCrop();
				break;

			case 103:

				// Reads the crop result from a fixed file in the app files directory; setting
				// imageFilePath makes the next save upload it.
				imageFilePath = context.getFilesDir() + File.separator
						+ "croped_img.jpg";
				ImageLoaderUtil.displayImageNoFade(PATHFILE + imageFilePath,
						ivHead, R.color.default_pic);
				break;
			}

		}

	}

	private void gotoCrop() {

		Intent intent = new Intent(this, CropImageActivity.class);
		// The picked file is passed as a file URI under PATH with isCropHead set, and the result
		// returns with request code 103.
		intent.putExtra("isCropHead", true);
		intent.putExtra("PATH", PATHFILE + fileName);
		startActivityForResult(intent, 103);
	}

	/**
	 * 得到用户信息
	 * 
	 * @param userId
	 */
	private void getUserSetInfo(String userId) {
		new UserSetInfoRequest(context, userId, userId)
				.postRequst(new JRequestListener<User>() {

					@Override
					public void onRequSuccess(ReturnData<User> repData) {
						// A response with an empty data list leaves the fields blank and user
						// null, so the save button keeps refusing.
						if (repData != null && repData.getData().size() != 0) {
							user = repData.getSingleData();

							etNickname.setText(user.getNickName());
							etNickname.setSelection(etNickname.getText()
									.toString().length());
							setting_et_content.setText(user.getPerSignature());
							if (user.getSex() != null) {
								tvGender.setText(GenderUtils.getGenderName(
										context, user.getSex()));
							} else {
								tvGender.setText(R.string.other);
								// With no sex on record the gender shows as other, and removing
								// the listener disables its picker.
								tvGender.setOnClickListener(null);
							}
							tvDistrict.setText(user.getProvince() + " "
									+ user.getCity());
							ImageLoaderUtil.displayImageCached(
									user.getUserFace(), ivHead,
									R.color.default_pic);

							// A region picked before the profile arrived is kept; only a missing
							// province or city is taken from the profile.
							if (TextUtils.isEmpty(province)) {
								province = user.getProvince();
							}
							if (TextUtils.isEmpty(city)) {
								city = user.getCity();
							}
							if (user.getSex() != null) {
								// The profile's sex string is parsed with Integer.valueOf, so it
								// must be numeric to become the code sent on save.
								sex = Integer.valueOf(user.getSex());
							}
						}
						linear.setVisibility(View.GONE);
					}

					@Override
					public void onRequFail(boolean isNetworkError, Exception e,
							ReturnData<User> repData) {

						if (repData != null) {
							ToastUtils.showShortToast(context,
									repData.getMsg());
						}
					}
				});

	}

	/**
	 * Sends the profile update with an empty birthday; nickName, Picture and persignature are
	 * cached only after success.
	 */
	private void updateUserInfo(final String userId, String nickName,
			String Picture, String birthday, String sex, String province,
			String city, final String persignature) {
		new UpdateUserInfoRequest(context, userId, nickName, Picture, birthday,
				sex, province, city, persignature)
				.postRequst(new JRequestListener<String>() {

					@Override
					public void onRequSuccess(ReturnData<String> repData) {
						if (repData != null) {

							isChangeInfo = true;
							if (null != dialog) {
								dialog.dismiss();
							}

							ToastUtils.showShortToast(context,
									repData.getMsg());
							// The signature, nickname and face are also cached locally under the
							// "com.velnonix.infor" preference file, where the Mine tab reads them.
							PreferenceUtils.putPreference(context,
									"com.velnonix.infor", "persignature",
									persignature);
							PreferenceUtils.putPreference(context, "com.velnonix.infor", "NickName", nickName);
							PreferenceUtils.putPreference(context, "com.velnonix.infor", "UserFace", Picture);
							// Finishes only on success; on failure the screen stays for another
							// try.
							MineUserInfoActivity.this.finish();
						}
					}

					@Override
					public void onRequFail(boolean isNetworkError, Exception e,
							ReturnData<String> repData) {

						if (repData != null) {
							ToastUtils.showShortToast(context,
									repData.getMsg());

						}
					}
				});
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
}
