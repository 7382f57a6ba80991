/*
 * Lets the user crop a picked image. onCreate reads the extras and wires switch, cancel and save.
 * onStart loads the PATH image into CropImageView and only then wires rotate, which replaces the
 * view's bitmap with a copy turned 90 degrees. Save reads the current crop through getCropImageHD,
 * so any switch and rotation state applies to it.
 */
package com.velnonix.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velnonix.napp.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelsaria.velnonix.utils.BitmapBytes;
import com.pelsaria.velnonix.utils.BitmapSaver;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.view.CropImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * Crops the image given by the PATH extra and returns it with RESULT_OK. With isUseSD it is saved
 * as files/croped_img.jpg (where CropImageActivity's callers read it), otherwise it is returned as
 * bytes under BITMAP_PARAM.
 */
public class CropImageSmallActivity extends Activity {
    public static final String PATH = "PATH";
    public static final String BITMAP_PARAM = "bitmap_param";
    protected static final String TAG = "CropImageActivity";
    private CropImageView cropImageView;
    private TextView save;
    private String path;
    private boolean isUseSD;
    /**
     * Starts false, so the first switch tap calls setMatchWidth, the second setMatchHeight, and so
     * on alternately.
     */
    private boolean isMatchSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);

        cropImageView = (CropImageView) findViewById(R.id.cropImg);
        save = (TextView) findViewById(R.id.cropImg_tv_save);
        path=getIntent().getStringExtra(PATH);
        // When the extra is absent this defaults to false, so the crop comes back as bytes.
        isUseSD=getIntent().getBooleanExtra("isUseSD", false);
        findViewById(R.id.cropImg_tv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMatchSwitch) {
                    cropImageView.setMatchHeight();
                } else
                    cropImageView.setMatchWidth();
                isMatchSwitch = !isMatchSwitch;
            }
        });
        findViewById(R.id.cropImg_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// No result is set, so the caller gets Activity's default RESULT_CANCELED.
            	finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent result=new Intent();
            	if(isUseSD){
            		// The file name is fixed, so each save overwrites the previous crop.
            		BitmapSaver.saveBitmapToFiles(CropImageSmallActivity.this, "croped_img.jpg", cropImageView.getCropImageHD());
            		result.putExtra("isUseSD", true);
            		 setResult(RESULT_OK, result);
                     finish();
            	}else{
            	    Bitmap bitmap=cropImageView.getCropImageHD();
                    byte[] bitmapByte = BitmapBytes.toBytes(bitmap);
                    Log.i(TAG, bitmapByte.length + " bitmapByte");
                    result.putExtra(BITMAP_PARAM, bitmapByte);
                    setResult(RESULT_OK, result);
                    // The bitmap is recycled only after toBytes has produced the array placed in
                    // the intent, which is its last use here.
                    bitmap.recycle();
                    finish();
            	}
            }
        });
    }
    @Override
    protected void onStart() {
    	super.onStart();
		// onStart runs again whenever the activity becomes visible, so the reloaded image replaces
		// the current drawable and undoes earlier rotations.
		ImageLoaderUtil.loadImage(path, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				cropImageView.setDrawable(new BitmapDrawable(
						getResources(), loadedImage), 240, 240,true);
				// Rotate is wired only once an image has loaded, so it always has a drawable to
				// read.
				findViewById(R.id.cropImg_tv_rotating).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap turns the current drawable's bitmap by 90 degrees, so four taps
						// give back the original orientation.
						Bitmap newBitmap = rotateBitmapByDegree(((BitmapDrawable)cropImageView.mDrawable).getBitmap(),90);
						cropImageView.setDrawable(new BitmapDrawable(getResources(), newBitmap), 240, 240,true);
					}
				});
			}
			
		});
    }
	/**
	 * 按角度旋转图片，内存不足时返回原图
	 * 
	 * @param bitmap 原图
	 * @param degrees 旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degrees) {
		Bitmap returnBitmap = null;

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try {
			// A 90-degree turn swaps the dimensions: a 400 by 300 bitmap becomes 300 by 400, with
			// filtering on.
			returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// On OutOfMemoryError the input is returned unchanged, so the caller still gets a usable
		// bitmap.
		if (returnBitmap == null) {
			returnBitmap = bitmap;
		}
		// The input is recycled only when a new bitmap was made, so after a successful turn
		// callers must use the returned bitmap and not the one passed in.
		if (bitmap != returnBitmap) {
			bitmap.recycle();
		}
		return returnBitmap;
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
}
