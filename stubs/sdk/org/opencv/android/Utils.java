// Replacement for OpenCV's Android-only org.opencv.android.Utils (absent from desktop jars): Bitmap <-> Mat
// conversion through Bitmap.getPixels/setPixels and Mat.get/put. A converted bitmap is an RGBA CV_8UC4 Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

	/** Fills mat (re-created as rows = height, cols = width, CV_8UC4) with the bitmap's pixels as R, G, B, A. */
	public static void bitmapToMat(Bitmap bitmap, Mat mat) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		mat.create(height, width, CvType.CV_8UC4);
		int[] argb = new int[width];
		byte[] row = new byte[width * 4];
		for (int y = 0; y < height; y++) {
			bitmap.getPixels(argb, 0, width, 0, y, width, 1);
			for (int x = 0; x < width; x++) {
				int c = argb[x];
				row[x * 4] = (byte) (c >> 16);
				row[x * 4 + 1] = (byte) (c >> 8);
				row[x * 4 + 2] = (byte) c;
				row[x * 4 + 3] = (byte) (c >>> 24);
			}
			// row by row, so a non-continuous mat (a submat) is filled correctly too
			mat.put(y, 0, row);
		}
	}

	/**
	 * Writes mat into the bitmap, which must be mutable and of the same size. The mat is CV_8UC4 (RGBA),
	 * CV_8UC3 (RGB, opaque) or CV_8UC1 (grey, opaque).
	 */
	public static void matToBitmap(Mat mat, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (mat.cols() != width || mat.rows() != height) {
			throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows()
					+ " does not match Bitmap " + width + "x" + height);
		}
		int type = mat.type();
		int channels;
		if (type == CvType.CV_8UC4) {
			channels = 4;
		} else if (type == CvType.CV_8UC3) {
			channels = 3;
		} else if (type == CvType.CV_8UC1) {
			channels = 1;
		} else {
			throw new IllegalArgumentException("Mat type " + CvType.typeToString(type) + " is not CV_8UC1/3/4");
		}
		byte[] row = new byte[width * channels];
		int[] argb = new int[width];
		for (int y = 0; y < height; y++) {
			mat.get(y, 0, row);
			for (int x = 0; x < width; x++) {
				int i = x * channels;
				int r = row[i] & 0xff;
				int g = channels == 1 ? r : row[i + 1] & 0xff;
				int b = channels == 1 ? r : row[i + 2] & 0xff;
				int a = channels == 4 ? row[i + 3] & 0xff : 0xff;
				argb[x] = (a << 24) | (r << 16) | (g << 8) | b;
			}
			bitmap.setPixels(argb, 0, width, 0, y, width, 1);
		}
	}
}
