package com.velnonix.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Comment;
import com.velnonix.entity.SubReplies;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.PostCommentReplyRequest2;
import com.velnonix.request.PostCommentRequest2;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.camera.PhotoPicker;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.utils.HttpUploader;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 写评论或回复（帖子详情页与评论列表里的"回复"）。
 * 评论（可带图片，先逐张上传）：成功后 setResult(RESULT_OK)，"result" 为服务端返回的 Comment，
 * 详情页把它插到评论列表顶部。
 * 回复（extra isCommentReply，commentId、atUserId、atUserNickName，只有文字）：成功后在 EventBus
 * 上发出返回的 SubReplies，详情页把它加到之前 CountEvent 指明的那条评论下。
 * extra PostType、PostId、TableInfoId 为帖子；isQFA "1" 为问答帖，评论即回答。
 */
public class ReplyCommentNewActivity extends BaseActivity implements RequestResponse {
	private static final String TAG = ReplyCommentNewActivity.class.getName();
	/** 删图页的请求码 */
	private static final int DELETE_IMAGE = 30;

	private Context mContext;
	private String postType, postId, tableInfoId, userId;
	private String commentId, atUserId;
	private boolean isCommentReply;

	private EditText etContent;
	private GridView gridView;
	private GridImageAdapter gridImageAdapter;
	private final List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();

