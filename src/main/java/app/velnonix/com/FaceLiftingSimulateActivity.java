/*
 * Offers three photo sources for the face-lift simulation: camera, album, or a model picked in
 * FaceLiftingModelActivity. Each source returns as an activity result that stores a file path in
 * fileName and then calls gotoCrop. gotoCrop starts the crop screen with request code 103. The 103
 * result carries the cropped file path, which is passed to MainActivity as cropedPhoto. Results
 * other than RESULT_OK are ignored, so cancelling any step leaves this screen as it was.
 */
package app.velnonix.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.velnonix.napp.R;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.CropImageActivity;
import com.pelsaria.velnonix.MainActivity;
import com.pelsaria.velnonix.camera.PhotoPicker;
import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.umeng.analytics.MobclickAgent;

public class FaceLiftingSimulateActivity extends Activity implements
		OnClickListener {
	private Button choosephoto_btn, takephoto_btn, choosemodel_btn;
	private boolean sdCardIsExit;
	private PhotoPicker selectPhoto;
	public static final String MODEL_IMG_NAME = "model_img",
			MODEL_IMG_PATH = "velnonix/facelifting/";

	private String fileName;
	public static final int REQEST_CODE_MODEL = 301;
	private int modelFile;
	private Bitmap modelBitmap;

	private Context mContext;
	String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_lifting_simulate);
		mContext = this;

		choosephoto_btn = (Button) findViewById(R.id.choosephoto_btn);
		takephoto_btn = (Button) findViewById(R.id.takephoto_btn);
		choosemodel_btn = (Button) findViewById(R.id.choosemodel_btn);

		findViewById(R.id.simulate_iv_back).setOnClickListener(this);
		choosephoto_btn.setOnClickListener(this);
		takephoto_btn.setOnClickListener(this);
		choosemodel_btn.setOnClickListener(this);
		// Checked once here and reused for every later photo action.
		sdCardIsExit = ImageFileUtils.hasSdCard();
		selectPhoto = PhotoPicker.getInstance(FaceLiftingSimulateActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.simulate_iv_back:
			finish();
			break;
		case R.id.choosemodel_btn:// 模特
			// A currentNetworkType of TYPE_UNKNOWN is treated as offline here, because the model screen
			// loads its list from the server.
			if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
				ToastUtils.showShortToast(mContext,
						getString(R.string.no_network));
			} else {
				startActivityForResult(new Intent(
						FaceLiftingSimulateActivity.this,
						FaceLiftingModelActivity.class), REQEST_CODE_MODEL);
			}
			break;
		case R.id.takephoto_btn:// 拍照
			// The camera and album buttons differ only in the last argument passed to
			// startPhotoAction.
			selectPhoto.startPhotoAction(FaceLiftingSimulateActivity.this,
					sdCardIsExit, 0);
			break;
		case R.id.choosephoto_btn:// 选择照片
			selectPhoto.startPhotoAction(FaceLiftingSimulateActivity.this,
					sdCardIsExit, 1);
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// REQUEST_ALBUM and REQUEST_CAMERA are the album and camera results started through PhotoPicker. The camera
			// result carries no path, so it is read from ImageFileUtils.
			switch (requestCode) {
			/** 相册 **/
			case PhotoPicker.REQUEST_ALBUM:
				// An album result without data is dropped, and no crop starts.
				if (data != null) {
					fileName = selectPhoto.getImagePath(data);
					gotoCrop();
				}
				break;
			/** 相机 **/
			case PhotoPicker.REQUEST_CAMERA:
				fileName = ImageFileUtils.getCameraImagePath();
				gotoCrop();
				break;

			case REQEST_CODE_MODEL:
				// The model result's intent is not read; the picture is taken from model_img.jpg
				// in the app files directory, a name built from MODEL_IMG_NAME.
				fileName = this.getFilesDir() + "/" + FaceLiftingSimulateActivity.MODEL_IMG_NAME
						+ ".jpg";
				gotoCrop();
				break;
			case 103:
				// 获取返回数据
				fileName = data.getStringExtra("croped_image");

				// The crop screen returns its output path under croped_image, and it is forwarded
				// under cropedPhoto, the same key FaceLiftingModelActivity uses when it starts
				// MainActivity.
				Intent intent = new Intent(FaceLiftingSimulateActivity.this,
						MainActivity.class);
				intent.putExtra("cropedPhoto", fileName);
				startActivity(intent);
				break;
			}
		}
	}

	/** 裁剪界面 **/
	private void gotoCrop() {
		Intent intent = new Intent(FaceLiftingSimulateActivity.this,
				CropImageActivity.class);
		intent.putExtra("isCropHead", false);
		intent.putExtra("PATH", "file://" + fileName);
		startActivityForResult(intent, 103);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegates unchanged, so keys, including back, behave as in any activity.
		return super.onKeyDown(keyCode, event);
	}

	private void releaseAll() {
		choosephoto_btn.setOnClickListener(null);
		takephoto_btn.setOnClickListener(null);
		choosemodel_btn.setOnClickListener(null);
		choosephoto_btn = null;
		takephoto_btn = null;
		choosemodel_btn = null;
		sdCardIsExit = false;
		selectPhoto = null;
		fileName = null;
		modelFile = 0;
		modelBitmap = null;
		System.gc();
		finish();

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
