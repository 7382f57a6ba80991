/*
 * Builds camera capture Intents that write to a new timestamped file on external storage. The
 * static field remembers that file's path, so getCameraImagePath means something only after
 * getCameraIntent, and it reflects only the most recent call.
 */
package com.pelsaria.velnonix.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照图片的存放位置：每次拍照新建一个文件路径，拍照返回后用 getCameraImagePath() 读取
 */
public class ImageFileUtils {
	/** 拍照图片目录，在sd卡根目录下 */
	public static final String CAMERA_IMG_PATH = "velnonix/camera/";

	/** 最近一次拍照的目标文件，没有拍过时为 null */
	private static String cameraImagePath;

	public static boolean hasSdCard() {
		return BitmapSaver.isSdCardMounted();
	}

	/**
	 * 拍照的意图：新建一个以时间命名的目标文件，相机把照片写到这个文件
	 */
	public static Intent getCameraIntent() {
		File dir = new File(Environment.getExternalStorageDirectory(), CAMERA_IMG_PATH);
		dir.mkdirs();
		// A millisecond timestamp, so file names differ unless two Intents are built within the
		// same millisecond.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		cameraImagePath = new File(dir, name).getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
		return intent;
	}

	/** 最近一次拍照的图片路径（getCameraIntent 所建） */
	public static String getCameraImagePath() {
		return cameraImagePath;
	}
}
