/*
 * Shows one order and collects a star rating, review text and optional photos for it, then posts
 * them as a comment. initView looks up the views and resets the shared
 * SelectPhotoActivity.hasList. initData then fills those views from the Order in the intent, so
 * initView must run first. On submit, the rating and text are checked first. With photos, they are
 * uploaded through FileApi, and the handler sends the comment once the URL string comes back;
 * without photos the comment is sent at once. The photo grid is rebuilt from
 * SelectPhotoActivity.hasList after each picker, camera or delete-preview result, so that static
 * list and photoInfos are kept in step.
 */
package com.velnonix.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnonix.adapter.GridImageAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Order;
import com.velnonix.entity.OrderStutas;
import com.velnonix.forum.PictureDeleteActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.CouponCommentRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.camera.PhotoPicker;
import com.pelsaria.velnonix.inf.ResponseResult;
import com.pelsaria.velnonix.localphoto.SelectPhotoActivity;
import com.pelsaria.velnonix.localphoto.bean.PhotoInfo;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.pelsaria.velnonix.view.LoadingDialog;
import com.pelsaria.velnonix.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ReviewActivity.class.getName();

    private RatingBar review_rb_commentstat;
    private EditText etContent;
    private TextView tvTitle,tvHospitalName,tvPreferPrice;

    private Context context;
    private Activity activity;

    private MyGridView gridView;
    private GridImageAdapter gridImageAdapter;

    /**
     * The Order read from the "commenList" extra; it fills the header views and supplies the id
     * the comment is posted against.
     */
    private Order couponCommentList;

    /**
     * Empty while the rating bar reports less than one whole star, and submit reads empty as no star chosen.
     * Otherwise it holds the whole-star count as text.
     */
    private String commentStart="";

    /**
     * Set from getID when type is "1" and from getAdId when type is "2"; any other type leaves it
     * null.
     */
    private String id;
    private String type;

    /**
     * Stays "" unless a photo upload succeeds, which replaces it with the string FileApi returns;
     * it is sent with the comment as it is.
     */
    private String picurls;

    private String userId;

    private UserInfoPrefs share;
    private Dialog loadDialog;

    /**
     * Backs the grid adapter, and its size decides whether submit uploads photos first; it is
     * refilled from SelectPhotoActivity.hasList after picker and delete results.
     */
    List<PhotoInfo> photoInfos;

    private TextView tv_order_count;
    private ImageView ivImg;
    /**
     * Carries the upload callbacks back as messages: 200 is sent after a successful upload and 400
     * after a failure, with the failure text in obj. Built with no Looper argument, it handles
     * messages on the thread that created the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The loading dialog is left open here, because the callbacks in addCouponComment
                // dismiss it.
                case 200:{
                    addCouponComment();
                }
                break;
                case 400: {
                    String obj = (String) msg.obj;
                    if(loadDialog!=null) loadDialog.dismiss();
                    ToastUtils.showShortToast(context, obj);
                }
                break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review;
    }

    @Override
    protected void doAfterReConnectNewWork() {
    }

    @Override
    protected void initData() {
        share=new UserInfoPrefs(this);
        userId=share.getUserId();

        picurls="";
        // The caller must supply an Order under "commenList" and a "type" string; both are
        // dereferenced below without a null check.
        couponCommentList = (Order) getIntent().getSerializableExtra("commenList");
        type = getIntent().getStringExtra("type");
        tvTitle.setText(couponCommentList.getTitle());
        if(type.equals("1")){
            id = couponCommentList.getID();
        }else if(type.equals("2")){
            id = couponCommentList.getAdId();
        }
        tvHospitalName.setText(couponCommentList.getHospitalName());
        tvPreferPrice.setText(Html.fromHtml(getString(R.string.review_preferprice, couponCommentList.getPreferPrice())));
        review_rb_commentstat.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 stars gives "3" and 0.5 stars gives 0, which stores
                // "".
                int star = (int) rating;
                commentStart = star > 0 ? "" + star : "";
                DebugLog.debug(TAG, "star:" + commentStart);
            }
        });

        tv_order_count.setText("x"+couponCommentList.getDealCount());
        ImageLoaderUtil.displayImageCached(couponCommentList.getSmallImgUrl(), ivImg, R.color.default_pic);
    }

    @Override
    protected void initView() {
        context = this;
        activity = this;
        setCenterTitleText("服务评价");
        findViewById(R.id.review_btn_submit).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.review_tv_title);
        tvHospitalName = (TextView) findViewById(R.id.review_tv_hospital_name);
        tvPreferPrice = (TextView) findViewById(R.id.review_tv_preferPrice);
        review_rb_commentstat = (RatingBar) findViewById(R.id.review_rb_commentstat);
        etContent = (EditText) findViewById(R.id.review_et_content);
        gridView = (MyGridView) findViewById(R.id.review_gridview);
        // Cleared so that a selection left from an earlier screen is not read back into this grid
        // by onActivityResult.
        SelectPhotoActivity.hasList.clear();
        photoInfos = new ArrayList<>();
        gridImageAdapter = new GridImageAdapter(this, photoInfos);
        gridView.setAdapter(gridImageAdapter);
        gridView.setOnItemClickListener(this);

        tv_order_count = (TextView) findViewById(R.id.tv_order_count);
        ivImg = (ImageView) findViewById(R.id.iv_order_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.review_btn_submit:
                submit();
                break;
        }
    }

    private void submit(){
        // The dialog is shown before validation, so each failed check below dismisses it again.
        loadDialog = LoadingDialog.show(activity, R.string.loading_submit);
        String content = etContent.getText().toString().trim();
        // The star is checked before the text, and trimming makes text of only spaces count as
        // empty.
        if(TextUtils.isEmpty(commentStart)){
            ToastUtils.showShortToast(context, getResources().getString(R.string.empty_comment_star));
            if(loadDialog != null) loadDialog.dismiss();
        }else if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(context, getResources().getString(R.string.empty_comment_content));
            if(loadDialog != null) loadDialog.dismiss();
        }else{
            // With photos, the comment is sent later from the handler once the URLs return;
            // otherwise picurls is still "".
            if(photoInfos.size()>0){
                sendMultiplePhoto();
            }else{
                addCouponComment();
            }
        }
    }

    private void addCouponComment() {
        // The text is read again from the field at send time, along with userId, id, commentStart
        // and picurls.
        new CouponCommentRequest(context, userId, id, commentStart, etContent.getText().toString(), picurls).postRequst(new JRequestListener<OrderStutas>() {
            @Override
            public void onRequSuccess(ReturnData<OrderStutas> d) {
                ToastUtils.showShortToast(context, d.getMsg());
                // The result is set before finish so the caller receives RESULT_OK; finish is then
                // posted 500 ms later through the same handler.
                setResult(RESULT_OK);
                if(loadDialog != null) loadDialog.dismiss();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onRequFail(boolean isHistory, Exception e, ReturnData<OrderStutas> d) {
                // A failure without a body gives no toast and only closes the dialog.
                if(d != null) {
                    ToastUtils.showShortToast(context, d.getMsg());
                }
                if(loadDialog != null) loadDialog.dismiss();
            }
        });
    }

    private void sendMultiplePhoto() {
        // Keys are numbered from 1 in grid order, so two photos give image_1 and image_2, each
        // mapped to its absolute path.
        Map<String, String> files = new HashMap<String, String>();
        for (int i = 0; i < photoInfos.size(); i++) {
            files.put("image_" + (i + 1), photoInfos.get(i).getPath_absolute());
        }
        FileApi.getInstance(context).getPicUrls(context, files,new ResponseResult() {
            @Override
            public void success(String str) {
                Log.e("sendMultiplePhoto", str);
                picurls = str;
                // Posting to the handler, rather than calling addCouponComment here, makes the
                // next step run on the handler's thread whichever thread FileApi calls back on.
                Message msg = handler.obtainMessage();
                msg.what = 200;
                handler.sendMessage(msg);
            }

            @Override
            public void failure(String str) {
                Message msg = handler.obtainMessage();
                msg.what = 400;
                msg.obj = str;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the cell after the last photo is the "add photo" cell
        if (position == photoInfos.size()) {
            PhotoPicker.getInstance(this).showLegacyPhotoDialog(this, ImageFileUtils.hasSdCard());
        } else {
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < photoInfos.size(); i++) {
                urls.add(photoInfos.get(i).getPath_file());
            }
            Intent intent = new Intent(context, PictureDeleteActivity.class);
            intent.putStringArrayListExtra("imageUrls", urls);
            intent.putExtra("currentIndex",position);
            startActivityForResult(intent, 30);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 20: photos chosen from the album, 21: camera capture, 30: back from the delete preview
        if (resultCode == SelectPhotoActivity.RESULT_SELECTED) {
            photoInfos.clear();
            List<PhotoInfo> hasList = SelectPhotoActivity.hasList;
            photoInfos.addAll(hasList);
            gridImageAdapter = new GridImageAdapter(context, photoInfos);
            gridView.setAdapter(gridImageAdapter);
        } else if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_LEGACY_CAMERA) {
            String cameraPath = ImageFileUtils.getCameraImagePath();
            // Only a file that actually exists is added, and it is added to both photoInfos and
            // hasList so a later sync from hasList keeps it.
            if (new File(cameraPath).exists()) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPath_file("file://" + cameraPath);
                photoInfo.setPath_absolute(cameraPath);
                photoInfos.add(photoInfo);
                SelectPhotoActivity.hasList.add(photoInfo);
                gridImageAdapter = new GridImageAdapter(context, photoInfos);
                gridView.setAdapter(gridImageAdapter);
            }
        }
        // Request 30 is handled whatever the result code; the adapter still holds the same
        // photoInfos list, so notifying it is enough.
        if (requestCode == 30) {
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
        // Umeng page tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
