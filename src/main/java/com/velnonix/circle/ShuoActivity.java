/*
 * Collects a post's text, photos and optional labels, then publishes it in two network steps:
 * FileApi uploads the photos first, and only when their URLs come back does uploadConsult send the
 * form with them. Both callbacks report through the Handler, which dispatches on codes 200 (send
 * the post), 400 (show the upload error) and 0 (broadcast "PostOK:Shuo" on EventBus). Photo choice
 * is shared with the picker and viewer screens through the static SelectPhotoActivity.hasList,
 * which is cleared on creation and copied back after each result. Label choices arrive as EventBus
 * strings, so the registration in initView is paired with unregistration in onDestroy.
 */
package com.velnonix.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.doctor.searchResult.AddPostLableActivityNew;
import com.velnonix.entity.CircleType;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.camera.PhotoPicker;
import com.pelsaria.velnonix.inf.ResponseResult;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.analytics.MobclickAgent;

/**
 * 求方案发帖
 */
public class ShuoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = ShuoActivity.class.getName();
	Context context;
	private UserInfoPrefs sputils;
	private Dialog loadDialog;
	private List<String> imageurl = new ArrayList<String>();
	/**
	 * Holds the URL string returned by the photo upload until uploadConsult sends it as imgUrls;
	 * reset to empty in initData and after each publish response.
	 */
	private String picurls;
	// 添加标签
	private RelativeLayout rl_add_lable;
	private TextView tv_label_content;

	private EditText content;
	GridImageAdapter gridImageAdapter;
	List<PhotoInfo> photoInfos;
	private GridView gridview;
	/**
	 * Label ids and names as last received from the label screen; empty means no label, and both
	 * are passed back to that screen so it can show the current choice.
	 */
	private String lableIds = ""; // 标签ID
	private String lableNames = ""; // 标签name

	private String circleid;// 圈子id
	private CircleType circleType; // 圈子类型

	/**
	 * Lets the upload callbacks hand results back so UI work such as closing the dialog happens on
	 * the thread that created the activity; for code 400, obj carries the error text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				uploadConsult();
				break;
			case 0:
				EventBus.getDefault().post("PostOK:Shuo");
				break;
			case 400:
				String error = (String) msg.obj;
				if (loadDialog != null)
					loadDialog.dismiss();
				ToastUtils.showShortToast(context, error);
				break;
			}
		}
	};

	// 发布请求的回调
	private JsonHttpResponseHandler jhrHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject obj) {
			// Reset before anything else so a later attempt starts with no leftover image URLs,
			// whether or not the server accepted this one.
			picurls = "";
			imageurl.clear();
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			try {
				ToastUtils.showShortToast(ShuoActivity.this, obj.getString("Msg"));
				if (obj.getBoolean("Success")) {
					// The first element of Data carries the ids the success screen needs; a
					// missing key throws, is only logged, and leaves this screen open.
					JSONObject jobj = obj.getJSONArray("Data").getJSONObject(0);
					// 跳转发布成功页面

					Intent intent = new Intent();
					intent.putExtra("PostType", String.valueOf(1));
					intent.putExtra("TableInfoId", jobj.getString("TableInfoId"));
					intent.putExtra("PostId", jobj.getString("PostId"));
					intent.putExtra("typeJump", "1");
					intent.putExtra("comePost", "needHelp");
					intent.setClass(ShuoActivity.this, PostSendSuccessActivity.class);
					startActivity(intent);
					finish();
					// The broadcast is queued on the handler rather than posted inline, so it runs
					// after this callback has returned.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			onPostFailed();
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			onPostFailed();
		}

		@Override
		public void onFailure(Throwable e, String content) {
			onPostFailed();
		}
	};

	/**
	 * Shared by all three failure overloads so any error response closes the loading dialog and
	 * shows the same retry message.
	 */
	private void onPostFailed() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
		ToastUtils.showShortToast(ShuoActivity.this, "发布失败，请稍后重试");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shuo;
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
	}
	
	@Override
	protected void initView() {
		context = this;
		setCenterTitleText(getString(R.string.post_type_random));
		setRightTitleText(getString(R.string.consult_release));
		setOnRightViewClick(new OnRightViewClickListener() {
			
			@Override
			public void OnClick() {
				// The dialog shown here stays up across both steps; only the 400 handler case or a
				// publish callback closes it.
				if (checkedInput()) {
					loadDialog = LoadingDialog.show(ShuoActivity.this, R.string.release_loading);
					uploadImage();
				}
				
			}
		});
		circleid = getIntent().getStringExtra("circleid");
		content = (EditText) findViewById(R.id.shuo_content);
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.setSelection(content.getText().length(), content.getText().length());
		sputils = new UserInfoPrefs(this);
		gridview = (GridView) findViewById(R.id.shuo_gridview);
		// 标签内容
		tv_label_content = (TextView) findViewById(R.id.tv_label_content);
		// 添加标签
		rl_add_lable = (RelativeLayout) findViewById(R.id.rl_add_lable);
		// Empties the shared selection so a new post does not start with photos picked for an
		// earlier one.
		SelectPhotoActivity.hasList.clear();
		photoInfos = new ArrayList<PhotoInfo>();
		gridImageAdapter = new GridImageAdapter(context, photoInfos);
		gridview.setAdapter(gridImageAdapter);
		// 添加标签
		rl_add_lable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转标签界面
				Intent intent = new Intent(context, AddPostLableActivityNew.class);
				intent.putExtra("circleid", circleid);
				intent.putExtra("LableIds", lableIds);
				intent.putExtra("LableNames", lableNames);
				intent.putExtra("showLables", "shuo");
				startActivity(intent);
			}
		});
		gridview.setOnItemClickListener(this);
		// 增加eventbus
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		picurls = "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the photo count is one past the last photo (position 3 with three
		// photos) and opens the picker; a lower position opens the viewer at that photo with
		// request code 30.
		if (position == photoInfos.size()) {
			PhotoPicker.getInstance(ShuoActivity.this).showLegacyPhotoDialog(ShuoActivity.this,
					ImageFileUtils.hasSdCard());

		} else {
			// 浏览图片状态
			ArrayList<String> imgUrls = new ArrayList<String>();
			for (int i = 0; i < photoInfos.size(); i++) {
				imgUrls.add(photoInfos.get(i).getPath_file());
			}
			Intent intent = new Intent(context, PictureDeleteActivity.class);
			intent.putStringArrayListExtra("imageUrls", imgUrls);
			intent.putExtra("currentIndex", position);
			startActivityForResult(intent, 30);
		}
	}

	/**
	 * Checks stop at the first failure, each with its own message: the trimmed text must be
	 * non-empty and 10 to 1000 characters inclusive (9 fails, 1000 passes), and at least one photo
	 * must be chosen.
	 */
	private boolean checkedInput() {
		if (content.getText().toString().trim().equals("")) {
			ToastUtils.showShortToast(this, getString(R.string.shuo_hint_null));
			return false;
		}
		if (content.getText().toString().trim().length() < 10) {
			ToastUtils.showShortToast(this, getString(R.string.shuo_hint_litter));
			return false;
		}
		if (content.getText().toString().trim().length() > 1000) {
			ToastUtils.showShortToast(this, getString(R.string.shuo_hint_more));
			return false;
		}
		if (photoInfos.size() == 0) {
			Toast.makeText(this, "请上传图片去求方案", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	// 标签点击事件
	public void onEventMainThread(String event) {
		DebugLog.debug(TAG, "event:" + event);
		if (event.indexOf(":") > 0) {
			if ("PostLables".equals((event.split(":")[0]))) {
				lableIds = event.split(":")[1];
				lableNames = event.split(":")[2];
				DebugLog.debug(TAG, "event>type:" + event + ":lableIds:" + lableIds);
				// An id value of "0" means the label screen cleared the choice.
				if (lableIds.equals("0")) {
					// 清掉标签
					lableIds = "";
					lableNames = "";
					tv_label_content.setText(R.string.tv_seek_lable);
				} else {
					// Unless the names already contain 求方案, it is put in front for display only:
					// "A,B" shows as "求方案,A,B", while lableIds sent to the server stay as
					// received.
					if (lableNames.contains("求方案")) {
						tv_label_content.setText(lableNames);
					} else {
						tv_label_content.setText("求方案,"+lableNames);
					}
				}
			}
		}
	}

	/**
	 * Reached only through handler code 200 after a successful photo upload, so picurls holds the
	 * returned URLs; the text is trimmed the same way checkedInput measured it.
	 */
	private void uploadConsult() {
		RequestParams params = new RequestParams();
		params.put("userId", sputils.getUserId());
		params.put("content", content.getText().toString().trim());
		params.put("imgUrls", picurls);
		params.put("fromType", "1");
		// 标签ID
		params.put("lableIds", lableIds);
		params.put("bQFA", "true");
		HttpUtils.post(AppConfig.addAskPostAltUrl, params, jhrHandler);
	}

	private void uploadImage() {
		// A LinkedHashMap keeps keys in photo order, so three photos give image_1 to image_3
		// matching the grid.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < photoInfos.size(); i++) {
			map.put("image_" + (i + 1), photoInfos.get(i).getPath_absolute());
		}
		FileApi.getInstance(context).getPicUrls(context, map, new ResponseResult() {

			@Override
			public void success(final String picUrls) {
				DebugLog.error(TAG, "sendMultiplePhoto" + picUrls);
				picurls = picUrls;
				Message msg = handler.obtainMessage();
				msg.what = 200;
				handler.sendMessage(msg);
			}

			@Override
			public void failure(String error) {
				Message msg = handler.obtainMessage();
				msg.what = 400;
				msg.obj = error;
				handler.sendMessage(msg);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Multi-photo selection replaces the list with the shared selection and rebuilds the
		// adapter around it.
		if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {
			// 多张图片选择
			photoInfos.clear();
			List<PhotoInfo> mList = SelectPhotoActivity.hasList;
			photoInfos.addAll(mList);
			gridImageAdapter = new GridImageAdapter(context, photoInfos);
			gridview.setAdapter(gridImageAdapter);
		} else if (RESULT_OK == resultCode) {
			if (requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {
				String path = ImageFileUtils.getCameraImagePath();
				if (new File(path).exists()) {
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.setPath_file("file://" + path);
					photoInfo.setPath_absolute(path);
					photoInfos.add(photoInfo);
					// Also added to the shared list so this photo survives the next multi-select
					// result or viewer return, both of which copy from that list.
					SelectPhotoActivity.hasList.add(photoInfo);

					gridImageAdapter = new GridImageAdapter(context, photoInfos);
					gridview.setAdapter(gridImageAdapter);
				}
			}
		}

		// Checked regardless of the result code, so any return from the viewer re-syncs the grid
		// with the shared list; the existing adapter already wraps photoInfos, so notifying it is
		// enough.
		if (requestCode == 30) {
			photoInfos.clear();
			List<PhotoInfo> mList = SelectPhotoActivity.hasList;
			photoInfos.addAll(mList);
			gridImageAdapter.notifyDataSetChanged();
			// 浏览图片返回后重置
			PictureDeleteActivity.isChange = false;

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

}
