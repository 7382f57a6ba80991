/*
 * Loads a cropped photo named in the launching intent, scales it to screen width and lets the user
 * reshape it by touch through MorphTouchListener, with brush size picked on a three-step seek bar.
 * The face-value button runs detection and scoring on FileApi.executor. It sends the largest
 * face's value to the server and posts message 1001 (results) or 1003 (no face) to the handler,
 * which draws rectangles and score labels and swaps the bottom panels with SlideAnimator. Sharing
 * uploads the annotated image once, then message 1002 opens the share board. isDetectFaceValue
 * switches back and back-key handling between editing and result mode.
 */
package com.pelsaria.velnonix;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.FaceScore;
import com.velnonix.forum.ShareHelper;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.geblab.morph.MorphTouchListener;
import com.google.gson.Gson;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.netapi.FileApi;
import com.pelsaria.velnonix.utils.BitmapSaver;
import com.pelsaria.velnonix.utils.BitmapUtils;
import com.pelsaria.velnonix.utils.ScreenUtils;
import com.pelsaria.velnonix.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.solvotix.facedetect.FaceDetector;
import com.solvotix.facedetect.RectDrawer;
import com.solvotix.imgdispose.FaceImageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.core.Rect;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class MainActivity extends BaseActivity implements View.OnClickListener {
    static {
        // The static block runs once when the class loads, so the native library is present before
        // any instance code uses OpenCV types such as Rect.
        System.loadLibrary("opencv_java");
    }

    private ImageView imageview;
    private SeekBar seekBar;
    private String fileName;
    /**
     * 当前显示在界面的bitmap
     */
    private Bitmap bitmap;
    /**
     * 默认的bitmap
     */
    private Bitmap defaultBitmap;
    private MorphTouchListener morphTouchListener;
    // Result-mode image: a copy of bitmap with face rectangles and score labels drawn on it, used
    // by the save-after and share-after buttons.
    private Bitmap bitmapPre;
    private int width;
    /**
     * 判断是否在检测人脸(true)，还是在选择人脸结果(false)
     */
    private boolean isDetectFaceValue = true;

    private LinearLayout llBottom;
    private LinearLayout llDetectAfter;

    private String[] professions;
    private String[] worths;
    private String[] noValue;

    // Written by the handler's 1001 loop once per scored face, so afterwards it holds the last
    // face iterated; setDefaultFaceScore reads it. detectFaceValue declares a local of the same
    // name that shadows it.
    private int faceValue;

    private Context context;
    private TextView tvDescribe;
    // Stays null until an upload response parses; while it is non-null, sharing skips the upload.
    // goHistory clears it.
    private String faceLinkUrl;
    // Faces found by the last detection; the keys of the index-to-value map sent with message 1001
    // are positions in this array.
    private Rect[] rects;
    FaceScore faceScore;

    ProgressDialog progressDialog;

    RelativeLayout relativie;
    private ShareHelper umengShare;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // processData uses imageview and seekBar, so it relies on initView having assigned them
        // first.
        processData(getIntent());
        FaceDetector.loadCascades(this);
        umengShare = new ShareHelper(this, this);
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    protected void initView() {
        setTitleVisible(true);
        context = this;

        findViewById(R.id.face_lifting_reset_btn).setOnClickListener(this);
        findViewById(R.id.face_lifting_save_btn).setOnClickListener(this);

        findViewById(R.id.main_iv_faceValue).setOnClickListener(this);
        findViewById(R.id.main_tv_saveAfter).setOnClickListener(this);
        findViewById(R.id.main_tv_shareAfter).setOnClickListener(this);
        findViewById(R.id.main_iv_back).setOnClickListener(this);
        tvDescribe = (TextView) findViewById(R.id.main_tv_describe);

        llDetectAfter = (LinearLayout) findViewById(R.id.main_ll_detectAfter);

        seekBar = (SeekBar) findViewById(R.id.face_lifting_seekbar);
        imageview = (ImageView) findViewById(R.id.imageview);

        llBottom = (LinearLayout) findViewById(R.id.main_ll_bottom);

        relativie = (RelativeLayout) findViewById(R.id.main_relativie);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the thumb to one of three stops. Progress 0..50 goes to 0 (level 0),
                // 51..149 to 100 (level 1), and 150 or more to 200 (level 2); for example, 120
                // snaps to 100.
                int level = 0;
                int tempProgress = seekBar.getProgress();
                if (tempProgress >= 0 && tempProgress <= 50) {
                    level = 0;
                    seekBar.setProgress(0);
                } else if (tempProgress > 50 && tempProgress < 150) {
                    level = 1;
                    seekBar.setProgress(100);
                } else {
                    if (tempProgress >= 150) {
                        seekBar.setProgress(200);
                    }
                    level = 2;
                }
                setLiquify(level);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

        });

        professions = getResources().getStringArray(R.array.face_value_profession);
        worths = getResources().getStringArray(R.array.face_value_worth);
        noValue = getResources().getStringArray(R.array.face_no_value);

        //让llDetectAfter与llBottom等高
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llBottom.measure(width,hight);
        int llbottomHeight = llBottom.getMeasuredHeight();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = llbottomHeight;

        llDetectAfter.setLayoutParams(layoutParams);
    }

    private void processData(Intent intent) {
        try {
            fileName = intent.getStringExtra("cropedPhoto");
            // decodeFile returns null for an unreadable path. bitmapScale then throws
            // NullPointerException on getWidth, and the catch below closes the activity.
            bitmap = BitmapFactory.decodeFile(fileName);
            bitmap = bitmapScale(bitmap);

            // A mutable copy kept untouched so redraw can restore the unedited photo.
            defaultBitmap = bitmap.copy(bitmap.getConfig(), true);

            imageview.setImageBitmap(bitmap);

            // Creating MorphTouchListener waits until the view is about to draw, and the listener
            // removes itself so this runs once. It starts on the largest brush (progress 200,
            // level 2).
            imageview.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            imageview.getViewTreeObserver().removeOnPreDrawListener(this);
                            morphTouchListener = new MorphTouchListener(imageview, bitmap);
                            imageview.setOnTouchListener(morphTouchListener);
                            seekBar.setProgress(200);
                            setLiquify(2);
                            return true;
                        }
                    });
        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
        }
    }

    private Bitmap bitmapScale(Bitmap bitmap) {
        width = ScreenUtils.getScreenWidth(this);

        // Uses the same factor on both axes, so the aspect ratio is kept. For example, a 540x700
        // bitmap on a 1080-wide screen gets scale 2.0 and becomes 1080x1400.
        float scale = ((float) width) / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    public void redraw(View view) {
        // Edits go to a fresh copy, so defaultBitmap stays the pristine source for later resets;
        // the touch listener is switched to the new copy too.
        bitmap = defaultBitmap.copy(defaultBitmap.getConfig(), true);
        imageview.setImageBitmap(bitmap);
        morphTouchListener.resetBitmap(bitmap);
    }

    private void setLiquify(int level) {
        float sizeN = 1.0f;
        float strengthN = 1.0f;
        // The float width makes the divisions fractional. At 1080 wide, 1080/720 = 1.5, so sizeN =
        // 1.35 and strengthN = 1.2, and level 2 gives radius 162 and strength 360. At 480 wide,
        // sizeN is about 0.867, so level 0 radius is 56. Exactly 720 keeps both factors at 1.0.
        float width = ScreenUtils.getScreenWidth(this);
        if (width > 720) {
            sizeN = width / 720 * 9 / 10;
            strengthN = width / 720 * 8 / 10;
        } else if (width < 720) {
            sizeN = width / 720 * 13 / 10;
            strengthN = width / 720 * 12 / 10;
        }
        switch (level) {
            case 0:
                morphTouchListener.setRadius((int) (65 * sizeN));
                morphTouchListener.setStrength((int) (200 * strengthN));
                break;
            case 1:
                morphTouchListener.setRadius((int) (100 * sizeN));
                morphTouchListener.setStrength((int) (250 * strengthN));
                break;
            case 2:
                morphTouchListener.setRadius((int) (120 * sizeN));
                morphTouchListener.setStrength((int) (300 * strengthN));
                break;
            default:
                break;
        }
    }

    /**
     * 启动变形挪动模式
     */
    private void startLiquify() {
        try {
            imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageview.getViewTreeObserver().removeOnPreDrawListener(this);
                    // A new listener over the current bitmap, which after a detection is the
                    // reshaped result, so earlier edits carry on.
                    morphTouchListener = new MorphTouchListener(imageview, bitmap);
                    imageview.setOnTouchListener(morphTouchListener);
                    return true;
                }
            });
            imageview.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止变形挪动模式
     */
    private void stopLiquify() {
        try {
            if (morphTouchListener != null) {
                imageview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageview.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Replaces the morph listener with one that handles no touches, so the
                        // result image cannot be reshaped.
                        imageview.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                        return true;
                    }
                });
                // Shows the reshaped bitmap right away; the touch listener swap waits for the next
                // pre-draw.
                imageview.setImageBitmap(morphTouchListener.getResultBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_iv_back:
                goBack();
                break;
            case R.id.main_tv_saveAfter:
                // Saves the description view together with bitmapPre, then lets relativie fill the
                // remaining height with weight 1.
                BitmapSaver.saveViewToSdCard(context, tvDescribe, bitmapPre, "velnonix/facelifting/");

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 1.0f;

                relativie.setLayoutParams(layoutParams);
                break;
            case R.id.main_tv_shareAfter:
                uploadDetectImageOrShare();
                break;
            case R.id.face_lifting_reset_btn:
                redraw(v);
                break;
            case R.id.face_lifting_save_btn:
                //保存到sdcard
                BitmapSaver.saveBitmapToSdCard(getApplicationContext(), morphTouchListener.getResultBitmap(), "velnonix/facelifting/");
                // This path must name the same file that saveBitmapToFiles writes just below,
                // because the share call receives only the path.
                String path = context.getFilesDir() + File.separator + "model_img.jpg";
                //保存到files目录
                BitmapSaver.saveBitmapToFiles(context, "model_img.jpg", morphTouchListener.getResultBitmap());
                Log.i("path", path);
                //调用分享，传入的是文件路径
                umengShare.shareToBoard(context.getResources().getString(R.string.app_name), "", AppConfig.appWebUrl, path);
                break;
            case R.id.main_iv_faceValue:
                detectFaceValue();
                break;
            default:
                break;
        }
    }

    /***
     * 分享--上传完整检测图片
     */
    private void uploadDetectImageOrShare() {
        // An earlier upload already returned a link, so sharing goes straight to message 1002.
        if (faceLinkUrl != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1002;
            handler.sendMessage(msg);
        } else {
            if (HttpUtils.isNetworkConnected(context)) {
                final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "", getResources()
                        .getString(R.string.loading_submit), true, true);
                dialog.setCanceledOnTouchOutside(false);

                // The description view is drawn onto a mutable copy of bitmapPre, not onto
                // bitmapPre itself.
                Bitmap bitmap = bitmapPre
                        .copy(bitmapPre.getConfig(), true);
                bitmap = BitmapUtils.drawViewOnBitmap(MainActivity.this, bitmap, tvDescribe);

                //保存一张压缩后的图片到files目录
                BitmapSaver.saveCompressedBitmapToFiles(context, "model_img.jpg", bitmap);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.weight = 1.0f;

                relativie.setLayoutParams(layoutParams);

                Map<String, String> params = new HashMap<String, String>();
                // faceScore is set on the detection path (server response or setDefaultFaceScore)
                // before the panel holding this button is shown.
                params.put("compareResult", faceScore.getCompareResult());
                FileApi.getInstance(context).uploadFiles(
                        AppConfig.uploadFaceScoreUrl, // 上传图片地址
                        params, // other params other form
                        // 当前类获取缓存文件
                        context.getFilesDir()
                                + File.separator + "model_img.jpg"
                        , new RequestResponse() {
                            @Override
                            public void result(String result) {
                                // The dialog closes before parsing, so it is dismissed whether or
                                // not the response parses.
                                if (dialog != null)
                                    dialog.dismiss();
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    faceLinkUrl = jo.getString("FaceLinkUrl");
                                    faceScore.setFaceUrl(jo.getString("FaceUrl"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Leaving the link null means the next tap uploads again.
                                    faceLinkUrl = null;
                                    return;
                                }
                                // 1002 is sent only when the response parses.
                                Message msg = handler.obtainMessage();
                                msg.what = 1002;
                                handler.sendMessage(msg);
                            }
                        }
                );
            } else {
                ToastUtil.getInstance().showResToast(context, R.string.network_connection_failed);
            }
        }
    }

    // Shows a progress dialog and runs detection on FileApi.executor. The runnable writes bitmap,
    // rects and isDetectFaceValue from that thread, and the handler reads them afterwards.
    private void detectFaceValue() {
        if (HttpUtils.isNetworkConnected(context)) {
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.face_value_detect),
                    getResources().getString(R.string.processing), true, true);
            progressDialog.setCanceledOnTouchOutside(false);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Set before detection, so back handling treats the screen as result mode even
                    // when no face is found.
                    isDetectFaceValue = false;
                    bitmap = morphTouchListener.getResultBitmap();
                    rects = FaceDetector.detectAllFacesScaled(bitmap, 2);
                    Message msg = handler.obtainMessage();
                    if (rects != null) {
                        Map<Integer, Integer> indexToValues = new HashMap<Integer, Integer>();
                        Map<Double, Integer> areaToValue = new HashMap<Double, Integer>();
                        int rawScore;
                        int faceValue;
                        for (int i = 0; i < rects.length; i++) {
                            rawScore = FaceImageUtils.scoreFeatures(bitmap, rects[i]);
                            // A raw score of 0 counts as unscored, so that face gets neither a
                            // label nor a share value.
                            if (rawScore != 0) {
                                faceValue = FaceScoreManager.getInstance().toFaceValue(rawScore);
                                indexToValues.put(i, faceValue);
                                // Keyed by rects[i].height * rects[i].width. Faces with an equal product
                                // overwrite each other, so only the later one keeps its value
                                // here. indexToValues still keeps every scored face.
                                areaToValue.put((double) (rects[i].height * rects[i].width), faceValue);
                            }
                        }
                        // The sorted keys ascend, so the last key is the largest area. With areas
                        // 400 and 900, the 900 face's value is sent. The area product is computed
                        // in int before the cast to double.
                        if (areaToValue.size() > 0) {
                            Object[] arrayAreaKey = areaToValue.keySet().toArray();
                            Arrays.sort(arrayAreaKey);
                            int maxAreavalue = areaToValue.get(arrayAreaKey[areaToValue.size() - 1]);
                            addFaceScore(maxAreavalue, indexToValues);
                        } else {
                            // No face scored: getRankIndex(0) returns -1, so setDefaultFaceScore
                            // fills in the no-value texts before message 1003.
                            setDefaultFaceScore(0);
                            msg.what = 1003;
                            handler.sendMessage(msg);
                        }
                    } else {
                        setDefaultFaceScore(0);
                        msg.what = 1003;
                        handler.sendMessage(msg);
                    }
                }
            };

            FileApi.executor.execute(runnable);
        } else {
            ToastUtil.getInstance().showResToast(context, R.string.network_connection_failed);
        }
    }

    /**
     * 设置默认的评分分享
     */
    private void setDefaultFaceScore(int rawScore) {
        faceScore = new FaceScore();
        String compareResult = null;
        String shareTitle = null;
        String shareContent = null;

        // Only ranks above 0 use the ranked texts, and they are built from the faceValue field.
        // Rank 0 and -1 both fall back to noValue[0] and noValue[1].
        int rankIndex = FaceScoreManager.getInstance().getRankIndex(rawScore);
        if (rankIndex > 0) {
            compareResult = String.format(context.getResources().getString(R.string.share_describe),
                    String.valueOf(faceValue), faceValue / 100 + "%", professions[rankIndex], worths[rankIndex]);
            shareContent = String.format(context.getResources().getString(R.string.share_content_common),
                    worths[rankIndex]);
        } else {
            compareResult = noValue[0];
            shareContent = noValue[1];
        }

        shareTitle = context.getResources().getString(R.string.share_title);

        faceScore.setCompareResult(compareResult);
        faceScore.setShareTitle(shareTitle);
        faceScore.setShareContent(shareContent);
    }

    private void addFaceScore(int faceValue, final Map<Integer, Integer> indexToValues) {
        // On a response, Gson builds a new faceScore from the JSON. Message 1001 then carries the
        // map of every scored face so the handler can label each one.
        FaceScoreManager.getInstance().requestFaceScore(this, faceValue, new RequestResponse() {
            @Override
            public void result(String result) {
                Gson gson = new Gson();
                faceScore = new FaceScore();
                faceScore = gson.fromJson(result, FaceScore.class);

                Message msg = handler.obtainMessage();
                msg.what = 1001;
                msg.obj = indexToValues;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 返回编辑界面，或者关闭页面
     */
    private void goBack() {
        // Editing mode closes the activity; result mode returns to editing. The flag then flips to
        // match the new mode.
        if (isDetectFaceValue) {
            finish();
        } else {
            goHistory();
        }
        isDetectFaceValue = !isDetectFaceValue;
    }

    /**
     * 返回编辑界面
     */
    private void goHistory() {
        startLiquify();

        // Cleared so the next share uploads a freshly annotated image instead of reusing the old
        // link.
        faceLinkUrl = null;

        tvDescribe.setVisibility(View.GONE);

        SlideAnimator.getInstance().slideIn(llBottom);
        SlideAnimator.getInstance().slideOut(llDetectAfter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In result mode the back key returns to editing and is consumed by returning true. In
            // editing mode it releases references and finishes, then passes the key to super.
            if (!isDetectFaceValue) {
                goHistory();
                isDetectFaceValue = !isDetectFaceValue;
                return true;
            } else {
                releaseAll();
                isDetectFaceValue = !isDetectFaceValue;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void releaseAll() {
        // Drops references to the bitmaps, view and listener, requests a collection, and finishes.
        fileName = null;
        bitmap = null;
        defaultBitmap = null;
        imageview = null;
        morphTouchListener = null;
        System.gc();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result so the share SDK can complete its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics needs onResume and onPause in pairs to track the session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // Created on the thread that builds the activity, so messages posted by the background
    // runnable and the network callbacks are handled on that thread.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    stopLiquify();
                    Map<Integer, Integer> indexToValues = (Map<Integer, Integer>) msg.obj;
                    Iterator<Map.Entry<Integer, Integer>> iterator = indexToValues.entrySet().iterator();
                    if (indexToValues.size() > 0) {
                        tvDescribe.setVisibility(View.VISIBLE);
                        tvDescribe.setText(faceScore.getCompareResult());

                        // A fresh copy of the reshaped bitmap receives a 2-pixel rectangle per
                        // scored face and a white label reading the value followed by 分, drawn at
                        // that face's rect.
                        bitmapPre = bitmap.copy(bitmap.getConfig(), true);
                        if (indexToValues != null && iterator != null) {
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, Integer> entry = iterator.next();
                                faceValue = entry.getValue();
                                bitmapPre = RectDrawer
                                        .drawRectThickness(bitmapPre, rects[entry.getKey()], 2);
                                TextView tv = new TextView(MainActivity.this);
                                tv.setGravity(Gravity.CENTER_VERTICAL);
                                tv.setText(faceValue + "分");
                                tv.setTextColor(Color.WHITE);
                                tv.setBackgroundResource(R.drawable.main_face_value_bg);
                                tv.setPadding(10, 10, 10, 10);
                                BitmapUtils.drawViewOnBitmap(MainActivity.this, bitmapPre, tv,
                                        rects[entry.getKey()]);
                            }
                        }

                        imageview.setImageBitmap(bitmapPre);

                        // Hides the editing panel and slides the result panel in.
                        SlideAnimator.getInstance().slideOut(llBottom);
                        SlideAnimator.getInstance().slideIn(llDetectAfter);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } else {
                        showNoFaceResult();
                    }

                    break;
                case 1002:
                    // share
                    umengShare.shareToBoardWithText(faceScore.getShareTitle(), faceScore.getShareContent(),
                            faceLinkUrl, faceScore.getFaceUrl(), faceScore.getShareContent() + faceLinkUrl +
                                    context.getResources().getString(R.string.share_content_weibo));
                    break;

                case 1003:
                    showNoFaceResult();
                    break;
                default:
                    break;
            }
        }

        // Shows the first no-value text over a plain copy of the bitmap and switches to the result
        // panel just as 1001 does.
        private void showNoFaceResult() {
            tvDescribe.setVisibility(View.VISIBLE);
            tvDescribe.setText(noValue[0]);
            bitmapPre = bitmap.copy(bitmap.getConfig(), true);
            imageview.setImageBitmap(bitmapPre);

            SlideAnimator.getInstance().slideOut(llBottom);
            SlideAnimator.getInstance().slideIn(llDetectAfter);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
}
