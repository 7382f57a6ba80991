/*
 * Static helpers that move Android bitmaps in and out of packed ARGB int arrays and hand those
 * arrays to native routines. getPixels is the shared entry point: magnifyRegion, autoExposure and
 * faceAutoExposure each read pixels through it, call a native method, then rebuild a bitmap of the
 * source's width and height from the returned array. faceAutoExposure first crops faces with
 * FaceDetector. It uses only the cropped pixels as source and reference, while applying the result
 * to the whole source image.
 */
package com.solvotix.imgdispose;

import android.graphics.Bitmap;
import android.util.Log;

import com.solvotix.facedetect.FaceDetector;

import org.opencv.core.Rect;

/**
 * 位图或图像处理的工具类
 * 
 * 
 */
public class BitmapUtils {
	private static final String LOG_TAG = "ImgDispose";

	/**
	 * 获取位图像素值
	 * 
	 * @param bmp
	 *            位图
	 * @return 像素值argb
	 */
	public static int[] getPixels(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// Row-major with stride width: pixel (x, y) lands at y * width + x, so in a 4x3 bitmap
		// pixel (2, 1) is index 6.
		int[] rgb = new int[width * height];
		bmp.getPixels(rgb, 0, width, 0, 0, width, height);
		return rgb;
	}

	/**
	 * 纠正彩色像素
	 * 
	 * @deprecated 不必使用此方法
	 * @param srcColors
	 *            源图像颜色
	 * @param correctColors
	 *            颜色校正
	 * @param outColors
	 *            校正后的图像颜色
	 */
	@Deprecated
	public static void correctAverage(Color2[] srcColors,
			Color2[] correctColors, Color2[] outColors) {
		Color2 srcAverageColor = Color2.BLACK;
		for (int i = 0; i < srcColors.length; i++) {
			srcAverageColor = Color2.add(srcAverageColor, srcColors[i]);
		}

		// Averages channel by channel, alpha included; an empty srcColors divides by zero and
		// yields NaN or infinite components.
		srcAverageColor = Color2.divide(srcAverageColor, srcColors.length);

		Color2 correctAverageColor = Color2.BLACK;
		for (int i = 0; i < correctColors.length; i++) {
			correctAverageColor = Color2.add(correctAverageColor,
					correctColors[i]);
		}
		correctAverageColor = Color2
				.divide(correctAverageColor, correctColors.length);

		// The per-channel gap between the two averages is added to every output color, so
		// outColors are shifted, not scaled.
		Color2 deltaColor = Color2.subtract(correctAverageColor,
				srcAverageColor);

		for (int i = 0, length = outColors.length; i < length; i++) {
			outColors[i] = Color2.add(outColors[i], deltaColor);
		}
	}

	/**
	 * 图像放大
	 * 
	 * @param bmp
	 *            位图
	 * @param rect
	 *            放大区域
	 * @param zoom
	 *            缩放指数
	 * @return 位图
	 */
	public static Bitmap magnifyRegion(Bitmap bmp, Rect rect, float zoom) {
		int imageWidth = bmp.getWidth();
		int imageHeight = bmp.getHeight();
		int[] rgb = getPixels(bmp);
		int x = rect.x + rect.width / 2;
		int y = rect.y + rect.height / 2;
		// With rect.height = 50 the radius is 25, and the center is the middle of rect.
		int width = rect.height / 2;
		int[] newRgb = ImgDisposeJniC.toFangdajing(rgb, imageWidth, imageHeight,
				x, y, width, zoom);
		Bitmap newBmp = Bitmap.createBitmap(newRgb, imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		return newBmp;
	}

	/**
	 * 自动曝光
	 * 
	 * @param srcBitmap
	 *            源图像
	 * @param referenceBitmap
	 *            参考图像
	 */
	public static Bitmap autoExposure(Bitmap srcBitmap, Bitmap referenceBitmap) {
		int[] src = getPixels(srcBitmap);
		// dst refers to the same array as src, not a copy; the bitmap is built from whatever array
		// the native call returns.
		int[] dst = src;
		int[] ref = getPixels(referenceBitmap);
		int[] res = ImgDisposeJniCpp.autoExplosure(src, ref, dst);
		Bitmap dstBitmap = Bitmap.createBitmap(res, srcBitmap.getWidth(),
				srcBitmap.getHeight(), srcBitmap.getConfig());
		return dstBitmap;
	}

	/**
	 * 脸部自动曝光
	 * 
	 * @param srcBitmap
	 *            源图像
	 * @param referenceBitmap
	 *            参考图像
	 */
	public static Bitmap faceAutoExposure(Bitmap srcBitmap,
			Bitmap referenceBitmap) {
		Bitmap dstBitmap = null;
		Bitmap srcFace = FaceDetector.extractFace(srcBitmap);
		Bitmap referenceFace = FaceDetector.extractFace(referenceBitmap);
		// If either face is missing the method returns null, so callers must check the result
		// before use.
		if (srcFace == null || referenceFace == null) {
			Log.i(LOG_TAG, "未识别到脸部区域！");
			return dstBitmap;
		}
		// 以两张脸部区域为参考，对整张源图像曝光
		int[] src = getPixels(srcFace);
		int[] ref = getPixels(referenceFace);
		int[] dst = getPixels(srcBitmap);
		int[] res = ImgDisposeJniCpp.autoExplosure(src, ref, dst);
		dstBitmap = Bitmap.createBitmap(res, srcBitmap.getWidth(), srcBitmap
				.getHeight(), srcBitmap.getConfig());
		return dstBitmap;
	}

}