	/** 上传得到的图片地址，逗号分隔，顺序同 photoInfos */
	private final List<String> uploadedUrls = new ArrayList<String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;
	private boolean submitting;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reply_comment_new;
	}

	@Override
	protected void initView() {
		mContext = this;
		Intent intent = getIntent();
		isCommentReply = intent.getBooleanExtra("isCommentReply", false);
		postType = intent.getStringExtra("PostType");
		postId = intent.getStringExtra("PostId");
		tableInfoId = intent.getStringExtra("TableInfoId");
		userId = new UserInfoPrefs(mContext).getUserId();

		etContent = (EditText) findViewById(R.id.reply_new_et_content);
		gridView = (GridView) findViewById(R.id.reply_new_gridview);
		if (isCommentReply) {
			commentId = intent.getStringExtra("commentId");
			atUserId = intent.getStringExtra("atUserId");
			String nickName = intent.getStringExtra("atUserNickName");
			setCenterTitleText(R.string.reply);
			etContent.setHint(TextUtils.isEmpty(nickName) ? getString(R.string.reply) : "回复 @" + nickName + "：");
			// 回复只有文字
			gridView.setVisibility(View.GONE);
		} else {
			boolean isQFA = "1".equals(intent.getStringExtra("isQFA"));
			setCenterTitleText(isQFA ? "回答" : "评论");
			etContent.setHint(isQFA ? "我来回答" : "写下你的评论");
		}
		setRightTitleText("提交");
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				submit();
			}
		});

		// hasList is shared by every photo screen: start this one empty
		SelectPhotoActivity.hasList.clear();
		gridImageAdapter = new GridImageAdapter(mContext, photoInfos);
		gridView.setAdapter(gridImageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == photoInfos.size()) {
					PhotoPicker.getInstance(ReplyCommentNewActivity.this)
							.showLegacyPhotoDialog(ReplyCommentNewActivity.this, ImageFileUtils.hasSdCard());
				} else {
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (PhotoInfo info : photoInfos) {
						imageUrls.add(info.getPath_file());
					}
					Intent delete = new Intent(mContext, PictureDeleteActivity.class);
					delete.putStringArrayListExtra("imageUrls", imageUrls);
					delete.putExtra("currentIndex", position);
					startActivityForResult(delete, DELETE_IMAGE);
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	private void submit() {
		if (submitting) {
			return;
		}
		final String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShortToast(mContext, getString(R.string.please_input) + getString(R.string.comment_content));
			return;
		}
		submitting = true;
		dialog = ProgressDialog.show(mContext, "", getString(R.string.loading_submit), true, false);
		if (isCommentReply) {
			addReply(content);
		} else if (photoInfos.isEmpty()) {
			addComment(content, "");
		} else {
			uploadedUrls.clear();
			uploadNext();
		}
	}

	/** 上传下一张图片；HttpUploader 在工作线程里回调 result() */
	private void uploadNext() {
		final int index = uploadedUrls.size();
		final String path = photoInfos.get(index).getPath_absolute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUploader.uploadCompressedImage(AppConfig.uploadFileUrl + "&userId=" + userId, path,
							System.currentTimeMillis() + ".jpg", ReplyCommentNewActivity.this);
				} catch (Exception e) {
					DebugLog.error(TAG, "上传图片失败：" + e.getMessage());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							failed(getString(R.string.network_request_failed));
						}
					});
				}
			}
		}).start();
	}

	/** 一张图片的上传应答 {"Success":true,"Data":[{"picurls":"…"}]}（工作线程） */
	@Override
	public void result(final String response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String url = null;
				try {
					JSONObject object = new JSONObject(response);
					JSONArray data = object.optJSONArray("Data");
					if (object.optBoolean("Success") && data != null && data.length() > 0) {
						url = data.getJSONObject(0).getString("picurls");
					}
				} catch (JSONException e) {
					DebugLog.error(TAG, "上传应答：" + response);
				}
				if (url == null) {
					failed(getString(R.string.network_request_failed));
					return;
				}
				uploadedUrls.add(url);
				if (uploadedUrls.size() < photoInfos.size()) {
					uploadNext();
				} else {
					addComment(etContent.getText().toString().trim(), TextUtils.join(",", uploadedUrls));
				}
			}
		});
	}

	private void addComment(String content, String imgUrls) {
		new PostCommentRequest2(mContext, postType, postId, tableInfoId, userId, content, imgUrls)
				.postRequst(new JRequestListener<Comment>() {
					@Override
					public void onRequSuccess(ReturnData<Comment> data) {
						done(data.getMsg());
						Intent result = new Intent();
						if (data.getData() != null && !data.getData().isEmpty()) {
							result.putExtra("result", data.getSingleData());
						}
						setResult(RESULT_OK, result);
						finish();
					}

					@Override
					public void onRequFail(boolean isBusyError, Exception e, ReturnData<Comment> data) {
						failed(data == null ? getString(R.string.network_request_failed) : data.getMsg());
					}
				});
	}

	private void addReply(String content) {
		new PostCommentReplyRequest2(mContext, postType, postId, tableInfoId, commentId, userId, atUserId,
				content, "").postRequst(new JRequestListener<SubReplies>() {
			@Override
			public void onRequSuccess(ReturnData<SubReplies> data) {
				done(data.getMsg());
				if (data.getData() != null && !data.getData().isEmpty()) {
					EventBus.getDefault().post(data.getSingleData());
				}
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onRequFail(boolean isBusyError, Exception e, ReturnData<SubReplies> data) {
				failed(data == null ? getString(R.string.network_request_failed) : data.getMsg());
			}
		});
	}

	private void done(String msg) {
		submitting = false;
		dismissDialog();
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.showShortToast(mContext, msg);
		}
	}

	private void failed(String msg) {
		submitting = false;
		dismissDialog();
		ToastUtils.showShortToast(mContext, msg);
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {
			// 相册选完：hasList 为全部已选
			photoInfos.clear();
			photoInfos.addAll(SelectPhotoActivity.hasList);
			gridImageAdapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {
			String path = ImageFileUtils.getCameraImagePath();
			if (path != null && new File(path).exists()) {
				PhotoInfo info = new PhotoInfo();
				info.setPath_file("file://" + path);
				info.setPath_absolute(path);
				photoInfos.add(info);
				SelectPhotoActivity.hasList.add(info);
				gridImageAdapter.notifyDataSetChanged();
			}
		}
		if (requestCode == DELETE_IMAGE) {
			photoInfos.clear();
			photoInfos.addAll(SelectPhotoActivity.hasList);
			gridImageAdapter.notifyDataSetChanged();
			PictureDeleteActivity.isChange = false;
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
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
