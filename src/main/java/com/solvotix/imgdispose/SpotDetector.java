/*
 * Measures skin spots by converting each pixel of an OpenCV Mat to HSV and testing it against
 * per-type thresholds in matchesSpot, which every counting and search method calls. Counts can
 * cover the whole Mat, a set of rectangles, or an eroded copy of those rectangles.
 * formatPatchDensity turns a count into a ratio, and reductionPercent turns a before and after
 * count into a percentage that gradeLabel maps to a label. smoothRegions and magnify are separate
 * image edits: one blurs outside given rectangles, the other magnifies around the detected mouth
 * through native code.
 */
package com.solvotix.imgdispose;

import android.graphics.Bitmap;
import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.solvotix.facedetect.FaceDetector;

import org.opencv.core.Mat;
import org.opencv.core.CvType;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class SpotDetector {
	public static String LOG_TAG = "beautyspy";
	public static int SPOT_MAX = 9;
	/**
	 * Index codes handled by matchesSpot's switch; only SPOT_TWO (2) has a color test.
	 */
	public static int SPOT_MELASMA = 1;
	public static int SPOT_TWO = 2;
	public static int SPOT_COFFEE = 3;
	public static int SPOT_PORTWINE = 4;
	public static int SPOT_SENILE = 5;

	/**
	 * 像素点rgb2hsv值判断
	 * 
	 * @param rgb
	 *            rgb数组
	 * @param index
	 *            类别
	 * @return 符合标准时返回true
	 */
	private static boolean matchesSpot(double[] rgb, int index) {
		double[] hsv = ColorConverter.rgbToHsv(ColorConverter.copyRgb(rgb));
		// Hue stays in degrees while s and v become whole percents; the int casts truncate, and a
		// NaN hue from a gray pixel becomes 0.
		int h = (int) hsv[0], s = (int) (hsv[1] * 100), v = (int) (hsv[2] * 100);
		switch (index) {
		case 1:// 颜色黄褐斑判定
			Log.i(LOG_TAG, "---------------------正在验证黄褐斑---------------------");
			break;
		case 2:
			// Example: rgb (150, 105, 60) gives hue about 30, s 60 and v 58, so it matches.
			if (((h >= 20) && (h <= 30)) && ((s >= 40) && (s <= 70))
					&& ((v >= 30) && (v <= 70)))
				return true;
			break;
		case 3:// 咖啡斑
			
			Log.i(LOG_TAG, "---------------------正在验证咖啡斑---------------------");
			break;
		case 4:// 鲜红斑痣
			
			Log.i(LOG_TAG, "---------------------正在验证鲜红斑痣---------------------");
			break;
		case 5:// 老年斑
			
			Log.i(LOG_TAG, "---------------------正在验证老年斑---------------------");
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 查找点位置
	 * 
	 * @param src
	 *            处理的图像矩阵
	 * @param index
	 *            类别
	 * @return 点的列表
	 */
	public static ArrayList<HashMap<String, Integer>> findSpots(Mat src,
			int index) {
		ArrayList<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
		HashMap<String, Integer> pixel = new HashMap<String, Integer>();
		// Columns are scanned outermost, so the list is ordered by column, then row.
		for (int x = 0; x < src.cols(); x++) {
			for (int y = 0; y < src.rows(); y++) {
				if (matchesSpot(src.get(y, x), index)) {
					pixel.put("row", y);
					pixel.put("col", x);
					list.add(pixel);
					// A fresh map per hit keeps earlier entries from being overwritten by the next
					// match.
					pixel = new HashMap<String, Integer>();
				}
			}
		}
		return list;
	}

	/**
	 * 得到比较模糊的斑点数
	 * 
	 * @param src
	 *            源图像
	 * @return 模糊面斑像素计数
	 */
	public static float countSpotsBlurred(Mat src, Rect[] noffaces, int index) {
		Mat src_copy = src.clone();
		// Erosion takes the minimum over a 10x10 neighborhood per channel, widening dark areas
		// before counting; it works on a clone so src is untouched.
		Imgproc.erode(src_copy, src_copy, Mat.ones(new Size(
				10.0, 10.0), CvType.CV_8UC1));
		float ntotal = 0;
		ntotal += countPixelsInRegions(src_copy, noffaces, index);
		src_copy.release();
		return ntotal;
	}

	/**
	 * 死点的数量像素化的总数
	 * 
	 * @param spots
	 *            位置数组
	 * @return 斑点数量
	 */
	public static float countSpots(ArrayList<HashMap<String, Integer>> spots) {
		int ntotal = 0;
		ntotal += spots.size();
		return ntotal;
	}

	/**
	 * 在整体情况下找斑点
	 * 
	 * @param src
	 *            图像矩阵
	 * @param index
	 *            类别
	 * @return 像素计数
	 */
	public static float countPixels(Mat src, int index) {
		float ntotal = 0;
		for (int x = 0; x < src.cols(); x++) {
			for (int y = 0; y < src.rows(); y++) {
				ntotal += matchesSpot(src.get(y, x), index) ? 1 : 0;
			}
		}
		return ntotal;
	}

	/**
	 * 区域斑像素总数
	 * 
	 * @param src
	 *            图像矩阵
	 * @param faces
	 *            区域数组
	 * @param index
	 *            类别
	 * @return 像素计数
	 */
	public static float countPixelsInRegions(Mat src, Rect[] faces, int index) {
		float ntotal = 0;
		Mat src_copy = src.clone();
		for (int i = 0; i < faces.length; i++) {
			// Each rect must lie inside the image; the submat shares the clone's data, and
			// counting only reads it.
			Mat face_copy = src_copy.submat(faces[i]);
			for (int x = 0; x < face_copy.cols(); x++) {
				for (int y = 0; y < face_copy.rows(); y++) {
					if (matchesSpot(face_copy.get(y, x), index)) {
						ntotal++;
					}
				}
			}
			face_copy.release();
		}
		src_copy.release();
		return ntotal;
	}

	/**
	 * 点密度计算
	 * 
	 * @param nspots
	 *            对现阶段像素数
	 * @param nface
	 *            整个面部的像素数
	 * @return 点密度
	 */
	public static String formatPatchDensity(float nspots, float nface) {
		String patchDens;
		DecimalFormat df = new DecimalFormat("#.0000", new DecimalFormatSymbols(Locale.US));
		// 0.025 formats as ".0250" since the integer digit is optional, and BigDecimal turns it
		// into "0.0250"; a zero nface gives a non-finite quotient the BigDecimal constructor
		// cannot parse.
		String localSpotPatch = df.format(nspots / nface);
		patchDens = new BigDecimal(localSpotPatch).toPlainString();
		Log.i(LOG_TAG + "getPatchDens2:", patchDens);
		return patchDens;
	}

	/**
	 * 计算斑点数减少的百分比
	 * 
	 * @param old
	 *            原始数字
	 * @param newspt
	 *            将像素值
	 * @return 斑点预防百分比
	 */
	public static float reductionPercent(float old, float newspt) {
		float score;
		// A positive result means fewer pixels: old 200 and new 150 give 25.
		score = (old - newspt) / old * 100;
		return score;
	}

	/**
	 * 目前的疗效评分结果及说明
	 * 
	 * @param percentage
	 *            斑预防的百分比
	 * @return 疗效分篇
	 */
	public static String gradeLabel(float percentage) {
		String describe = null;
		// A NaN percentage fails every comparison and leaves null; 25 falls in the third band.
		if (percentage < 0)
			describe = "恶化";
		else if (percentage >= 0 && percentage < 25)
			describe = "不明显";
		else if (percentage >= 25 && percentage < 50)
			describe = "有效";
		else if (percentage >= 50 && percentage < 75)
			describe = "良好";
		else if (percentage >= 75 && percentage < 90)
			describe = "明显";
		else if (percentage >= 90)
			describe = "非常明显";
		return describe;
	}

	public static void smoothRegions(Mat bmg, Rect[] faces) {
		Mat srcCopy = bmg.clone();
		// The whole image is blurred in place, then each rect is restored from the clone, so only
		// pixels outside the rects end up blurred.
		Imgproc.GaussianBlur(bmg, bmg, new Size(15.0,
				15.0), 50.0);
		for (int i = 0; i < faces.length; i++) {
			Mat copyRegion = srcCopy.submat(faces[i]);
			Mat blurredRegion = bmg.submat(faces[i]);
			copyRegion.copyTo(blurredRegion);
		}
		srcCopy.release();
	}

	/**
	 * 嘴唇放大
	 */
	public static Bitmap magnify(Bitmap bmg, float zoom) {
		Rect mouth = FaceDetector.detectMouth(bmg);
		int imgWidth = bmg.getWidth();
		int imgHeight = bmg.getHeight();
		int[] imgData = BitmapUtils.getPixels(bmg);
		// With mouth.y = 100 and mouth.height = 50, centerY is 100 + 100 / 5 = 120 and radius is 25,
		// using integer division.
		int centerX = mouth.x + mouth.width / 2;
		int centerY = mouth.y + mouth.height * 2 / 5;
		int radius = mouth.height / 2;
		int[] newData = ImgDisposeJniC.toFangdajing(imgData, imgWidth,
				imgHeight, centerX, centerY, radius, zoom);
		Bitmap newBmg = Bitmap.createBitmap(newData, imgWidth, imgHeight,
				Bitmap.Config.ARGB_8888);
		return newBmg;
	}
}
