/*
 * Lets the user compose a share-log post with text, optional photos and required labels,
 * optionally attached to one of their earlier shared posts. Pressing the release button checks the
 * input and shows a loading dialog. It then either posts the text directly, or first uploads the
 * photos, whose callback goes through the main-thread handler before the text is posted. The JSON
 * response handler dismisses the dialog, opens the created post, finishes the screen and
 * broadcasts "PostOK:Share" over EventBus. Labels arrive as EventBus string events, and photos
 * come back as activity results that keep photoInfos in step with SelectPhotoActivity.hasList.
 */
package com.velnonix.circle;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.adapter.PostShareAdapter;
import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.Forum;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.UserSharedPostsRequest;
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
 * @Description: 编辑分享日志
 */
@SuppressLint("ResourceAsColor")
public class ShareActivitys extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = ShareActivitys.class.getName();
    GridImageAdapter gridImageAdapter;
    Context context;
    /**
     * Photos shown in the grid, in the order that the grid and the upload numbering use. The list
     * is rebuilt from SelectPhotoActivity.hasList after picking or deleting, and when it is empty
     * the post is sent without any upload.
     */
    List<PhotoInfo> photoInfos;
    private UserInfoPrefs sputils;
    private GridView gridview;// 九宫格
    private List<String> imageurl = new ArrayList<String>();
    /**
     * Image URL string returned by the photo upload and sent as imgUrls; it is set to empty in
     * initData and again after each server response.
     */
    private String picurls;
    private EditText content;
    private String circleid;

    private ListView mListView;
    private RelativeLayout rl_create_journal;
    private RelativeLayout rl_add_lable;
    private TextView tv_label_content;
    /**
     * Label ids and names received from the label picker event. Empty ids stop release in
     * checkedInput, and both values are passed back to the picker so it can show the current
     * choice.
     */
    private String lableIds = "";
    private String lableNames = "";
    private List<Forum> listforum = new ArrayList<Forum>();
    private PostShareAdapter postShareAdapter;
    private Forum forum;
    private LinearLayout ll_share_post;
    private LinearLayout ll_rule_post;
    /**
     * Table info id of the earlier shared post chosen in the list. Empty means a new share, which
     * changes both the request fields and the screen opened after success.
     */
    private String shareId = "";// 选中的分享ID
    private Dialog loadDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shares;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {
        context = this;
        sputils = new UserInfoPrefs(this);
        setCenterTitleText("分享日志");
        setRightTitleText(getString(R.string.consult_release));
        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void OnClick() {
                // Nothing is sent unless checkedInput passes. The dialog is shown before either
                // path so that the failure and response paths can dismiss it.
                if (checkedInput()) {
                    loadDialog = LoadingDialog.show(ShareActivitys.this, R.string.release_loading);
                    // With no photos the upload step is skipped; otherwise the text is posted only
                    // after uploadImage's success message reaches the handler.
                    if (photoInfos.size() == 0) {
                        uploadConsult();
                    } else {
                        uploadImage();
                    }
                }
            }
        });

        content = (EditText) findViewById(R.id.share_content);

        gridview = (GridView) findViewById(R.id.share_gridview);
        mListView = (ListView) findViewById(R.id.prl_listview);

        postShareAdapter = new PostShareAdapter(context, listforum);
        mListView.setAdapter(postShareAdapter);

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
        tv_label_content = (TextView) findViewById(R.id.tv_label_content);
        rl_add_lable = (RelativeLayout) findViewById(R.id.rl_add_lable);
        rl_create_journal = (RelativeLayout) findViewById(R.id.rl_create_journal);
        ll_share_post = (LinearLayout) findViewById(R.id.ll_share_post);
        rl_add_lable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, SearchPostLableActivity.class);
                // The current label ids and names go along so the picker can start from the
                // existing selection; the picker's result comes back through onEventMainThread,
                // not through an activity result.
                intent1.putExtra("circleid", circleid);
                intent1.putExtra("LableIds", lableIds);
                intent1.putExtra("LableNames", lableNames);
                intent1.putExtra("showLables", "share");
                startActivity(intent1);
            }
        });
        rl_create_journal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, ShareCreateNewJournalActivity.class);
                intent1.putExtra("from", "分享日记");
                startActivity(intent1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an earlier post only opens its detail, with an empty typeJump. Which
                // post the share is attached to is read separately from the adapter's chosen
                // position at release time.
                forum = listforum.get(position);
                Intent detile = new Intent(context, ForumDetailActivity.class);
                detile.putExtra("PostType", forum.getPostType());
                detile.putExtra("TableInfoId", forum.getTableInfoId());
                detile.putExtra("PostId", forum.getID());
                detile.putExtra("typeJump", "");
                startActivity(detile);

            }

        });
        // hasList is static and shared with the photo picker, so it is cleared here and a new
        // share starts with no photos left over from an earlier screen.
        SelectPhotoActivity.hasList.clear();

        photoInfos = new ArrayList<PhotoInfo>();
        gridImageAdapter = new GridImageAdapter(context, photoInfos);
        gridview.setAdapter(gridImageAdapter);
        gridview.setOnItemClickListener(this);
        // Registered here for label events and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        picurls = "";
        circleid = getIntent().getStringExtra("circleid");
        userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
        getPostShare();
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the photo count lies past the last photo and opens the photo dialog.
        // For example, with 2 photos, position 2 opens the picker, while positions 0 and 1 open
        // the delete viewer.
        if (position == photoInfos.size()) {
            PhotoPicker photoPicker = PhotoPicker.getInstance(this);
            photoPicker.showLegacyPhotoDialog(this, ImageFileUtils.hasSdCard());
        } else {

            ArrayList<String> imageUrls = new ArrayList<String>();
            for (int i = 0; i < photoInfos.size(); i++) {
                imageUrls.add(photoInfos.get(i).getPath_file());
            }
            Intent deleteIntent = new Intent(context, PictureDeleteActivity.class);
            deleteIntent.putStringArrayListExtra("imageUrls", imageUrls);
            deleteIntent.putExtra("currentIndex", position);
            startActivityForResult(deleteIntent, 30);
        }
    }

    /**
     * 接收所选的标签
     */
    public void onEventMainThread(String msg) {
        DebugLog.debug(TAG, "event:" + msg);
        // Only events shaped "PostLables:ids:names" are handled, and the colon must not be the
        // first character. For example, "PostLables:7:Skin" sets ids "7" and names "Skin", while
        // ids "0" means the selection was cleared.
        if (msg.indexOf(":") > 0 && "PostLables".equals(msg.split(":")[0])) {
            lableIds = msg.split(":")[1];
            lableNames = msg.split(":")[2];
            DebugLog.debug(TAG, "event>type:" + msg + ":lableIds:" + lableIds);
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
     * Runs the checks in order and shows only the first failing toast: the trimmed text must be
     * non-empty, at least 10 and under 1000 characters long, and a label must be chosen. For
     * example, 9 characters fails, 10 and 999 pass, and 1000 fails.
     */
    private boolean checkedInput() {
        boolean isPass = true;
        if (content.getText().toString().trim().equals("")) {
            isPass = false;
            ToastUtils.showShortToast(this,
                    getString(R.string.share_mood));
        } else if (content.getText().toString().trim().length() < 10) {  // 输入内容少
            isPass = false;
            ToastUtils.showShortToast(this,
                    getString(R.string.share_mood_little));
        } else if (content.getText().toString().trim().length() >= 1000) {
            isPass = false;
            ToastUtils.showShortToast(this,
                    getString(R.string.share_mood_more));
        } else if (TextUtils.isEmpty(lableIds)) {
            isPass = false;
            ToastUtils.showShortToast(this,
                    getString(R.string.consult_lebels));
        }
        return isPass;
    }

    /**
     * Builds the share request from the trimmed text, the uploaded picture URLs (empty when there
     * are no photos) and the label ids, then posts it; jhrHandler handles the reply.
     */
    private void uploadConsult() {
        DebugLog.debug(TAG, "share:" + content.getText().toString().trim());
        RequestParams rp = new RequestParams();
        rp.put("userId", sputils.getUserId());
        rp.put("title", "");
        rp.put("content", content.getText().toString().trim());
        rp.put("imgUrls", picurls);
        rp.put("lableIds", lableIds);
        // -1 means no earlier post is chosen, which leaves shareId as it was.
        int chicePosition = postShareAdapter.getChicePosition();
        if (chicePosition != -1){
            shareId = listforum.get(chicePosition).getTableInfoId();
        }
        DebugLog.debug(TAG, "chicePosition:" + chicePosition + ">shareId:" + shareId);
        // A new share sends shareId "0" plus the circle id; sharing onto an earlier post sends
        // that post's id and no circle id.
        if ("".equals(shareId)) {
            rp.put("shareId", "0");
            rp.put("circleId", circleid);
            HttpUtils.post(AppConfig.addShareLogUrl, rp, jhrHandler);
        } else {
            rp.put("shareId", shareId);
            HttpUtils.post(AppConfig.addShareLogUrl, rp, jhrHandler);
        }
    }

    // 上传图片
    private void uploadImage() {
        // LinkedHashMap keeps the grid order, so the keys are numbered from 1. Three photos give
        // image_1, image_2 and image_3, each mapped to its absolute path.
        Map<String, String> filesMap = new LinkedHashMap<String, String>();
        for (int i = 0; i < photoInfos.size(); i++) {
            String path = photoInfos.get(i).getPath_absolute();
            filesMap.put("image_" + (i + 1), path);
        }
        FileApi.getInstance(context).getPicUrls(context, filesMap, new ResponseResult() {

            @Override
            public void failure(String errorMsg) {
                // Both callbacks are passed through handler, which was created with the activity
                // and so handles messages on the main thread, where the dialog and toasts are
                // touched.
                Message message = handler.obtainMessage();
                message.what = 400;
                message.obj = errorMsg;
                handler.sendMessage(message);
            }

            @Override
            public void success(String urls) {
                DebugLog.error(TAG, "sendMultiplePhoto" + urls);
                // Stored before message 200 so that uploadConsult can send it as imgUrls.
                picurls = urls;
                Message message = handler.obtainMessage();
                message.what = 200;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Message codes: 400 is a failed photo upload carrying the error text, 200 is a finished
     * upload that triggers the post request, and 0 is a completed post that broadcasts a refresh
     * event.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 400:
                    String resultMsg = (String) msg.obj;
                    if (loadDialog != null){
                        loadDialog.dismiss();
                    }
                    ToastUtils.showShortToast(context, resultMsg);
                    break;

                case 200:
                    uploadConsult();
                    break;
                case 0://刷新
                    // Other screens subscribed to EventBus receive "PostOK:Share" so they can
                    // refresh after the new post.
                    EventBus.getDefault().post("PostOK:Share");
                    break;

                default:
                    break;
            }
        }

        ;
    };
    private JsonHttpResponseHandler jhrHandler = new JsonHttpResponseHandler() {
        public void onSuccess(org.json.JSONObject response) {
            // Upload state is reset before parsing, whether or not the server accepted the post.
            imageurl.clear();
            picurls = "";
            if (loadDialog != null){
                loadDialog.dismiss();
            }
            try {
                // The server's Msg is shown for both success and rejection; only Success true goes
                // on to open the post.
                ToastUtils.showShortToast(ShareActivitys.this, response.getString("Msg"));
                if (response.getBoolean("Success")) {
                    JSONArray jsonArray = response.getJSONArray("Data");
                    // Only the first Data entry is read, for TableInfoId and PostId, and PostType
                    // is fixed at 2.
                    JSONObject object = jsonArray.getJSONObject(0);
                    Intent tosinglepage = new Intent();
                    tosinglepage.putExtra("PostType", String.valueOf(2));
                    tosinglepage.putExtra("TableInfoId", object.getString("TableInfoId"));
                    // A new share opens ModifyShareActivity, passing on hospital, doctor, service
                    // and price when the launching intent has a hospital extra. Sharing onto an
                    // earlier post opens its detail with typeJump "1".
                    if ("".equals(shareId)) {
                        if (getIntent().hasExtra("hospital")){
                            tosinglepage.putExtra("hospital", getIntent().getStringExtra("hospital"));
                            tosinglepage.putExtra("doctor", getIntent().getStringExtra("doctor"));
                            tosinglepage.putExtra("service", getIntent().getStringExtra("service"));
                            tosinglepage.putExtra("price", getIntent().getStringExtra("price"));
                        }
                        tosinglepage.putExtra("PostId", object.getString("PostId"));
                        tosinglepage.setClass(ShareActivitys.this, ModifyShareActivity.class);
                    } else {
                        tosinglepage.putExtra("PostId", object.getString("PostId"));
                        tosinglepage.putExtra("typeJump", "1");
                        tosinglepage.setClass(ShareActivitys.this, ForumDetailActivity.class);
                    }

                    startActivity(tosinglepage);
                    finish();
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each failure overload ends the same way: it dismisses the dialog and shows a fixed
        // failure toast.
        public void onFailure(Throwable e, JSONObject errorResponse) {
            onShareFailed();
        }

        public void onFailure(Throwable e, JSONArray errorResponse) {
            onShareFailed();
        }

        public void onFailure(Throwable e, String responseBody) {
            onShareFailed();
        }

    };

    private void onShareFailed() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        ToastUtils.showShortToast(ShareActivitys.this, "发布失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery selection replaces the whole list from hasList, and the adapter is rebuilt
        // around it.
        if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {
            photoInfos.clear();
            List<PhotoInfo> list = SelectPhotoActivity.hasList;
            photoInfos.addAll(list);
            gridImageAdapter = new GridImageAdapter(context, photoInfos);
            gridview.setAdapter(gridImageAdapter);
        } else if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {// 拍照回来之后的操作
            // A camera photo is kept only if a file exists at the path ImageFileUtils reports. It
            // is added to both photoInfos and hasList so that later picker or delete results,
            // which reload from hasList, keep it.
            String imgUri = ImageFileUtils.getCameraImagePath();
            File file = new File(imgUri);
            if (file.exists()) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPath_file("file://" + imgUri);
                photoInfo.setPath_absolute(imgUri);
                photoInfos.add(photoInfo);

                SelectPhotoActivity.hasList.add(photoInfo);
                gridImageAdapter = new GridImageAdapter(context, photoInfos);
                gridview.setAdapter(gridImageAdapter);

            }
        }
        // This is checked apart from the branches above. After the delete viewer, the list is
        // reloaded from hasList in place, so the existing adapter only needs notifying, and the
        // viewer's isChange flag is reset.
        if (requestCode == 30) {// 删除图片后回显图片
            photoInfos.clear();
            List<PhotoInfo> list = SelectPhotoActivity.hasList;
            photoInfos.addAll(list);
            gridImageAdapter.notifyDataSetChanged();
            PictureDeleteActivity.isChange = false;
        }

    }

    /**
     * Read from preferences in initData and used only to fetch the user's shared posts.
     */
    private String userId;

    /**
     * Loads the user's earlier shared posts into listforum. The section holding them is shown only
     * when at least one came back, and a failure shows the server message as a toast only when
     * there is one.
     */
    private void getPostShare() {
        UserSharedPostsRequest request = new UserSharedPostsRequest(context, userId);
        request.sendRequst(new JRequestListener<Forum>() {
            public void onRequSuccess(ReturnData<Forum> result) {
                listforum.clear();
                if (result != null && result.getData().size() != 0) {
                    forum = result.getData().get(0);
                    listforum.addAll(result.getData());
                }
                if (listforum.size() > 0) {
                    ll_share_post.setVisibility(View.VISIBLE);
                } else {
                    ll_share_post.setVisibility(View.GONE);
                }
                postShareAdapter.refresh(listforum);

            }

            @Override
            public void onRequFail(boolean isRetry, Exception e, ReturnData<Forum> errResult) {
                if (errResult != null) {
                    ToastUtils.showShortToast(context, errResult.getMsg());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
