/*
 * Writes bitmaps as JPEG either into the app's private files directory or into a folder under the
 * external storage root. The external-storage savers check the mount state, create the target
 * folder with ensureDirectory, write the file, and report success through the returned flag and a
 * ToastUtil message. saveBitmapToSdCard also asks the media scanner to pick up the new file.
 * saveCompressedBitmapToFiles differs from saveBitmapToFiles only in lowering JPEG quality until
 * the bytes fit the HttpUploader.maxSizeKb limit.
 */
package com.pelsaria.velnonix.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

public class BitmapSaver {

	/**
	 * 判断sd卡是否可用
	 * 
	 * @return true，sd卡可用；否则，sd卡不可用。
	 */
	public static boolean isSdCardMounted() {
		// Only the MEDIA_MOUNTED state counts; read-only mounts and other states give false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? true : false;
	}

	/**
	 * 获得sd卡的根目录
	 * 
	 * @return null，表示sd卡不可用。
	 */
	public static String getSdCardPath() {
		String sdCardPath = null;
		if (isSdCardMounted()) {
			// The root ends with a separator so callers can append a relative folder directly; it
			// stays null when storage is not mounted.
			sdCardPath = Environment.getExternalStorageDirectory().toString()
					+ File.separator;
		}
		return sdCardPath;
	}

	/**
	 * 保存图片到应用的私有目录
	 * 
	 * @param context
	 * @param filename
	 * @param bitmap
	 */
	public static void saveBitmapToFiles(Context context, String filename,
			Bitmap bitmap) {
		// An existing file with the same name is replaced. Any failure is only printed, so the
		// caller gets no signal that nothing was written.
		File file = new File(context.getFilesDir(), filename);
		OutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片压缩至指定大小后保存到应用的私有目录
	 * 
	 * @param context
	 * @param filename
	 * @param bitmap
	 */
	public static void saveCompressedBitmapToFiles(Context context,
			String filename, Bitmap bitmap) {
		File file = new File(context.getFilesDir(), filename);
		OutputStream outStream = null;
		byte[] compressedBytes = compressBitmapToLimit(bitmap);

		try {
			outStream = new FileOutputStream(file);
			outStream.write(compressedBytes);
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将图片压缩至指定文件大小，通过不断改变压缩比例，按比例取减遍历压缩图片
	 * 
	 * @param bitmap
	 * @return
	 */
	private static byte[] compressBitmapToLimit(Bitmap bitmap) {
		// Quality drops in steps of 10 from 100 until the size fits or quality reaches 0. Size is
		// compared in whole KB, so up to (maxSizeKb + 1) * 1024 - 1 bytes pass. For example, with
		// a 200 KB limit, 350 KB at quality 100 and 190 KB at quality 90 stops after one step, at
		// 90.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 循环判断如果压缩后图片是否大于指定大小。大于继续压缩
		while (baos.toByteArray().length / 1024 > HttpUploader.maxSizeKb && options > 0) {
			// Without the reset each pass would append to the previous JPEG data, and the size
			// could never shrink.
			baos.reset();
			// 这里压缩options，将每次压缩后产生的新的压缩过的图片数据存储到baos中
			options -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		// The JPEG bytes themselves are returned, so the file written keeps the size limit.
		return baos.toByteArray();
	}

	/**
	 * 保证指定的目录存在
	 * 
	 * @param path
	 *            目录路径
	 * @return path
	 */
	public static String ensureDirectory(String path) {
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		return path;
	}

	/**
	 * 保存图片到SD卡指定路径下(非缓存目录)
	 * 
	 * @param context
	 *            上下文
	 * @param bitmap
	 * @param path
	 *            路径(包括在dfhon文件夹)
	 */
	public static boolean saveBitmapToSdCard(Context context, Bitmap bitmap,
			String path) {
		OutputStream os = null;
		Boolean flag = false;
		String sdCardDir = getSdCardPath() + path;
		StringBuilder fileName = new StringBuilder();
		if (!isSdCardMounted()) {
			Toast.makeText(context, "sd卡不可用", Toast.LENGTH_SHORT).show();
		} else {
			ensureDirectory(sdCardDir);
			// Names come from the current time to the second on a 12-hour clock, so two saves that
			// produce the same text share a name and the later one replaces the earlier.
			fileName.append(DateFormat.format("yyyy-MM-dd-hh-mm-ss",
					new Date())).append(".jpg");
			File file = new File(sdCardDir, fileName.toString());
			try {
				os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				flag = true;
				// Below API 19 the whole storage volume is announced as mounted to trigger a
				// rescan. From 19 on, a scan of the saved file is requested.
				if (Build.VERSION.SDK_INT < 19) {
					// 兼容手机的扫描方法
					Uri uri = Uri.parse("file://"
							+ Environment.getExternalStorageDirectory());
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, uri));
				} else {
					context.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(file)));
				}
				ToastUtil.getInstance().showToast(context, "图片保存成功!");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeSilently(os);
			}
		}
		// True only when the file was opened and compress was reached; false when storage is
		// unmounted or the file cannot be created.
		return flag;
	}

	/**
	 * 处理图片后保存至SD卡指定路径下(非缓存目录)
	 * 
	 * @param context
	 *            上下文
	 * @param bitmap
	 * @param path
	 *            路径(包括在dfhon文件夹)
	 */
	public static boolean saveViewToSdCard(Context context,
			TextView textView, Bitmap bitmap, String path) {
		// The copy is made mutable so it can be drawn on, and the caller's own bitmap is not
		// passed on.
		Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
		Bitmap dealBitmap = BitmapUtils.drawViewOnBitmap(context,
				mutableBitmap, textView);
		return saveBitmapToSdCard(context, dealBitmap, path);
	}
	
	/**
	 * Same flow as saveBitmapToSdCard, but the caller chooses the base name (".jpg" is appended),
	 * no media scan is requested, and the success toast is optional. An existing file with that
	 * name is replaced.
	 */
	public static boolean saveBitmapToFolder(Context context, Bitmap bitmap,
			String path, String fileName,Boolean showToast) {
		OutputStream os = null;
		Boolean flag = false;
		String sdCardDir = getSdCardPath() + path;
		StringBuilder newFileName = new StringBuilder();
		if (!isSdCardMounted()) {
			Toast.makeText(context, "sd卡不可用", Toast.LENGTH_SHORT).show();
		} else {
			ensureDirectory(sdCardDir);
			newFileName.append(fileName);
			newFileName.append(".jpg");
			File file = new File(sdCardDir, newFileName.toString());
			try {
				os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				flag = true;
				if(showToast){
					ToastUtil.getInstance().showToast(context, "图片保存成功，存储位置：" + path + newFileName.toString());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeSilently(os);
			}
		}
		return flag;
	}
}
