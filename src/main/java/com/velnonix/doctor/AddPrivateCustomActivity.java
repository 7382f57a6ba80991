/*
 * Lets a user write a private consultation to the doctor whose id and name arrive in the launching
 * intent, attach photos, choose labels and post it. Sending checks the text, then uploads the
 * photos one at a time on background threads. Each upload reply lands in result(), which stores
 * the returned picture URLs and either starts the next upload or, after the last photo, posts the
 * consultation with the URLs joined by commas. Outcomes go through mHandler, which closes the
 * progress dialog and, on success, closes the screen. Labels come back as EventBus string events,
 * and the chosen photos are mirrored in the static SelectPhotoActivity.hasList.
 */
package com.velnonix.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.doctor.searchResult.AddPostLableActivityNew;
import com.velnonix.entity.AskPlastic;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.PrivatePostRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.camera.PhotoPicker;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.utils.HttpUploader;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPrivateCustomActivity extends BaseActivity implements AdapterView.OnItemClickListener, RequestResponse {
    private static final String TAG = AddPrivateCustomActivity.class.getName();
    /**
     * Message codes for mHandler: MSG_CODE carries the server's success message in obj, and
     * MSG_FAIL marks a failed upload or unreadable upload reply.
     */
    private static final int MSG_CODE = 4097;
    private static final int MSG_FAIL = 4098;
    private Context mContext;
    private EditText content;
    private GridView gridview;
    /**
     * Picture URLs returned by the upload server, in upload order; uploadConsult joins them with
     * commas.
     */
    private List<String> imageurl = new ArrayList<>();
    private String userId;
    private String doctorId;
    GridImageAdapter gridImageAdapter;
    /**
     * Photos shown in the grid; the grid cell at position photoInfos.size() acts as the add
     * button, as onItemClick shows.
     */
    List<PhotoInfo> photoInfos = new ArrayList<>();
    private int index = 0;//当前的图片下标
    private RelativeLayout rl_add_lable;
    private TextView tv_label_content, doctor_name_consult;
    private String currenttype = "";
    /**
     * Label names and ids received from the label picker event; an empty lableIds is sent when no
     * label is chosen.
     */
    private String lableNames = "";
    private String lableIds = "";
    // 获取接受的上一个界面医生名字
    private String doctorName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_custom_layout;
    }

    @Override
    protected void initView() {
        setCenterTitleText("向TA咨询");
        setRightTitleText("发布");
        doctorName = getIntent().getStringExtra("doctorName");
        mContext = this;
        content = (EditText) findViewById(R.id.private_custom_content);
        gridview = (GridView) findViewById(R.id.private_custom_gridview);

        tv_label_content = (TextView) findViewById(R.id.tv_label_content);
        rl_add_lable = (RelativeLayout) findViewById(R.id.rl_add_lable);
        doctor_name_consult = (TextView) findViewById(R.id.doctor_name_consult);
        doctor_name_consult.setText(doctorName);
        // The label picker is started without a result request; its choice comes back through
        // onEventMainThread.
        rl_add_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddPrivateCustomActivity.this, AddPostLableActivityNew.class);
                intent.putExtra("LableIds", lableIds);
                intent.putExtra("LableNames", lableNames);
                intent.putExtra("type", currenttype);
                startActivity(intent);
            }
        });
        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                // Sending only proceeds when checkedInput accepts the text.
                if (checkedInput()) {
                    showProgressDialog(R.string.release_loading);
                    // Each send starts from the first photo, also after a failed one.
                    index = 0;
                    imageurl.clear();
                    // With no photos the consultation is posted straight away with an empty
                    // picture string.
                    if (photoInfos.size() == 0) {
                        uploadConsult();
                    } else {
                        uploadImage();
                    }
                }
            }
        });
        // Needed so onEventMainThread receives label events; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        doctorId = getIntent().getStringExtra("doctorId");
        userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        // hasList is static and shared with the photo picker, so it is emptied here to match the
        // empty photoInfos list of this screen.
        SelectPhotoActivity.hasList.clear();
        gridImageAdapter = new GridImageAdapter(mContext, photoInfos);
        gridview.setAdapter(gridImageAdapter);
        gridview.setOnItemClickListener(this);
    }

    /**
     * The trimmed text must be non-empty, at least 10 and under 1000 characters: 9 characters gets
     * the too-short toast, 999 passes, 1000 gets the too-long toast.
     */
    private boolean checkedInput() {
        boolean result = false;
        if (content.getText().toString().trim().equals("")) {
            ToastUtils.showShortToast(mContext, getString(R.string.plastic_mood));
        } else if (content.getText().toString().trim().length() < 10) {
            ToastUtils.showShortToast(mContext, getString(R.string.plastic_mood_little));
        } else if (content.getText().toString().trim().length() >= 1000) {
            ToastUtils.showShortToast(mContext, getString(R.string.plastic_mood_more));
        } else {
            result = true;
        }
        return result;
    }

    private void uploadConsult() {
        String consultString = content.getText().toString().trim();

        // Joins the URLs with commas and no trailing comma, e.g. ["a.jpg", "b.jpg"] gives
        // "a.jpg,b.jpg"; an empty list gives "".
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < imageurl.size(); i++) {
            if (strBuilder.toString().length() == 0) {
                strBuilder.append(imageurl.get(i));
            } else {
                strBuilder.append(",").append(imageurl.get(i));
            }
        }
        String url = strBuilder.toString();
        DebugLog.debug(TAG, "url:" + url);
        // Sends the user id, joined picture URLs, text, doctor id and label ids; the three other
        // arguments are passed as empty strings.
        new PrivatePostRequest(mContext, userId, url, consultString, doctorId, "", "", "", lableIds).postRequst(new JRequestListener<AskPlastic>() {

            @Override
            public void onRequSuccess(ReturnData<AskPlastic> datas) {
                imageurl.clear();
                // A non-empty result is handed to mHandler, which shows the server message and
                // closes the screen.
                if (datas != null && datas.getData().size() != 0) {
                    Message message = Message.obtain();
                    message.what = MSG_CODE;
                    message.obj = datas.getMsg();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onRequFail(boolean isServer, Exception e, ReturnData<AskPlastic> datas) {
                dismissProgressDialog();
                if (datas != null) {
                    ToastUtils.showShortToast(mContext, datas.getMsg());
                }
            }
        });
    }

    private void uploadImage() {
        // The upload runs on its own thread; HttpUploader reports back through result() on this
        // activity, and a thrown exception posts MSG_FAIL instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uploads the photo at the current index by its absolute path, with the user
                    // id added to the upload URL and a file name built from the current time in
                    // milliseconds.
                    HttpUploader.uploadCompressedImage(AppConfig.uploadFileUrl + "&userId=" + userId, photoInfos.get(index).getPath_absolute(), (System.currentTimeMillis()) + ".jpg", AddPrivateCustomActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_FAIL);
                }
            }
        }).start();
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Tapping the cell after the last photo opens the photo source dialog; any other cell
        // opens the viewer with every photo's display path and the tapped index, under request
        // code 30.
        if (position == photoInfos.size()) {
            PhotoPicker.getInstance(AddPrivateCustomActivity.this).showLegacyPhotoDialog(AddPrivateCustomActivity.this, ImageFileUtils.hasSdCard());
        } else {
            ArrayList<String> urlList = new ArrayList<>();
            for (int i = 0; i < photoInfos.size(); i++) {
                urlList.add(photoInfos.get(i).getPath_file());
            }
            Intent intent = new Intent(mContext, PictureDeleteActivity.class);
            intent.putStringArrayListExtra("imageUrls", urlList);
            intent.putExtra("currentIndex", position);
            startActivityForResult(intent, 30);
        }
    }

    @Override
    public void result(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("Success")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    imageurl.add(json.getString("picurls"));
                }
                // Chains the uploads: with 3 photos, index goes 0 to 1 to 2, and when index
                // reaches 2, which equals size - 1, the consultation is posted instead.
                if (index < photoInfos.size() - 1) {
                    index++;
                    uploadImage();
                } else {
                    uploadConsult();
                }
            } else {
                // A false Success or a JSON error stops the chain and reports failure; the next
                // send starts over from the first photo.
                mHandler.sendEmptyMessage(MSG_FAIL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_FAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photos picked in the gallery replace the current list with the shared hasList contents.
        if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {
            photoInfos.clear();
            List<PhotoInfo> list = SelectPhotoActivity.hasList;
            photoInfos.addAll(list);
            gridImageAdapter = new GridImageAdapter(mContext, photoInfos);
            gridview.setAdapter(gridImageAdapter);
        } else if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {
            String strImgPath = ImageFileUtils.getCameraImagePath();
            if (new File(strImgPath).exists()) {
                PhotoInfo pi = new PhotoInfo();
                pi.setPath_file("file://" + strImgPath);
                pi.setPath_absolute(strImgPath);
                photoInfos.add(pi);
                // Keeping hasList in step lets the gallery and viewer see camera photos too.
                SelectPhotoActivity.hasList.add(pi);//添加到选中图片集合，记录选中图片
                gridImageAdapter = new GridImageAdapter(mContext, photoInfos);
                gridview.setAdapter(gridImageAdapter);
            }
        }
        // On return from the viewer, whatever its result code, the list is rebuilt from hasList
        // and the viewer's isChange flag is reset.
        if (requestCode == 30) {
            photoInfos.clear();
            List<PhotoInfo> list = SelectPhotoActivity.hasList;
            photoInfos.addAll(list);
            gridImageAdapter.notifyDataSetChanged();
            PictureDeleteActivity.isChange = false;
        }
    }

    /**
     * Created while the activity is built on the main thread, so toasts, dialog dismissal and
     * finish run there even when posted from upload threads.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE:
                    dismissProgressDialog();
                    String msgValue = (String) msg.obj;
                    ToastUtils.showShortToast(mContext, msgValue);
                    finish();
                    break;
                case MSG_FAIL:
                    dismissProgressDialog();
                    ToastUtils.showShortToast(mContext, getString(R.string.network_request_failed));
                    break;
            }
        }
    };


    /**
     * Expects events like "PostLables:12:Nose", giving ids "12" and names "Nose"; events whose
     * first colon is not after the first character, or whose prefix differs, are ignored.
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        String POST_LABLES = "PostLables";
        int isHp = event.indexOf(":");
        if (isHp > 0) {
            if (POST_LABLES.equals(event.split(":")[0])) {
                this.lableIds = event.split(":")[1];
                this.lableNames = event.split(":")[2];
                DebugLog.debug(TAG, "event>type:" + event + ":lableIds:" + lableIds);
                // An id of "0" means no label: both values and the shown text are cleared.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);

    }
}
