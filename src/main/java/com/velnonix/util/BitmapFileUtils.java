package com.velnonix.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载后存入本地缓存目录（编辑日记时重建已上传的图片）
 */
public class BitmapFileUtils {
	/**
	 * Relative to StorageUtil.ROOT_PATH, as StorageUtil.deleteCacheEntry expects.
	 */
	public static final String CACHE_DIR = "/velnonix/journalcache";

	private static final int TIMEOUT_MILLIS = 15 * 1000;

	/**
	 * Opens a stream on the image at url; closing it is up to the caller. This is network I/O
	 * and must not run on the main thread.
	 */
	public static InputStream openStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		conn.setDoInput(true);
		return conn.getInputStream();
	}

	/**
	 * Writes bitmap as JPEG (quality 100) to ROOT_PATH + CACHE_DIR + "/" + fileName, creating the
	 * directory, and returns the file.
	 */
	public static File saveBitmap(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(StorageUtil.ROOT_PATH + CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}
}
