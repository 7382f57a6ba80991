/*
 * Lets the user crop an image given by a path in the launching intent, then hands back the cropped
 * file's location. initView reads the path and head-crop flag and fixes the crop frame size from
 * the screen; onStart then loads the image, turns it upright using its stored rotation angle, and
 * gives it to the crop view with that frame. The buttons switch between matching width and height,
 * rotate by 90 degrees, cancel, or save the high-resolution crop as a JPEG in the app's files
 * directory and return its path with RESULT_OK. Cancel, save and the back key all end in
 * releaseAll, which clears the fields and listeners before finishing.
 */
package com.pelsaria.velnonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelsaria.velnonix.utils.BitmapBytes;
import com.pelsaria.velnonix.utils.BitmapSaver;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.ScreenUtils;
import com.pelsaria.velnonix.view.CropImageView;
import com.umeng.analytics.MobclickAgent;

public class CropImageActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = CropImageActivity.class.getName();
	public static final String PATH = "PATH";
	public static final String IS_CROP_HEAD = "isCropHead";
	public static final String CROPED_IMG = "croped_image";
	
	public static final String CROPED_IMG_NAME = "croped_img";
	public static final String CROPED_IMG_PATH = "velnonix/facelifting/";
	
	/**
	 * Set once in initView and passed to every setDrawable call, so the frame keeps its size after
	 * a rotation or reload.
	 */
	private int cropWidth;
	private int cropHeight;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Starts false, so the first switch press calls setMatchWidth and later presses alternate with
	 * setMatchHeight.
	 */
	private boolean isMatchSwitch;
	private boolean isCropHead;
	private String path;
	private CropImageView cropImageView;

	private TextView saveBtn;
	private TextView cancelBtn;
	private TextView switchBtn;
	private TextView rotatingBtn;

	private Bitmap rotatedBitmap;
	private Bitmap cropedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		initView(getIntent());
	}

	private void initView(Intent intent) {
		path = intent.getStringExtra(PATH);
		isCropHead = intent.getBooleanExtra(IS_CROP_HEAD, false);
		this.screenWidth = ScreenUtils.getScreenWidth(this);
		this.screenHeight = ScreenUtils.getScreenHeight(this);

		cropImageView = (CropImageView) findViewById(R.id.cropImg);
		cancelBtn = (TextView) findViewById(R.id.cropImg_tv_cancel);
		switchBtn = (TextView) findViewById(R.id.cropImg_tv_switch);
		rotatingBtn = (TextView) findViewById(R.id.cropImg_tv_rotating);
		saveBtn = (TextView) findViewById(R.id.cropImg_tv_save);
		cancelBtn.setOnClickListener(this);
		switchBtn.setOnClickListener(this);
		rotatingBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		// The head crop is square at two thirds of the screen width, with integer division first,
		// so a width of 1080 pixels gives 720. The screen sizes are already in pixels.
		if (isCropHead) {
			/**
			 * 头像使用正方形裁剪框
			 */
			cropWidth = (screenWidth / 3) * 2;
			cropHeight = (screenWidth / 3) * 2;
		} else {
			cropWidth = screenWidth;
			// The non-head frame is the full screen width and three quarters of the height, so a
			// 1920-pixel-tall screen gives 1440.
			cropHeight = (int) ((float) screenHeight * 0.75f);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the activity loads the file again and replaces
		// whatever drawable the view holds, including a rotated one.
		ImageLoaderUtil.loadImage(path, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Skips the update once releaseAll has cleared the view reference.
				if (cropImageView != null) {
					loadedImage = BitmapBytes.rotateBitmap(loadedImage, BitmapBytes.readPictureDegree(path.replace("file://", ""))); // 先按照图片记录的旋转角度把图片转正
					cropImageView.setDrawable(new BitmapDrawable(getResources(), loadedImage), cropWidth, cropHeight,true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cropImg_tv_cancel:
				releaseAll();
				break;
			case R.id.cropImg_tv_switch:
				if (isMatchSwitch) {
					cropImageView.setMatchHeight();
				} else {
					cropImageView.setMatchWidth();
				}
				isMatchSwitch = !isMatchSwitch;
				break;
			case R.id.cropImg_tv_rotating:
				if (cropImageView.mDrawable != null) {
					// Rotates the bitmap currently shown, so presses add up: two give 180 degrees,
					// four bring it back upright.
					rotatedBitmap = BitmapBytes.rotateBitmap(((BitmapDrawable)cropImageView.mDrawable).getBitmap(), 90);
					cropImageView.setDrawable(new BitmapDrawable(getResources(), rotatedBitmap), cropWidth, cropHeight,true);
				}
				break;
			case R.id.cropImg_tv_save:
				Intent intent = new Intent();
				try {
					// If the crop view is not ready this throws, the catch only logs, and the
					// activity stays open with no result set.
					cropedBitmap = cropImageView.getCropImageHD();
					BitmapSaver.saveBitmapToFiles(this, CROPED_IMG_NAME+".jpg", cropedBitmap);
					// Built from the same fixed name given to saveBitmapToFiles, so every save
					// points at the same file.
					intent.putExtra(CROPED_IMG, getFilesDir()+"/"+CROPED_IMG_NAME+".jpg");
					setResult(RESULT_OK, intent);
					releaseAll();
				} catch (Exception e) {
					Log.i(TAG, "还没初始化好，不要一直点哦，点了我也不会响应你的！");
				}
				break;
			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking a repeat count of zero releases only once while the key is held; the super call
		// still runs the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			releaseAll();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cancel and back reach here without setResult, so the caller gets the default
	 * RESULT_CANCELED.
	 */
	private void releaseAll() {
		// ---------------------释放域------------------------
		path = null;
		isCropHead = false;
		isMatchSwitch = false;
		screenWidth = 0;
		screenHeight = 0;
		cropImageView = null;
		rotatedBitmap = null;
		cropedBitmap = null;
		cancelBtn.setOnClickListener(null);
		switchBtn.setOnClickListener(null);
		rotatingBtn.setOnClickListener(null);
		saveBtn.setOnClickListener(null);
		cancelBtn = null;
		switchBtn = null;
		rotatingBtn = null;
		saveBtn = null;
		System.gc();
		// ----------------释放域结束----------------------------
		finish();
	}

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can measure how long this
        // screen is shown.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
