/*
 * Composes and submits a share post: the user types text, picks labels on a search screen and adds
 * photos from the gallery or camera, then the right title button sends it. The photo selection
 * lives in the static SelectPhotoActivity.hasList, which this screen clears on start and copies
 * into photoInfos whenever a picker or the delete screen returns. Submitting validates the input,
 * then either posts at once or first uploads the photos through FileApi, whose callback passes the
 * resulting URL string through a Handler to the post request. The server reply opens either the
 * new post for further editing or the forum detail page, and then this screen closes.
 */
package com.velnonix.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.search.SearchPostLableActivity;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.velnonix.webview.WebActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.analytics.MobclickAgent;

/**
 * 分享发帖
 */
@SuppressWarnings("all")
public class ShareTwoActivitys extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 获取类名
     */
    public static final String TAG = ShareTwoActivitys.class.getName();
    /**
     * 发帖内容
     */
    private EditText content;
    /**
     * 图片集
     */
    private GridView gridview;
    // 添加图片地址
    private List<String> imageurl = new ArrayList<String>();
    /**
     * 图片Adapter
     */
    GridImageAdapter gridImageAdapter;
    /**
     * user工具类
     */
    private UserInfoPrefs userInfoPrefs;
    /**
     * Set to this activity in initView and used as the Context for intents, adapters, toasts and
     * the file upload.
     */
    Context context;
    /**
     * 图片集合
     */
    List<PhotoInfo> photoInfos;
    /**
     * 图片链接
     */
    private String picurls;
    /**
     * 加载对话框
     */
    private Dialog loadDialog;
    /**
     * 标签名
     */
    private TextView tv_label, tv_label_content;
    /**
     * 发帖规则
     */
    private LinearLayout ll_rule_post;
    /**
     * 添加标签
     */
    private RelativeLayout rl_add_lable;
    /**
     * 分享ID
     */
    private String shareId = "";
    /**
     * 标签ids
     */
    private String lableIds = "";
    /**
     * 标签names
     */
    private String lableNames = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shares_two_layout;
    }

    @Override
    protected void initData() {
        // Starts empty so that a text-only post sends an empty imgUrls value.
        picurls = "";
        // shareId stays "" unless the launching intent carries one, and a non-empty value switches
        // both the request and the reply handling to editing that existing post.
        if (getIntent().hasExtra("shareId")) {
            shareId = getIntent().getStringExtra("shareId");
        }

    }

    @Override
    protected void initView() {
        context = this;
        userInfoPrefs = new UserInfoPrefs(this);
        setCenterTitleText(getString(R.string.share_new_log));
        setRightTitleText(getString(R.string.consult_release));
        setOnRightViewClick(new OnRightViewClickListener() {

            @Override
            public void OnClick() {
                // checkedInput shows its own toast when it fails, so nothing else happens here on
                // invalid input.
                if (checkedInput()) {
                    // The loading dialog is shown before either path, and every success or failure
                    // path later dismisses it.
                    loadDialog = LoadingDialog.show(ShareTwoActivitys.this,
                            R.string.release_loading);
                    // With no photos the text is posted directly, otherwise the images are
                    // uploaded first and uploadConsult runs from the Handler once their URLs are
                    // known.
                    if (photoInfos.size() == 0) {
                        uploadConsult();
                    } else {
                        uploadImage();
                    }
                }
            }
        });
        tv_label_content = (TextView) findViewById(R.id.tv_label_content);
        content = (EditText) findViewById(R.id.share_content);
        gridview = (GridView) findViewById(R.id.share_gridview);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setVisibility(View.GONE);
        ll_rule_post = (LinearLayout) findViewById(R.id.ll_rule_post);
        ll_rule_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", AppConfig.jhtTxUrl);
                intent.putExtra("title", getString(R.string.essence_rule_post));
                startActivity(intent);
            }
        });
        rl_add_lable = (RelativeLayout) findViewById(R.id.rl_add_lable);
        rl_add_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchPostLableActivity.class);
                // Passes the current label ids and names so the search screen can show what is
                // already chosen; the new choice comes back as an EventBus string, not as an
                // activity result.
                intent.putExtra("circleid", "");
                intent.putExtra("LableIds", lableIds);
                intent.putExtra("LableNames", lableNames);
                intent.putExtra("showLables", "shareTwo");
                startActivity(intent);
            }
        });
        // Clears the static selection so photos from an earlier use of the screen do not reappear;
        // photoInfos and the adapter are built from an empty list right after.
        SelectPhotoActivity.hasList.clear();
        photoInfos = new ArrayList<PhotoInfo>();
        gridImageAdapter = new GridImageAdapter(context, photoInfos);
        gridview.setAdapter(gridImageAdapter);
        gridview.setOnItemClickListener(this);
        // Registration is what lets onEventMainThread receive the label event sent from the label
        // search screen.
        EventBus.getDefault().register(this);// 事件总线注册监听
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        // A position equal to the photo count is the cell after the last photo and opens the photo
        // source dialog; any other position opens the delete page with every file path and that
        // index, under request code 30, which onActivityResult handles.
        if (position == photoInfos.size()) {
            PhotoPicker.getInstance(this).showLegacyPhotoDialog(this, ImageFileUtils.hasSdCard());
        } else {
            ArrayList<String> imageUrls = new ArrayList<String>();
            for (int i = 0; i < photoInfos.size(); i++) {
                imageUrls.add(photoInfos.get(i).getPath_file());
            }
            Intent intent = new Intent(context, PictureDeleteActivity.class);
            intent.putStringArrayListExtra("imageUrls", imageUrls);
            intent.putExtra("currentIndex", position);
            startActivityForResult(intent, 30);
        }
    }

    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        // Expects "PostLables:<ids>:<names>"; indexOf > 0 demands a colon that is not the first
        // character. For example, "PostLables:12:Travel" sets lableIds to "12" and lableNames to
        // "Travel".
        if (event.indexOf(":") > 0 && ("PostLables").equals(event.split(":")[0])) {
            lableIds = event.split(":")[1];
            lableNames = event.split(":")[2];
            DebugLog.debug(TAG, "event>type:" + event + ":lableIds:" + lableIds);
            // An id of "0" means no label was chosen, so both fields go back to "", which makes
            // checkedInput reject the post.
            if (lableIds.equals("0")) {
                lableIds = "";
                lableNames = "";
                tv_label_content.setText("");
            } else {
                tv_label_content.setText(lableNames);
            }
        }
    }

    private boolean checkedInput() {
        // Every check uses the trimmed text, so the accepted length is 10 to 999 characters; for
        // example, 1000 trimmed characters fail the third test and 9 fail the second.
        if (content.getText().toString().trim().equals("")) {// 发帖内容
            ToastUtils.showShortToast(this, getString(R.string.share_mood));
            return false;
        } else if (content.getText().toString().trim().length() < 10) {// 发帖正文不能少于10个字
            ToastUtils.showShortToast(this, getString(R.string.share_mood_little));
            return false;
        } else if (content.getText().toString().trim().length() >= 1000) {// 发帖正文须少于1000个字
            ToastUtils.showShortToast(this, getString(R.string.share_mood_more));
            return false;
        } else if (TextUtils.isEmpty(lableIds)) {// 发帖标签
            ToastUtils.showShortToast(this, getString(R.string.consult_lebels));
            return false;
        } else {
            return true;
        }
    }

    private void uploadConsult() {
        RequestParams params = new RequestParams();
        DebugLog.debug(TAG, "share:" + content.getText().toString().trim());
        // A new post sends shareId "0", while an edit sends the stored id; both go to the same URL
        // with the same handler.
        params.put("userId", userInfoPrefs.getUserId());
        params.put("title", "");
        params.put("content", content.getText().toString().trim());
        params.put("imgUrls", picurls);
        params.put("lableIds", lableIds);
        if ("".equals(shareId)) {// 分享发帖（默认0）
            params.put("shareId", "0");
            HttpUtils.post(AppConfig.addShareLogUrl, params, jhrHandler);
        } else {// 编辑分享贴子
            params.put("shareId", shareId);
            HttpUtils.post(AppConfig.addShareLogUrl, params, jhrHandler);
        }
    }

    /**
     * 提交发表内容
     */
    private JsonHttpResponseHandler jhrHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(JSONObject object) {
            // Resets the image URLs and the dialog before the reply is read, so a later submission
            // with photos uploads them again instead of reusing this result.
            imageurl.clear();
            picurls = "";
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            try {
                // Msg is shown on success and on a rejection; only a true Success reads the first
                // element of Data for TableInfoId and PostId.
                ToastUtils.showShortToast(ShareTwoActivitys.this, object.getString("Msg"));
                if (object.getBoolean("Success")) {
                    JSONObject jsonObject = object.getJSONArray("Data").getJSONObject(0);
                    Intent intent = new Intent();
                    intent.putExtra("PostType", String.valueOf(2));
                    intent.putExtra("TableInfoId", jsonObject.getString("TableInfoId"));
                    // A new post goes on to ModifyShareActivity, while an edit opens
                    // ForumDetailActivity with typeJump "1"; in both cases this screen finishes.
                    if ("".equals(shareId)) {// 分享发帖（默认0）
                        intent.putExtra("PostId", jsonObject.getString("PostId"));
                        intent.setClass(ShareTwoActivitys.this, ModifyShareActivity.class);
                    } else {// 编辑分享贴子
                        intent.putExtra("PostId", jsonObject.getString("PostId"));
                        intent.putExtra("typeJump", "1");
                        intent.setClass(ShareTwoActivitys.this, ForumDetailActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            // Prefers the server's Msg text and falls back to the generic network failure string
            // when the body is missing or has no Msg.
            onPostFailure(errorResponse != null
                    ? errorResponse.optString("Msg", getString(R.string.network_request_failed))
                    : getString(R.string.network_request_failed));
        }

        @Override
        public void onFailure(Throwable e, String content) {
            onPostFailure(getString(R.string.network_request_failed));
        }
    };

    /**
     * Performs the same cleanup as the success path, so a failed request leaves no image URLs or
     * dialog behind.
     */
    private void onPostFailure(String message) {
        imageurl.clear();
        picurls = "";
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        ToastUtils.showShortToast(ShareTwoActivitys.this, message);
    }

    /**
     * 处理图片上传结果
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes 200 and 400 come only from the uploadImage callbacks; handling them here
            // moves the follow-up onto the thread that created the Handler.
            switch (msg.what) {

                case 200:// 图片上传成功，提交发表内容
                    uploadConsult();
                    break;
                case 400:
                    String failuer = (String) msg.obj;// 图片上传失败
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    // msg.obj holds the failure text passed to the failure callback.
                    ToastUtils.showShortToast(context, failuer);
                    break;
            }
        }
    };

    /**
     * 把图片转换成url
     */
    private void uploadImage() {
        Map<String, String> maps = new LinkedHashMap<String, String>();
        for (int i = 0; i < photoInfos.size(); i++) {
            maps.put("image_" + (i + 1), photoInfos.get(i).getPath_absolute());
        }
        FileApi.getInstance(context).getPicUrls(context, maps, new ResponseResult() {
            @Override
            public void success(String s) {
                DebugLog.error(TAG, "sendMultiplePhoto" + s);
                // Stored before the message is sent, so uploadConsult reads the uploaded URLs as
                // imgUrls.
                picurls = s;
                // 图片上传成功
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
            }

            @Override
            public void failure(String s) {
                Message msg = handler.obtainMessage();
                msg.what = 400;
                msg.obj = s;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_SELECTED is matched whatever the request code was; the list is replaced from
        // hasList and a new adapter is set.
        if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {// 同步已选图片列表
            photoInfos.clear();
            List<PhotoInfo> hasList = SelectPhotoActivity.hasList;
            photoInfos.addAll(hasList);
            gridImageAdapter = new GridImageAdapter(context, photoInfos);
            gridview.setAdapter(gridImageAdapter);
        } else if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {// 拍照返回
            String pathName = ImageFileUtils.getCameraImagePath();
            if (new File(pathName).exists()) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPath_file("file://" + pathName);
                photoInfo.setPath_absolute(pathName);
                photoInfos.add(photoInfo);
                SelectPhotoActivity.hasList.add(photoInfo);
                gridImageAdapter = new GridImageAdapter(context, photoInfos);
                gridview.setAdapter(gridImageAdapter);
            }
        }
        // Runs separately from the branches above and for any result code; it copies back from
        // hasList, which the delete page may have changed, refreshes the current adapter and
        // resets PictureDeleteActivity.isChange.
        if (requestCode == 30) {// 从图片删除页返回，同步已选图片列表
            photoInfos.clear();
            List<PhotoInfo> hasList = SelectPhotoActivity.hasList;
            photoInfos.addAll(hasList);
            gridImageAdapter.notifyDataSetChanged();
            PictureDeleteActivity.isChange = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);    // UMENG
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);    // UMENG
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }
}
