/*
 * Lets the user post a plastic-surgery request: a text of 10 to 999 characters plus optional
 * photos taken with the camera or picked from the gallery, each cropped to 300x300. Tapping the
 * right title validates the text, then either posts it directly or first uploads every photo and
 * posts the returned URL string. Both network callbacks report back through mHandler, which chains
 * the image upload into the post and, on success, opens the new post's detail screen and finishes.
 * photoInfos and the static SelectPhotoActivity.hasList are kept holding the same photos, so the
 * delete screen's changes can be read back from hasList.
 */
package com.velnonix.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.AddAskPlasticRequest;
import com.velnonix.entity.AskPlastic;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.AppUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.StorageUtil;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.inf.ResponseResult;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表整形需求的界面
 */
public class AddAskPlasticActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = AddAskPlasticActivity.class.getName();

    private Context mContext;
    private EditText content;
    private GridView gridview;
    private String userId;
    /**
     * Handler code for a successful post; the message object carries the AskPlastic that was
     * returned.
     */
    private static final int MSG_CODE = 0x1001;

    /**
     * Folder the cropped photos are saved into; it is deleted after a successful post, because by
     * then the photos have been uploaded.
     */
    private String velnonixDir;
    private String fileName;
    /**
     * Request code shared by the camera and gallery intents; either result is passed on to the
     * cropper.
     */
    private static final int CROP = 0x1002;
    /**
     * Request code for the cropper's result, which saves the picture and adds it to the grid.
     */
    private static final int CROP_PICTURE = CROP + 1;
    private List<String> imageurl = new ArrayList<String>();
    GridImageAdapter gridImageAdapter;
    /**
     * Photos shown in the grid and uploaded on submit, in grid order.
     */
    List<PhotoInfo> photoInfos = new ArrayList<>();

    private String classIds;
    /**
     * Empty when no photos are sent; otherwise holds the upload result string exactly as returned,
     * and it is sent with the post.
     */
    private String picurls;
    private String adId;
    private AskPlastic askPlastic;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_askplastic_layout;
    }

    protected void initView() {
        setCenterTitleText("看我整哪里");
        setRightTitleText("完成");
        mContext = this;
        content = (EditText) findViewById(R.id.askplastic_content);
        gridview = (GridView) findViewById(R.id.askplastic_gridview);
        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                // Validation runs before the progress dialog is shown, so rejected input never
                // leaves a dialog open.
                if(checkedInput()){
                    showProgressDialog(R.string.release_loading);
                    //如果图片集合的大小为0，说明没有发图
                    if (photoInfos.size() == 0) {
                        uploadConsult();
                    } else {
                        // The upload does not post anything itself; on success it sends handler
                        // code 200, which calls uploadConsult with picurls filled in.
                        uploadImage();
                    }
                }
            }
        });
    }

    protected void initData() {
        picurls = "";
        // Both extras go into the post request unchanged; a missing extra gives null.
        classIds = getIntent().getStringExtra("PlasticClass");
        adId = getIntent().getStringExtra("adId");
        // The user id is read once, here, with "" as the default.
        userId = (String) PreferenceUtils.getPreference(mContext,
                "com.velnonix.infor", "UserId", "");
        // Must point to the same folder as the relative path passed to AppUtils.saveBitmap, so the
        // saved files can be found again for upload and deletion.
        velnonixDir = StorageUtil.ROOT_PATH + "/velnonix/sendImg/";
        // 本地图片，全局静态变量，用于在gridview中显示
        SelectPhotoActivity.hasList.clear();
        gridImageAdapter = new GridImageAdapter(mContext,photoInfos);
        gridview.setAdapter(gridImageAdapter);
        gridview.setOnItemClickListener(this);
    }

    /**
     * Checks the trimmed text: 9 characters are rejected as too short, 10 and 999 are accepted,
     * and 1000 is rejected as too long.
     */
    private boolean checkedInput() {
        if("".equals(content.getText().toString().trim())){
            ToastUtils.showShortToast(mContext,getString(R.string.plastic_mood));
            return false;
        }else if(content.getText().toString().trim().length() < 10){
            ToastUtils.showShortToast(mContext,getString(R.string.plastic_mood_little));
            return false;
        }else if(content.getText().toString().trim().length() >= 1000){
            ToastUtils.showShortToast(mContext,getString(R.string.plastic_mood_more));
            return false;
        }
        return true;
    }

    protected void doAfterReConnectNewWork() {
    }

    /**
     * The trimmed text is sent as the title, together with picurls, which is "" when there are no
     * photos.
     */
    private void uploadConsult() {
        String consultTitle = content.getText().toString().trim();
        new AddAskPlasticRequest(mContext, userId, classIds, picurls,
                consultTitle, adId).postRequst(
                new JRequestListener<AskPlastic>() {
                    @Override
                    public void onRequSuccess(ReturnData<AskPlastic> data) {
                        // Cleared so that a later post from this screen cannot reuse URLs from
                        // this one.
                        picurls = "";
                        imageurl.clear();
                        DebugLog.debug(TAG, "回调：" + data.getMsg());
                        // A non-empty data list counts as success and its single item is handed to
                        // the handler; otherwise the server message is shown through the handler's
                        // error code 400.
                        if (data != null && data.getData().size() != 0) {
                            DebugLog.debug(TAG, "回调2：" + data.getMsg());
                            DebugLog.debug(TAG,
                                    "data：" + data.getSingleData());
                            Message msg = Message.obtain();
                            msg.what = MSG_CODE;
                            msg.obj = data.getSingleData();
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 400;
                            msg.obj = data.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequFail(boolean isNetWorkError,
                                           Exception exception, ReturnData<AskPlastic> data) {
                        // Failures close the dialog here, directly, instead of going through the
                        // handler; a toast appears only when the server returned data.
                        dismissProgressDialog();
                        if (data != null  ) {
                            ToastUtils
                                    .showShortToast(mContext, data.getMsg());
                        }
                    }
                });
    }

    // 发送图片
    private void uploadImage() {
        // Keys are numbered from one in grid order: two photos give image_1 and image_2, each
        // mapped to the file's absolute path.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < photoInfos.size(); i++) {
            map.put("image_" + (i + 1), photoInfos.get(i).getPath_absolute());
        }
        FileApi.getInstance(mContext).getPicUrls(mContext, map,
                new ResponseResult() {
                    @Override
                    public void success(String result) {
                        DebugLog.error(TAG, "sendMultiplePhoto" + result);
                        picurls = result;
                        Message message = mHandler.obtainMessage();
                        // Code 200 makes the handler call uploadConsult, so the post is sent only
                        // after the images are uploaded.
                        message.what = 200;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void failure(String error) {
                        // An upload failure stops the chain: the error text is shown and nothing
                        // is posted.
                        Message message = mHandler.obtainMessage();
                        message.what = 400;
                        message.obj = error;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the activity; both request
     * callbacks hand their results to it instead of changing the UI themselves.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE:
                    dismissProgressDialog();
                    askPlastic = (AskPlastic) msg.obj;
                    // Sends the string event "askplastic" to EventBus subscribers before leaving
                    // this screen.
                    EventBus.getDefault().post("askplastic");
                    Intent intent = new Intent();
                    intent.setClass(mContext, AskPlasticPostDetailActivity.class);
                    intent.putExtra("PostType", "8");
                    intent.putExtra("TableInfoId", askPlastic.getTableInfoId());
                    intent.putExtra("typeJump", "");
                    startActivity(intent);
                    // The detail screen is started before the folder is deleted and this screen
                    // finishes.
                    StorageUtil.deleteDirectoryQuietly(mContext,velnonixDir);
                    finish();
                    break;
                case 200:
                    uploadConsult();
                    break;
                case 400:
                    // For code 400 the message object is always the error text as a String.
                    String error1 = (String) msg.obj;
                    dismissProgressDialog();
                    ToastUtils.showShortToast(mContext, error1);
                    break;
                default:
                    break;
            }
        }
    };
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position just past the last photo is the add-photo cell; with 2 photos, position 2
        // opens the photo source dialog.
        if (position == photoInfos.size()) {
            boolean haveSdCard = ImageFileUtils.hasSdCard();

            selectPhoto(this, haveSdCard);
        } else {
            ArrayList<String> imgesUrl = new ArrayList<String>();
            for (int i = 0; i < photoInfos.size();i++) {
                imgesUrl.add(photoInfos.get(i).getPath_file());
            }
            DebugLog.debug(TAG, "imgesize:" + imgesUrl.size());
            Intent intent = new Intent(mContext, PictureDeleteActivity.class);
            intent.putStringArrayListExtra("imageUrls",
                    imgesUrl);
            intent.putExtra("currentIndex", position);
            startActivityForResult(intent, 30);
        }
    }

    /**
     * The list comes from R.array.select_photoes: item 0 opens the camera, 1 opens the gallery and
     * 2 closes the dialog.
     */
    public void selectPhoto(final Activity activity, final boolean sdCardAvailable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(mContext.getResources().getStringArray(R.array.select_photoes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (sdCardAvailable) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 删除旧图片
                            StorageUtil
                                    .deleteFile(
                                            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                            (String) PreferenceUtils.getPreference(mContext, "temp", "tempName",
                                                    ""));

                            // The capture is named after the current time and the name is saved,
                            // so onActivityResult can find the file again when the camera returns
                            // no data intent.
                            String nameTemp = String
                                    .valueOf(System.currentTimeMillis()) + ".jpg";
                            PreferenceUtils.putPreference(mContext, "temp", "tempName",
                                    nameTemp);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(), nameTemp)));
                            startActivityForResult(intent, CROP);
                        } else {
                            ToastUtils.showShortToast(mContext,   mContext.getResources().getString(R.string.no_sdCard));
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setDataAndType(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, CROP);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CROP:
                    Uri uri;
                    // A gallery pick returns the image URI in the intent; a camera capture written
                    // to EXTRA_OUTPUT may return null, so its path is rebuilt from the saved name.
                    if (data != null) {
                        uri = data.getData();
                        DebugLog.debug(TAG, "CROP+Data");
                    } else {
                        DebugLog.debug(TAG, "CROP+File");
                        String nameTemp = (String) PreferenceUtils.getPreference(mContext, "temp",
                                "tempName", "");
                        uri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), nameTemp));
                    }
                    // Opens a square 300x300 crop whose result comes back as CROP_PICTURE.
                    cropImage(uri, 300, 300, CROP_PICTURE);
                    break;
                case CROP_PICTURE:
                    Bitmap bitmap = null;
                    // First tries to decode a file at the returned URI's path; if that gives no
                    // bitmap, it falls back to the "data" extra requested by return-data.
                    Uri uri3 = data.getData();

                    if (uri3 != null) {
                        bitmap = BitmapFactory.decodeFile(uri3.getPath());
                    }
                    if (bitmap == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            bitmap = (Bitmap) bundle.get("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }
                    }

                    // Each crop gets a fresh timestamp name, so several pictures do not overwrite
                    // each other in /velnonix/sendImg/.
                    fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    AppUtils.saveBitmap(mContext, bitmap, "/velnonix/sendImg/", fileName);

                    PhotoInfo pinfo = new PhotoInfo();
                    pinfo.setPath_file("file://" + velnonixDir + fileName);
                    pinfo.setPath_absolute(velnonixDir + fileName);
                    photoInfos.add(pinfo);

                    // Added to hasList as well, so it keeps the same photos as photoInfos.
                    SelectPhotoActivity.hasList.add(pinfo);
                    gridImageAdapter = new GridImageAdapter(mContext,
                            photoInfos);
                    gridview.setAdapter(gridImageAdapter);

                    break;
            }
        }

        // Runs for any result code: photoInfos is replaced with whatever hasList holds once the
        // delete screen returns, and the change flag is reset.
        if (requestCode == 30) {//删图
            photoInfos.clear();
            List<PhotoInfo> pinfo = SelectPhotoActivity.hasList;
            photoInfos.addAll(pinfo);
            gridImageAdapter.notifyDataSetChanged();
            PictureDeleteActivity.isChange = false;
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop scaled to outputX by outputY, with the bitmap
     * returned in the result extras as "data".
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

}
