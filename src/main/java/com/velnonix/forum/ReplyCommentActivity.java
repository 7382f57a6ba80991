/*
 * Lets the user write either a reply to an existing comment or a new comment with optional
 * attached photos, and submits it. In reply mode, chosen by the isCommentReply extra, the photo
 * grid is hidden and one reply request is sent. In comment mode the selected photos are uploaded
 * one after another on a background thread, with this activity as the upload callback. Each
 * response reaches result, which joins the returned URLs with commas and, after the last photo,
 * signals the main-thread handler to send the comment with that list. The photo selection stays in
 * step with the static SelectPhotoActivity.hasList, which the camera path, the picker result and
 * the delete screen all use.
 */
package com.velnonix.forum;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.utils.HttpUploader;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyCommentActivity extends BaseActivity implements RequestResponse {
    private static final String TAG = ReplyCommentActivity.class.getName();
    /**
     * Post identifiers are read from the launching intent in initData and passed unchanged to
     * whichever request is sent; userId comes from UserInfoPrefs and is also appended to the
     * upload URL.
     */
    private String postType, postId, tableInfoId, userId;
    /**
     * Read only when isCommentReply is true and used only by the reply request.
     */
    private String commentId, atUserId;
    private boolean isCommentReply;

    private Context mContext;
    private EditText etContent;

    GridImageAdapter gridImageAdapter;
    private GridView gridView;
    /**
     * Backing list of the grid adapter: getPath_file values are shown to the delete screen and
     * getPath_absolute values are uploaded.
     */
    List<PhotoInfo> photoInfos;
    boolean sdCardIsExit;
    /**
     * Request codes for startActivityForResult; onActivityResult matches only CODE_CAMERA, while
     * picker results are recognised by result code and delete-screen edits are picked up in
     * onRestart.
     */
    private final int CODE_CAMERA = 21;
    private final int CODE_PHOTO = 22;
    private final int DELETE_IMAGE = 30;

    /**
     * Set to true after a successful submission and never reset in this class; being public and
     * static, it outlives this activity.
     */
    public static boolean isChange = false;
    /**
     * Index of the photo being uploaded, written by the upload thread just before each upload and
     * compared in result to detect the last photo.
     */
    private int picUploadIndex;
    /**
     * Comma-separated image URLs collected from upload responses, cleared at each comment
     * submission and read by addPostComment.
     */
    private StringBuffer imageUrls = new StringBuffer();
    /**
     * Volatile so that a failure recorded by result or by the catch block is seen by the upload
     * loop, which then stops before starting the next photo.
     */
    private volatile boolean uploadFailed;

    /**
     * Created on submit, cancelable by the back key but not by an outside touch, and dismissed by
     * the request callbacks and the handler's 500 case.
     */
    private ProgressDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_comment_old;
    }

    @Override
    protected void initView() {
        mContext = this;
        setCenterTitleText("详情");
        setRightTitleText("提交");
        ImageView back = (ImageView) findViewById(R.id.common_back);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(R.string.reply);

        etContent = (EditText) findViewById(R.id.replyComment_et_content);
        gridView = (GridView) findViewById(R.id.replyComment_gridview);
        photoInfos = new ArrayList<PhotoInfo>();
        gridImageAdapter = new GridImageAdapter(mContext, photoInfos);
        gridView.setAdapter(gridImageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at position photoInfos.size(), one past the last photo, opens the
                // add-photo chooser; for example, with two photos, positions 0 and 1 open the
                // delete screen and position 2 adds a photo.
                if (position == photoInfos.size()) {
                    addSelect();
                } else {
                    // A photo cell opens the delete screen with every display path and the tapped
                    // index; its edits come back through SelectPhotoActivity.hasList and
                    // PictureDeleteActivity.isChange in onRestart.
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    for (int i = 0; i < photoInfos.size(); i++) {
                        imageUrls.add(photoInfos.get(i).getPath_file());
                    }
                    Intent intent = new Intent(mContext, PictureDeleteActivity.class);
                    intent.putStringArrayListExtra("imageUrls", imageUrls);
                    intent.putExtra("currentIndex", position);
                    startActivityForResult(intent, DELETE_IMAGE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        isCommentReply = intent.getBooleanExtra("isCommentReply", false);
        postType = intent.getStringExtra("PostType");
        postId = intent.getStringExtra("PostId");
        tableInfoId = intent.getStringExtra("TableInfoId");
        DebugLog.debug(TAG, "Reply/postType:" + postType + "/postId:" + postId+"/tableInfoId:"+tableInfoId);

        // Replies carry no images, so the grid is hidden and the reply-target ids are read only in
        // this mode.
        if (isCommentReply) {
            commentId = intent.getStringExtra("commentId");
            atUserId = intent.getStringExtra("atUserId");
            gridView.setVisibility(View.GONE);
        }

        UserInfoPrefs userInfoPrefs = new UserInfoPrefs(mContext);
        userId = userInfoPrefs.getUserId();
        //判断sd卡是否存在
        sdCardIsExit = ImageFileUtils.hasSdCard();
        // Cleared so that photos picked on an earlier screen are not merged in, since the picker,
        // the delete screen and the camera path all share this static list.
        SelectPhotoActivity.hasList.clear();

        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                // Submission needs non-empty text even when photos are attached.
                if (TextUtils.isEmpty(etContent.getText())) {
                    String str = getResources().getString(R.string.please_input) + getResources().getString(R.string.comment_content);
                    ToastUtils.showShortToast(mContext, str);
                } else {
                    // Shown before branching so that both modes share the same dialog.
                    dialog = ProgressDialog.show(mContext, "", getResources().getString(R.string.loading_submit), true, true);
                    dialog.setCanceledOnTouchOutside(false);
                    if (isCommentReply) {
                        // Reply mode sends the text with an empty image string and skips the
                        // upload step.
                        new PostCommentReplyRequest2(mContext, postType, postId, tableInfoId, commentId, userId,
                                atUserId, etContent.getText().toString(), "")
                                .postRequst(new JRequestListener<SubReplies>() {

                                    @Override
                                    public void onRequSuccess(ReturnData<SubReplies> objReturnData) {
                                        if (objReturnData != null) {
                                            DebugLog.debug(TAG, "回复：" + objReturnData.getSingleData().toString());
                                            isChange = true;
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            ToastUtils.showShortToast(mContext, objReturnData.getMsg());
                                            finish();
                                        }

                                    }

                                    @Override
                                    public void onRequFail(boolean isNeedReLogin, Exception e,
                                                           ReturnData<SubReplies> objReturnData) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        if (objReturnData != null) {
                                            ToastUtils.showShortToast(mContext, objReturnData.getMsg());
                                        } else {
                                            ToastUtils.showShortToast(mContext, R.string.network_request_failed);
                                        }

                                    }
                                });
                    } else {
                        // Reset before each attempt so that URLs or a failure left from an earlier
                        // try do not carry into this one.
                        imageUrls.setLength(0);
                        uploadFailed = false;
                        if (photoInfos.size() > 0) {
                            // Uploads run off the main thread; completion arrives through result
                            // and the handler, not here.
                            new Thread(new PhotoUploadTask()).start();
                        } else {
                            addPostComment();
                        }

                    }
                }
            }
        });
    }

    /**
     * Uploads the photos in list order, passing this activity as the RequestResponse callback, and
     * ends early once uploadFailed is set or an upload throws.
     */
    private class PhotoUploadTask implements Runnable {

        @Override
        public void run() {
            for (int i = 0; i < photoInfos.size(); i++) {
                if (uploadFailed) {
                    return;
                }
                String requestUrl = "";
                try {
                    // Set before the upload so that result can tell which photo its response
                    // belongs to.
                    picUploadIndex = i;
                    // Each upload goes to the configured upload URL with the user id appended, and
                    // its file name is the current time in milliseconds plus .jpg.
                    requestUrl = AppConfig.uploadFileUrl + "&userId=" + userId;
                    HttpUploader.uploadCompressedImage(requestUrl, photoInfos.get(i).getPath_absolute(),
                            String.valueOf(System.currentTimeMillis()) + ".jpg", ReplyCommentActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadFailed = true;
                    // Failures are routed through the handler so that the dialog dismissal and the
                    // toast run on the main thread.
                    handler.sendEmptyMessage(500);
                    return;
                }

            }
        }
    }

    /**
     * Handles one upload response: on Success it appends each Data entry's picurls, then either
     * posts 200 after the last photo or appends a comma. With three photos returning a, b and c,
     * indices 0 and 1 leave "a," and "a,b,", and index 2 leaves "a,b,c" and triggers the comment
     * post. A false Success or unparsable JSON marks the upload failed and posts 500.
     */
    @Override
    public void result(String content) {
        try {
            JSONObject object = new JSONObject(content);
            if (object.getBoolean("Success")) {
                JSONArray array = object.getJSONArray("Data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    imageUrls.append(jsonObject.getString("picurls"));
                }
                // Relies on picUploadIndex still naming the photo whose response this is.
                if (picUploadIndex == photoInfos.size() - 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = 200;
                    handler.sendMessage(msg);
                } else {
                    imageUrls.append(",");
                }
            } else {
                uploadFailed = true;
                handler.sendEmptyMessage(500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            uploadFailed = true;
            handler.sendEmptyMessage(500);
        }

    }

    /**
     * Main-thread bridge for the upload flow: 200 means every photo is uploaded and the comment
     * can be posted, and 500 means an upload failed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:

                    addPostComment();

                    break;

                case 500:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.showShortToast(mContext, R.string.network_request_failed);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Posts the comment with the text and the comma-joined image URLs, which are empty when no
     * photos were attached. Success closes the screen, and failure dismisses the dialog and shows
     * the server message or a generic network error.
     */
    private void addPostComment() {
        DebugLog.debug(TAG, "imgurls:" + imageUrls.toString());
        new PostCommentRequest2(mContext, postType, postId, tableInfoId, userId,
                etContent.getText().toString(), imageUrls.toString())
                .postRequst(new JRequestListener<Comment>() {

                    @Override
                    public void onRequSuccess(ReturnData<Comment> objReturnData) {
                        if (objReturnData != null) {
                            isChange = true;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            DebugLog.debug(TAG, "评论：" + objReturnData.getSingleData().toString());
                            ToastUtils.showShortToast(mContext, objReturnData.getMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onRequFail(boolean isNeedReLogin, Exception e,
                                           ReturnData<Comment> objReturnData) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (objReturnData != null) {
                            ToastUtils.showShortToast(mContext, objReturnData.getMsg());
                        } else {
                            ToastUtils.showShortToast(mContext, R.string.network_request_failed);
                        }
                    }
                });
    }

    // 选择图片
    private void addSelect() {
        // Items are taken by position: 0 opens the camera, 1 opens the gallery picker and 2 closes
        // the chooser.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(getResources().getStringArray(R.array.select_photoes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:// 照相
                        // The camera needs an SD card, checked once in initData; without one, only
                        // a toast is shown.
                        if (sdCardIsExit) {
                            Intent intentfromCapture = ImageFileUtils.getCameraIntent();
                            startActivityForResult(intentfromCapture, CODE_CAMERA);
                        } else {
                            ToastUtils.showShortToast(mContext, getResources().getString(R.string.no_sdCard));
                        }

                        break;
                    case 1:// 相册
                        Intent intent = new Intent(mContext, SelectPhotoActivity.class);

                        startActivityForResult(intent, CODE_PHOTO);
                        break;
                    case 2:// 取消
                        dialog.dismiss();
                        break;


                }
            }
        });
        builder.show();
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The delete screen edits hasList and raises its isChange flag; on return this reloads the
        // grid from hasList and lowers the flag so that the reload happens once.
        if (PictureDeleteActivity.isChange) {
            photoInfos.clear();
            photoInfos.addAll(SelectPhotoActivity.hasList);
            gridImageAdapter.notifyDataSetChanged();
            PictureDeleteActivity.isChange = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning RESULT_SELECTED replaces the grid's photos with the picker's
        // shared hasList, so the picker's selection becomes the full set rather than an addition.
        if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {

            photoInfos.clear();
            photoInfos.addAll(SelectPhotoActivity.hasList);
            gridImageAdapter = new GridImageAdapter(mContext, photoInfos);
            gridView.setAdapter(gridImageAdapter);

        } else if (resultCode == RESULT_OK && requestCode == CODE_CAMERA) {
            // The photo is added only if the camera file exists, so a capture that produced no
            // file adds nothing.
            String path = ImageFileUtils.getCameraImagePath();

            final File f = new File(path);
            if (f.exists()) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPath_file("file://" + path);
                photoInfo.setPath_absolute(path);
                photoInfos.add(photoInfo);
                // Also added to hasList so that a later picker or delete round, which rebuilds
                // from hasList, keeps the camera photo.
                SelectPhotoActivity.hasList.add(photoInfo);
                gridImageAdapter = new GridImageAdapter(mContext, photoInfos);
                gridView.setAdapter(gridImageAdapter);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

}
