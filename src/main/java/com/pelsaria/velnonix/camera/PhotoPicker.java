/*
 * Starts image capture or gallery picking for an activity and turns a gallery result into a local
 * file path. One shared instance keeps the application Context that getImagePath needs.
 * getInstance refreshes that Context on every call, so it must run before getImagePath. The camera
 * result never comes back in the returned Intent. It is read from the path that ImageFileUtils
 * recorded when the camera Intent was built.
 */
package com.pelsaria.velnonix.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelsaria.velnonix.utils.ImageFileUtils;
import com.velnonix.napp.R;
import com.velnonix.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择照片：相册或拍照。
 * startPhotoAction / showPhotoDialog 用系统相册（请求码 101）和相机（102），相册的结果用 getImagePath 读取，
 * 相机的结果在 ImageFileUtils.getCameraImagePath()；
 * showLegacyPhotoDialog 用本应用的相册 SelectPhotoActivity（请求码 22，选中后返回结果码 20）和相机（21）。
 */
public class PhotoPicker {
	public static final int REQUEST_ALBUM = 101;
	public static final int REQUEST_CAMERA = 102;
	public static final int REQUEST_LEGACY_CAMERA = 21;
	public static final int REQUEST_LEGACY_ALBUM = 22;
	/** 本应用的相册界面，按类名启动 */
	private static final String SELECT_PHOTO_ACTIVITY = "com.pelsaria.velnonix.localphoto.SelectPhotoActivity";
	/** 相册返回的图片不是本地文件时，复制到这个文件 */
	private static final String PICKED_IMG_NAME = "picked_img.jpg";

	/**
	 * Created lazily, under the class lock, by getInstance.
	 */
	private static PhotoPicker instance;
	private Context context;

	private PhotoPicker() {
	}

	/** 每次取都换成调用方所在应用的 Context，getImagePath 用它读相册返回的地址 */
	public static synchronized PhotoPicker getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoPicker();
		}
		// Uses the application Context rather than the Activity, so the shared instance does not
		// keep a finished Activity alive. The value is replaced on every call.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * @param sdCardExist 没有sd卡时不能拍照
	 * @param type 0 拍照，1 相册
	 */
	public void startPhotoAction(Activity activity, boolean sdCardExist, int type) {
		// Type 0 opens the camera; every other value, not only 1, opens the gallery.
		if (type == 0) {
			if (sdCardExist) {
				// getCameraIntent also records the target file, so the result for this request
				// code is read from ImageFileUtils.getCameraImagePath().
				activity.startActivityForResult(ImageFileUtils.getCameraIntent(), REQUEST_CAMERA);
			} else {
				ToastUtils.showShortToast(activity, R.string.no_sdCard);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(intent, REQUEST_ALBUM);
		}
	}

	/** 拍照 / 相册 / 取消 */
	public void showPhotoDialog(final Activity activity, final boolean sdCardExist) {
		new AlertDialog.Builder(activity).setItems(
				activity.getResources().getStringArray(R.array.select_photoes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Items 0 and 1 map straight onto startPhotoAction's type; any later item
						// only dismisses the dialog.
						if (which == 0 || which == 1) {
							startPhotoAction(activity, sdCardExist, which == 0 ? 0 : 1);
						} else {
							dialog.dismiss();
						}
					}
				}).show();
	}

	/** 拍照（21）/ 本应用相册（22，结果码 20）/ 取消 */
	public void showLegacyPhotoDialog(final Activity activity, final boolean sdCardExist) {
		new AlertDialog.Builder(activity).setItems(
				activity.getResources().getStringArray(R.array.select_photoes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (sdCardExist) {
								activity.startActivityForResult(ImageFileUtils.getCameraIntent(),
										REQUEST_LEGACY_CAMERA);
							} else {
								ToastUtils.showShortToast(activity, R.string.no_sdCard);
							}
							break;
						case 1:
							Intent intent = new Intent();
							// The target is given as a class-name string, so this constant must
							// match the activity's fully qualified name.
							intent.setClassName(activity, SELECT_PHOTO_ACTIVITY);
							activity.startActivityForResult(intent, REQUEST_LEGACY_ALBUM);
							break;
						default:
							dialog.dismiss();
							break;
						}
					}
				}).show();
	}

	/**
	 * 相册返回的图片的本地路径：file 地址直接取路径，content 地址先查媒体库的文件路径，
	 * 查不到时把内容复制到应用私有目录。读不到时为 null。
	 */
	public String getImagePath(Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		// A URI without a scheme is treated like a file URI: its path is returned without checking
		// that the file exists.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Asks the media store for the DATA column; a provider that cannot answer this throws,
			// and the method falls through to copying the content.
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// A stored path is used only while the file is still on disk; otherwise the
				// content is copied below.
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			// 不是媒体库的地址，下面复制内容
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Every copy goes to the same file name, so a later pick overwrites the earlier copy, and
		// paths returned before then point at the new content.
		File file = new File(context.getFilesDir(), PICKED_IMG_NAME);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The path is returned only after the whole stream has been written; any open, read or
			// write error returns null instead.
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
