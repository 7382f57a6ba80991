/*
 * Lets a user write a diary entry with labels and photos for a share post, then publishes it
 * through a chain of uploads. Text comes from an EditText, and photos sit in photoInfos, which is
 * kept in step with the static SelectPhotoActivity.hasList and shown in a GridView. Labels arrive
 * as a "PostLables:ids:names" string. With no shareId, publishing uploads the Intent's
 * pre-pictures, creates the share record to get a shareId, then uploads any chosen photos and
 * posts the content; with a shareId it skips straight to the photos and content. Each async step
 * reports to the Handler, whose message code picks the next step.
 */
package com.velnonix.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.util.JournalInfoManager;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享写日记
 */
public class ShareWriteJournalActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = ShareWriteJournalActivity.class.getName();

    private EditText content;
    private GridView gridview;

    /**
     * Circle the entry is posted to; uploadConsult sends it only while shareId is empty.
     */
    private String circleid;

    private List<String> imageurl = new ArrayList<>();

    /**
     * 标签
     */
    private TextView tv_label_content;
    private TextView tv_add_post;
    private LinearLayout ll_share_post;

    private Dialog loadDialog;

    /**
     * 标签id
     */
    private String lableEvent;
    /**
     * Filled by getEventMainThread; checkedInput refuses to publish while lableIds is empty.
     */
    private String lableIds = "";
    private String lableNames = "";

    //标签
    private List<Forum> listforum = new ArrayList<>();
    private String userId;
    /**
     * Empty means no share record yet. It is set from the "shareId" extra, or from the server's
     * ShareId after the share create request succeeds.
     */
    private String shareId = "";

    List<PhotoInfo> photoInfos;
    GridImageAdapter gridImageAdapter;

    private UserInfoPrefs sputils;
    /**
     * 传递过来的图片信息
     */
    ArrayList<String> prePics;
    /**
     * 图片的Url
     */
    private String imgUrl3;

    /**
     * Singleton whose price, hospital, doctor and order fields are sent with the share create
     * request.
     */
    JournalInfoManager journalInfo;

    Context context;

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_write_journal_layout;
    }

    @Override
    protected void initView() {

        context=this;

        sputils = new UserInfoPrefs(this);
        journalInfo=JournalInfoManager.getInstance();

        setCenterTitleText("写日记");
        setRightTitleText(getString(R.string.consult_release));
        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                if (checkedInput()) {

                    loadDialog = LoadingDialog.show(ShareWriteJournalActivity.this, R.string.release_loading);
                    // An empty shareId runs the full chain: pre-pictures (message 300), share
                    // create, then photos and content. Otherwise only this entry's photos and text
                    // are sent.
                    if (shareId.equals("")) {
                        uploadPrePics();
                    } else { //修改分享贴时直接上传内容和图片，不上传分享贴相关数据

                        // With no photos the content goes out at once with picurls still empty.
                        // Otherwise uploadImage runs first, and message 200 posts the content
                        // afterwards.
                        if (photoInfos.size() == 0) {
                            uploadConsult();
                        } else
                            uploadImage();
                    }
                }

            }
        });

        content = (EditText) findViewById(R.id.share_content);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Puts the cursor after any text already in the field.
        content.setSelection(content.getText().length(), content.getText().length());
        gridview = (GridView) findViewById(R.id.share_gridview);
        tv_label_content = (TextView) findViewById(R.id.tv_label_content);
        //添加标签
        tv_add_post = (TextView) findViewById(R.id.tv_add_post);
        //标签控件
        ll_share_post = (LinearLayout) findViewById(R.id.ll_share_post);

        // Empties the shared static selection so photos from an earlier screen do not come back,
        // since later results rebuild photoInfos from this list.
        SelectPhotoActivity.hasList.clear();
        photoInfos = new ArrayList<>();
        gridImageAdapter = new GridImageAdapter(context, photoInfos);
        gridview.setAdapter(gridImageAdapter);
        gridview.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // Starts with no uploaded image URLs, so a text-only post sends an empty imgUrls.
        picurls = "";

        lableEvent = getIntent().getStringExtra("lableEvent");

        if (getIntent().hasExtra("shareId")) {
            shareId = getIntent().getStringExtra("shareId");
        }
        prePics = getIntent().getStringArrayListExtra("prePics");

        // Applies the label passed in the Intent. This writes to tv_label_content, so the view
        // lookups in initView must already have run.
        getEventMainThread(lableEvent);

        circleid = getIntent().getStringExtra("circleid");

        userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap at the index equal to the photo count (the cell after the last photo) opens the
        // photo source dialog. Any other cell opens the preview/delete screen.
        if (position == photoInfos.size()) {
            PhotoPicker.getInstance(this).showLegacyPhotoDialog(this, ImageFileUtils.hasSdCard());
        } else {

            // Hands over display URIs, in grid order, so currentIndex points at the tapped photo.
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < photoInfos.size(); i++) {
                list.add(photoInfos.get(i).getPath_file());
            }

            Intent intent = new Intent(context,
                    PictureDeleteActivity.class);
            intent.putStringArrayListExtra("imageUrls", list);
            intent.putExtra("currentIndex", position);
            // Request code 30 is matched in onActivityResult to reload the photos after deletions.
            this.startActivityForResult(intent, 30);

        }
    }

    public void getEventMainThread(String event) {
        // Only a string whose text before the first colon is "PostLables" is taken. For
        // "PostLables:12:Skin", lableIds becomes "12" and lableNames becomes "Skin"; any text
        // after a third colon is ignored.
        if (event.indexOf(":") > 0 && "PostLables".equals(event.split(":")[0])) {
            lableIds = event.split(":")[1];
            lableNames = event.split(":")[2];
            DebugLog.debug(TAG, "event>type:" + event + ":lableIds:"
                    + lableIds);
            // An id of "0" means no label, which clears the ids, the names and the shown text.
            if (lableIds.equals("0")) {
                lableIds = "";
                lableNames = "";
                tv_label_content.setText("");
            } else {
                tv_label_content.setText(lableNames);
            }
        }
    }


    /**
     * 检测输入内容
     */
    private boolean checkedInput() {
        if (content.getText().toString().trim().equals("")) {
            ToastUtils.showShortToast(this, getString(R.string.share_mood));
            return false;
        }
        // Bounds apply to the trimmed text: 9 characters is rejected as too short, 999 is
        // accepted, and 1000 is rejected as too long.
        if (content.getText().toString().trim().length() < 10) {
            ToastUtils.showShortToast(this, getString(R.string.share_mood_little));
            return false;
        }
        if (content.getText().toString().trim().length() >= 1000) {
            ToastUtils.showShortToast(this, getString(R.string.share_mood_more));
            return false;
        }
        //当lableIds为空时,提示添加标签
        if(TextUtils.isEmpty(lableIds)){
            ToastUtils.showShortToast(this, getString(R.string.consult_lebels));
            return false;
        }
        return true;
    }

    /**
     * 上传分享预创建
     */
    private void uploadShareCreate() {
        // Runs only from message 300, after uploadPrePics has stored the server's reply in
        // imgUrl3, which is sent below.
        RequestParams params = new RequestParams();
        params.put("userId", sputils.getUserId());
        params.put("price", journalInfo.price);
        params.put("lableIds", lableIds);
        params.put("className", lableNames);
        params.put("hospitalId", journalInfo.hospitalId);
        params.put("hospitalName", journalInfo.hospitalName);
        params.put("doctorId", journalInfo.doctorId);
        params.put("doctorName", journalInfo.doctorName);
        params.put("imgUrl3", imgUrl3);
        params.put("orderId", journalInfo.orderId);

        HttpUtils.post(AppConfig.saveSharePostUrl, params, amendShareParams);
    }

    /**
     * 上传日记内容
     */
    private void uploadConsult() {
        DebugLog.debug(TAG, "share:" + content.getText().toString().trim());
        RequestParams params = new RequestParams();
        params.put("userId", sputils.getUserId());
        params.put("title", "");
        params.put("content", content.getText().toString().trim());
        params.put("imgUrls", picurls);
        params.put("lableIds", lableIds);

        // While shareId is empty the server gets "0" plus the circle id. Otherwise the entry is
        // attached to the existing share.
        if ("".equals(shareId)) {
            params.put("shareId", "0");
            params.put("circleId", circleid);

            HttpUtils.post(AppConfig.addShareLogUrl, params, jhrHandler);
        } else {
            params.put("shareId", shareId);
            HttpUtils.post(AppConfig.addShareLogUrl, params, jhrHandler);
        }

    }


    /**
     * Handles the share create reply. On success it keeps the new ShareId and continues with the
     * same photo/content step the click handler uses for an existing share.
     */
    private JsonHttpResponseHandler amendShareParams = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(JSONObject jasonobj) {
            // The pre-picture URLs have been used by this request, so they are cleared whatever
            // the outcome.
            imgUrl3 = "";

            if (null != loadDialog && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            try {
                boolean flag = jasonobj.getBoolean("Success");
                if (flag) {
                    JSONArray jsarr = jasonobj.getJSONArray("Data");
                    JSONObject jsob = jsarr.getJSONObject(0);
                    // Takes the id from the first element of Data. Storing it here makes the
                    // following uploadConsult send this shareId.
                    shareId = jsob.getString("ShareId");
                    // The earlier dialog was dismissed above, so a new one covers the uploads that
                    // follow.
                    loadDialog = LoadingDialog.show(ShareWriteJournalActivity.this, R.string.release_loading);

                    if (photoInfos.size() == 0) {
                        uploadConsult();
                    } else
                        uploadImage();

                    // Message 0 broadcasts "PostOK:Share" on the EventBus from the main thread.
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
            onPostFailure();
        }

        @Override
        public void onFailure(Throwable e, String content) {
            onPostFailure();
        }

    };

    /**
     * Shared by both response handlers for either failure overload: it closes the loading dialog
     * and shows a generic network error.
     */
    private void onPostFailure() {
        if (null != loadDialog && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        ToastUtils.showShortToast(context, getString(R.string.network_request_failed));
    }

    /**
     * Server reply from uploadImage, sent as imgUrls. It is reset in initData and after each
     * content post.
     */
    private String picurls;

    private JsonHttpResponseHandler jhrHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(JSONObject jasonobj) {
            // Clears the uploaded URLs before parsing, so a retry does not resend them.
            imageurl.clear();
            picurls = "";
            if (null != loadDialog && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            try {

                boolean flag = jasonobj.getBoolean("Success");
                // Shows a success text, or the server's Msg when Success is false; only a true
                // flag leaves the screen.
                ToastUtils.showShortToast(context, flag ? "发布分享帖子成功" : jasonobj.optString("Msg"));
                if (flag) {
                    JSONArray jsarr = jasonobj.getJSONArray("Data");
                    JSONObject jsob = jsarr.getJSONObject(0);
                    Intent intent = new Intent();
                    // PostType "2" and TableInfoId, from the first Data element, go to whichever
                    // screen opens next.
                    intent.putExtra("PostType", String.valueOf(2));
                    intent.putExtra("TableInfoId", jsob.getString("TableInfoId"));
                    // While shareId is empty, the success screen opens and the hospital, doctor,
                    // service and price extras are passed on if present. Otherwise the forum
                    // detail of the returned PostId opens.
                    if ("".equals(shareId)) {
                        if (getIntent().hasExtra("hospital")){
                            intent.putExtra("hospital", getIntent().getStringExtra("hospital"));
                            intent.putExtra("doctor", getIntent().getStringExtra("doctor"));
                            intent.putExtra("service", getIntent().getStringExtra("service"));
                            intent.putExtra("price", getIntent().getStringExtra("price"));
                        }
                        intent.putExtra("PostId", jsob.getString("PostId"));
                        intent.putExtra("typeJump", "1");
                        intent.putExtra("comePost", "share");
                        intent.setClass(ShareWriteJournalActivity.this, PostSendSuccessActivity.class);// 跳转到发布成功的页面
                    } else {
                        intent.putExtra("PostId", jsob.getString("PostId"));
                        intent.putExtra("typeJump", "1");
                        intent.setClass(ShareWriteJournalActivity.this, ForumDetailActivity.class);
                    }
                    startActivity(intent);
                    // Finishes before message 0 is handled; the Handler still delivers it and
                    // posts the EventBus event.
                    ShareWriteJournalActivity.this.finish();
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
            onPostFailure();
        }

        @Override
        public void onFailure(Throwable e, String content) {
            onPostFailure();
        }
    };

    /**
     * LinkedHashMap keeps keys in photo order. With three photos it sends image_1, image_2 and
     * image_3, each mapped to that photo's absolute path.
     */
    private void uploadImage() {

        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < photoInfos.size(); i++) {
            params.put("image_" + (i + 1), photoInfos.get(i).getPath_absolute());
        }
        // Both callbacks go through the Handler, so the next step (uploadConsult on 200) and the
        // failure toast (on 400) run on the main thread.
        FileApi.getInstance(context).getPicUrls(context, params, new ResponseResult() {
            @Override
            public void success(String val) {
                DebugLog.error(TAG, "sendMultiplePhoto" + val);
                picurls = val;
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
            }

            @Override
            public void failure(String val) {
                Message msg = handler.obtainMessage();
                msg.what = 400;
                msg.obj = val;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Uploads the paths from the "prePics" extra under the same image_N keys. The reply becomes
     * imgUrl3, and message 300 then starts uploadShareCreate.
     */
    private void uploadPrePics() {

        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < prePics.size(); i++) {
            params.put("image_" + (i + 1), prePics.get(i));
        }

        FileApi.getInstance(context).getPicUrls(context, params, new ResponseResult() {
            @Override
            public void success(String val) {
                imgUrl3 = val;
                Message msg = handler.obtainMessage();
                msg.what = 300;
                handler.sendMessage(msg);
            }

            @Override
            public void failure(String val) {
                Message msg = handler.obtainMessage();
                msg.what = 500;
                msg.obj = val;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Message codes: 0 posts the success event, 200 posts the content after the photos, 300
     * creates the share after the pre-pictures, and 400 or 500 close the dialog and toast the
     * failure text from the photo or pre-picture upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    EventBus.getDefault().post("PostOK:Share");
                    break;
                case 200:
                    uploadConsult();
                    break;
                case 300:
                    uploadShareCreate();
                    break;
                case 400:
                    final String bad = (String) msg.obj;
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    ToastUtils.showShortToast(context, bad);
                    break;
                case 500:
                    String blush = (String) msg.obj;
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    ToastUtils.showShortToast(context, blush);
                    break;

            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An album pick replaces the whole list with SelectPhotoActivity.hasList and rebuilds the
        // adapter on the new contents.
        if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {// 相册
            photoInfos.clear();
            List<PhotoInfo> photoInfo = SelectPhotoActivity.hasList;
            photoInfos.addAll(photoInfo);
            gridImageAdapter = new GridImageAdapter(
                    ShareWriteJournalActivity.this, photoInfos);
            gridview.setAdapter(gridImageAdapter);// 设置图片列表
        } else {// 照相
            // A camera shot counts only when the result is OK and the image file really exists at
            // the camera path.
            if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {

                String path = ImageFileUtils.getCameraImagePath();
                if (new File(path).exists()) {
                    PhotoInfo phinfo = new PhotoInfo();
                    // Keeps the display URI and the upload path separate, like album photos.
                    phinfo.setPath_file("file://" + path);
                    phinfo.setPath_absolute(path);
                    photoInfos.add(phinfo);
                    // Also adds the photo to the shared list, so a later album pick or deletion
                    // reload keeps it.
                    SelectPhotoActivity.hasList.add(phinfo);

                    gridImageAdapter = new GridImageAdapter(context, photoInfos);
                    gridview.setAdapter(gridImageAdapter);// 设置图片列表
                }
            }
        }
        //图片删除后回调刷新数据
        if (requestCode == 30) {
            // After the preview screen, photos are reloaded from SelectPhotoActivity.hasList, so
            // removals made there show up in the grid.
            photoInfos.clear();
            List<PhotoInfo> photo = SelectPhotoActivity.hasList;
            photoInfos.addAll(photo);
            gridImageAdapter.notifyDataSetChanged();
            // Resets the preview screen's static change flag once the list has been reloaded.
            PictureDeleteActivity.isChange = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call so the Umeng analytics library records the time spent on
        // this screen.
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
    }

}
