/*
 * Static image helpers: JPEG encoding, reading a file's EXIF rotation, and rotating a bitmap by
 * that angle.
 */
package com.pelsaria.velnonix.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片转字节、读取拍摄方向、旋转
 */
public class BitmapBytes {
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100, so any transparency in the bitmap is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** 图片文件记录的旋转角度，读不到时为 0 */
	public static int readPictureDegree(String path) {
		try {
			// Mirrored orientations and unknown values count as 0; only the three pure rotations
			// are mapped.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Multiples of 360, including 0, return the same bitmap object; any other angle creates a
		// new, filtered bitmap.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
