package com.solvotix.imgdispose;

/**
 * C代码libimg-dispose-c.so的Jni包装类
 *
 *
 */
public class ImgDisposeJniC {
	static {
		System.loadLibrary("img-dispose-c");
	}

	/**
	 * 放大镜：以(x, y)为圆心、r为半径的圆内图像按zoom放大，圆外不变
	 *
	 * @param rgb
	 *            图像像素argb，按行排列
	 * @param w
	 *            图像宽
	 * @param h
	 *            图像高
	 * @param x
	 *            圆心x
	 * @param y
	 *            圆心y
	 * @param r
	 *            半径
	 * @param zoom
	 *            放大倍数，大于1时放大
	 * @return 结果图像像素argb，大小与rgb相同
	 */
	public static native int[] toFangdajing(int[] rgb, int w, int h, int x, int y, int r, float zoom);
}
