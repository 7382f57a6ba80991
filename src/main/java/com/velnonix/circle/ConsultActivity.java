/*
 * Composes and publishes a new post in a circle from text, optional photos and required labels.
 * The title's release action validates the input and shows a loading dialog, then either publishes
 * at once or first uploads the photos and publishes with the returned URLs. Doctor and hospital
 * users publish through the forum API as a case, and others post a consult over HTTP. Network
 * callbacks hand their results by message code to a Handler, which parses the reply, opens the
 * success page and broadcasts "PostOK:Consult" over EventBus. The photo grid mirrors
 * SelectPhotoActivity's static hasList, which is cleared on start and read again after the picker
 * and deletion screens return.
 */
package com.velnonix.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.AppConfig;
import com.velnonix.doctor.searchResult.AddPostLableActivityNew;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.CircleType;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.camera.PhotoPicker;
import com.pelsaria.velnonix.inf.ResponseResult;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.netapi.CommentApi;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.netapi.ForumApi;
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

/**
 * 发新帖
 * 
 */
public class ConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = ConsultActivity.class.getName();
    private EditText content;
    private GridView gridview;
    List<PhotoInfo> photoInfos;
    Context context;
    GridImageAdapter gridImageAdapter;
    private List<String> imageurl = new ArrayList<String>();
    /**
     * Photo URL string returned by the upload and sent with the post; it is empty when there are
     * no photos and is reset after a publish reply.
     */
    private String picurls;

    /**
     * Set by the PostLables event; an empty ID string blocks publishing in checkedInput.
     */
    private String lableIds = "";
    private String lableNames = "";
    private RelativeLayout rl_add_lable;
    private TextView tv_label_content;
    private Dialog loadDialog;
    private CircleType circleType;
    /**
     * Set in initData from the stored user type; chooses publishCase over uploadConsult.
     */
    private boolean isDoctorOrHospitalUser;
    private UserInfoPrefs sputils;
    private String circleid;
    private List<CircleLable> mChiceList = null;
    

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consult;
    }

    @Override
    protected void initView() {
        context = this;
        setCenterTitleText("发新帖");

        setRightTitleText(getString(R.string.consult_release));

        setOnRightViewClick(new OnRightViewClickListener() {

            @Override
            public void OnClick() {

                if (checkedInput()) {
                    // This dialog is dismissed in pulishSuccess or in the handler's failure
                    // branches.
                    loadDialog = LoadingDialog.show(ConsultActivity.this,R.string.release_loading);
                    //有图片，需要传图片再发帖子；无图片，直接发文字
                    if (photoInfos.size() == 0) {
                        if(isDoctorOrHospitalUser){
                            publishCase() ;
                        }else{
                            uploadConsult();
                        }
                    } else {
                        uploadImage();
                    }
                }
            }
        });
        
        circleid = getIntent().getStringExtra("circleid");
        mChiceList = new ArrayList<CircleLable>();
        sputils = new UserInfoPrefs(this);
        content = (EditText) findViewById(R.id.consult_content);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 让光标处于文本最后
        content.setSelection(content.getText().length(),
                content.getText().length());
        gridview = (GridView) findViewById(R.id.consult_gridview);

        tv_label_content = (TextView) findViewById(R.id.tv_label_content);
        rl_add_lable = (RelativeLayout) findViewById(R.id.rl_add_lable);

        {
            // The picker's static selection is cleared so photos from an earlier post do not
            // appear, and photoInfos starts empty to match it.
            SelectPhotoActivity.hasList.clear();
            photoInfos = new ArrayList<>();

            gridImageAdapter = new GridImageAdapter(context, photoInfos);
            gridview.setAdapter(gridImageAdapter);

        }
        rl_add_lable.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The current labels go along so the label screen can show them; its choice comes
                // back as a PostLables event.
                Intent intent = new Intent(context, AddPostLableActivityNew.class);
                intent.putExtra("circleid", circleid);
                intent.putExtra("LableIds",lableIds);
                intent.putExtra("LableNames",lableNames);
                intent.putExtra("showLables", "consult");
                startActivity(intent);
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        picurls = "";
        // User types "1" and "2" go through publishCase and all others through uploadConsult,
        // with or without photos.
        String usertype = new UserInfoPrefs(this)
                .getValue(com.pelsaria.velnonix.utils.UserInfoPrefs.USER_TYPE_KEY);
        // 判断用户类型是否是医生或者医院用户：如果是，则发案例。否，且有图片，发一般帖。
        if (usertype.equals("1") || usertype.equals("2")) {
            isDoctorOrHospitalUser = true;
        } else {
            isDoctorOrHospitalUser = false;
        }
        Log.e("isDoctorOrHospitalUser", isDoctorOrHospitalUser + "");
        gridview.setOnItemClickListener(this);

    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Photos are keyed image_1, image_2 and so on in grid order, which the LinkedHashMap
        // keeps; two photos give the keys image_1 and image_2.
        Map<String, String> photos = new LinkedHashMap<String, String>();
        for (int i = 0; i < photoInfos.size(); i++) {
            int j = i + 1;
            photos.put("image_" + j, photoInfos.get(i).getPath_absolute());
        }

        FileApi.getInstance(context).getPicUrls(context, photos, new ResponseResult() {

            @Override
            public void success(String response) {
                DebugLog.error(TAG, "sendMultiplePhoto" + response);
                // The response is kept as picurls. Both callbacks go through the handler, so
                // publishing and toasts run on the main thread.
                picurls = response;
                Message msg1 = handler.obtainMessage();
                msg1.what = 200;

                handler.sendMessage(msg1);
            }

            @Override
            public void failure(String error) {
                Message msg1 = handler.obtainMessage();
                msg1.what = 400;
                msg1.obj = error;
                handler.sendMessage(msg1);
            }
        });

    }

    /**
     * Dispatches results by code: 200 upload done, 400 upload failed, 3001 consult reply, 3004
     * case reply, 3400 consult request failed, 0 post finished. Codes 3001 and 3004 pass post type
     * "1" and "4" to the success page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3001:
                    String arg2 = (String) msg.obj;
                    pulishSuccess(arg2, String.valueOf(1));
                    break;
                case 3400:
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    ToastUtils.showShortToast(ConsultActivity.this, getString(R.string.server_link_exception));
                    break;
                case 3004:
                    String arg3 = (String) msg.obj;
                    pulishSuccess(arg3, String.valueOf(4));
                    break;
                // After a successful upload doctor or hospital users publish a case, others an
                // ordinary post.
                case 200:
                    if (isDoctorOrHospitalUser) {
                        publishCase();
                    } else {
                        uploadConsult();
                    }
                    break;
                case 400:
                    // The error text from the upload callback is what the toast shows.
                    String errorMessage = (String) msg.obj;
                       if(loadDialog!=null){
                           loadDialog.dismiss();
                       }
                    ToastUtils.showShortToast(context, errorMessage);
                       
                    break;
                case 0:
                    // Tells EventBus subscribers that a post was published.
                    EventBus.getDefault().post("PostOK:Consult");
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position one past the last photo opens the photo source dialog. Example: with three
        // photos, position 3 opens it and positions 0 to 2 open the deletion viewer at that photo.
        if (position == photoInfos.size()) {

            PhotoPicker.getInstance(ConsultActivity.this).showLegacyPhotoDialog(
                    ConsultActivity.this, ImageFileUtils.hasSdCard());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A multi-select result replaces the grid with the static selection; a camera shot is
        // added to both photoInfos and hasList, so later reads of hasList keep it.
        if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {
            photoInfos.clear();
            List<PhotoInfo> list = SelectPhotoActivity.hasList;
            photoInfos.addAll(list);
            gridImageAdapter = new GridImageAdapter(context, photoInfos);
            gridview.setAdapter(gridImageAdapter);
        } else if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {

            String imagePath = ImageFileUtils.getCameraImagePath();
            File imgFile = new File(imagePath);
            // If the camera file is missing, nothing is added.
            if (imgFile.exists()) {
                PhotoInfo info = new PhotoInfo();
                info.setPath_file("file://" + imagePath);
                info.setPath_absolute(imagePath);
                photoInfos.add(info);
                SelectPhotoActivity.hasList.add(info);
                gridImageAdapter = new GridImageAdapter(context, photoInfos);
                gridview.setAdapter(gridImageAdapter);
            }
        }

        // After the deletion viewer returns, whatever its result code, the grid is read again from
        // hasList, and that screen's change flag is reset.
        if (requestCode == 30) {
            photoInfos.clear();
            List<PhotoInfo> list = SelectPhotoActivity.hasList;
            photoInfos.addAll(list);

            gridImageAdapter.notifyDataSetChanged();
            PictureDeleteActivity.isChange = false;
        }

    }
    
    public void onEventMainThread(String tag) {
        DebugLog.debug(TAG, "event:" + tag);

        // Expects "PostLables:<ids>:<names>"; an ID of "0" clears the selection and the shown
        // label text.
        if (tag.indexOf(":") > 0) {
            if ("PostLables".equals(tag.split(":")[0])) {
                lableIds = tag.split(":")[1];
                lableNames = tag.split(":")[2];
                DebugLog.debug(TAG,"event>type:" + tag + ":lableIds:" + lableIds);

                if (lableIds.equals("0")) {
                    lableIds = "";
                    lableNames = "";
                    tv_label_content.setText("");
                } else {
                    tv_label_content.setText(lableNames);
                }
            }
        }
    }


    /**
     * 判断输入框内容
     * 
     */
    private boolean checkedInput() {
        // Trimmed text must be 10 to 1000 characters, and at least one label must be chosen.
        // Example: 9 characters is rejected as too short, 10 and 1000 pass, and 1001 is rejected
        // as too long.
        if (content.getText().toString().trim().equals("")) {
            ToastUtils.showShortToast(this, getString(R.string.consult_null));
            return false;
        } else if (content.getText().toString().trim().length() < 10) {
            ToastUtils.showShortToast(this, getString(R.string.consult_litter));
            return false;
        } else if (content.getText().toString().trim().length() > 1000) {
            ToastUtils.showShortToast(this, getString(R.string.consult_more));
            return false;
        } else if (TextUtils.isEmpty(lableIds)) {
            ToastUtils.showShortToast(this, getString(R.string.consult_lebels));
            return false;
        }
        return true;
    }


    /**
     * Case publish replies reach the handler as message 3004.
     */
    private  CommentApi.ForumCallBack forumCallBack = new CommentApi.ForumCallBack() {
        
        @Override
        public void forumCallBack(String response) {
            Message msg1 = handler.obtainMessage();
            msg1.what = 3004;//表示医生发帖;
            msg1.obj = response;
            handler.sendMessage(msg1);
        }
    };
    
    private void publishCase() {
        DebugLog.debug(TAG, "lableids:"+lableIds);
        // Doctor and hospital IDs come from stored user info; picurls is empty unless photos were
        // uploaded first.
        String doctorId = sputils.getValue(UserInfoPrefs.DOCTOR_ID_KEY);
        String hospitalId = sputils.getValue(UserInfoPrefs.HOSPITAL_ID_KEY);
        ForumApi.getInstance(ConsultActivity.this).publishForumPost(sputils.getUserId(), content.getText().toString().trim(), picurls, doctorId, hospitalId, circleid, lableIds, forumCallBack);
    }

    /**
     * 发咨询
     */
    private void uploadConsult() {
        // Consult posts send an empty title and fromType "1"; the reply arrives in jhrHandler.
        RequestParams params = new RequestParams();
        params.put("userId", sputils.getUserId());
        params.put("title", "");
        params.put("content", content.getText().toString().trim());
        new StringBuilder();
        DebugLog.debug(TAG, "picurls:" + picurls);
        params.put("imgUrls", picurls);
        params.put("fromType", "1");
        params.put("lableIds", lableIds);
        HttpUtils.post(AppConfig.addAskPostUrl, params, jhrHandler);
    }

    /**
     * Success forwards the raw reply as 3001; failure sends 3400, which dismisses the dialog and
     * shows a connection error.
     */
    private AsyncHttpResponseHandler jhrHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String response) {
            Message msg1 = handler.obtainMessage();
            msg1.what = 3001;//表示普通发帖
            msg1.obj = response;
            handler.sendMessage(msg1);

        }

        @Override
        public void onFailure(Throwable error, String content) {
            Message msg1 = handler.obtainMessage();
            msg1.what = 3400;
            handler.sendMessage(msg1);
        }

    };

    /**
     * 解析发帖结果，成功时跳到发帖成功页面
     * 
     */
    private void pulishSuccess(String response, String postType) {

        // Upload state is reset and the dialog closed before parsing, so a retry starts fresh
        // whether or not the reply reports success.
        imageurl.clear();
        picurls = "";
        if (loadDialog != null) {
            loadDialog.dismiss();
        }

        Log.e("arg0_1", response.toString());
        try {
            // The reply must hold Msg and Success and, on success, a Data array whose first
            // element gives TableInfoId and PostId. Msg is toasted in every case; on failure the
            // screen stays open for another try, and a JSON error is only logged.
            JSONObject json = new JSONObject(response);
            String smg = json.getString("Msg");
            ToastUtils.showShortToast(ConsultActivity.this, smg);
            boolean isSuccessed = json.getBoolean("Success");
            if (isSuccessed) {
                JSONArray jsonArray = json.getJSONArray("Data");

                JSONObject jsonObject = jsonArray.getJSONObject(0);
                Intent intent = new Intent();
                intent.putExtra("PostType", postType);
                intent.putExtra("TableInfoId", jsonObject.getString("TableInfoId"));
                intent.putExtra("PostId", jsonObject.getString("PostId"));
                intent.putExtra("typeJump", "1");
                intent.putExtra("comePost", "1");
                 intent.setClass(context, PostSendSuccessActivity.class);
                startActivity(intent);
                finish();
                // The message is queued after finish and still runs, so EventBus subscribers hear
                // of the post while this screen is closing.
                Message msg1 = handler.obtainMessage();
                msg1.what = 0;//表示发帖成功
                handler.sendMessage(msg1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Page view counting for analytics starts here and stops in onPause.
        com.umeng.analytics.MobclickAgent.onResume(this); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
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
