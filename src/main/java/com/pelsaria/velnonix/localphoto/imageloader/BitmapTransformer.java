/*
 * Rotates a decoded bitmap by the EXIF orientation read from its file; returns the input unchanged
 * when either argument is null.
 */
package com.pelsaria.velnonix.localphoto.imageloader;

import android.graphics.Bitmap;

import com.pelsaria.velnonix.utils.BitmapBytes;

/**
 * 显示前按图片文件（key 为其绝对路径）记录的拍摄方向把图片转正
 */
public class BitmapTransformer {
	public static Bitmap transform(Bitmap bitmap, String imageKey) {
		if (bitmap == null || imageKey == null) {
			return bitmap;
		}
		return BitmapBytes.rotateBitmap(bitmap, BitmapBytes.readPictureDegree(imageKey));
	}
}
