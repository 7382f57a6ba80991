/*
 * Converts single colors between RGB with channels in 0..255 and HSV with hue in degrees and
 * saturation and value in 0..1, plus small vector copy helpers; SpotDetector feeds Mat pixels
 * through copyRgb and rgbToHsv.
 */
package com.solvotix.imgdispose;

/**
 * 颜色转换器
 * 
 * 
 */
public class ColorConverter {
	/**
	 * 复制rgb向量
	 * 
	 * @param rgb
	 *            源rgb向量
	 * @return 目标rgb向量
	 */
	public static double[] copyRgb(double[] rgb) {
		return new double[] { rgb[0], rgb[1], rgb[2] };
	}

	/**
	 * rgb转成rgba。a为255这个常量
	 * 
	 * @param rgb
	 *            源rgb向量
	 * @return 目标rgba向量
	 */
	public static double[] toRgba(double[] rgb) {
		double[] rgba = { rgb[0], rgb[1], rgb[2], 0 };
		rgba[3] = 255;
		return rgba;
	}

	/**
	 * hsv颜色空间转化为rgb颜色空间
	 * 
	 * @param hsv
	 *            源hsv向量
	 * @return rgb向量
	 */
	public static double[] hsvToRgb(double[] hsv) {
		double[] rgb = new double[3];
		int n = 240;
		for (int i = 0; i < 3; i++) {
			// l is the hue's distance from the channel's center (0 red, 120 green, 240 blue): h =
			// 60 gives l = 60 for red and green, so both are 255, giving yellow.
			double l = Math.abs(((hsv[0] + n) % 360 - 240));
			if (l <= 60)
				rgb[i] = 255;
			else if (60 < l && l < 120)
				rgb[i] = 255 * (1 - (l - 60) / 60);
			else
				rgb[i] = 0;
			n -= 120;
		}
		for (int i = 0; i < 3; i++) {
			rgb[i] = rgb[i] + (255 - rgb[i]) * (1 - hsv[1]);
		}
		for (int i = 0; i < 3; i++) {
			rgb[i] *= hsv[2];
		}
		return rgb;
	}

	/**
	 * rgb颜色空间转化为hsv颜色空间
	 * 
	 * @param rgb
	 *            源的rgb颜色
	 * @return hsv颜色
	 */
	public static double[] rgbToHsv(double[] rgb) {
		double[] hsv = new double[3];
		double[] rgb_copy = rgb.clone();
		int imax = 0;
		int imin = 0;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2 - i; j++) {
				if (rgb_copy[j] > rgb_copy[j + 1]) {
					double temp = rgb_copy[j + 1];
					rgb_copy[j + 1] = rgb_copy[j];
					rgb_copy[j] = temp;
				}
			}
		}
		for (int i = 0; i < 3; i++) {
			if (rgb_copy[0] == rgb[i])
				imin = i;
			if (rgb_copy[2] == rgb[i])
				imax = i;
		}

		hsv[2] = rgb_copy[2] / 255;
		// A pure gray makes s 0 and the hue NaN; black makes both NaN.
		hsv[1] = 1 - rgb_copy[0] / rgb_copy[2];
		double x = 60 * (1 - 1 / hsv[1] + rgb_copy[1] / hsv[1] / rgb_copy[2]);
		// Worked example: (255, 127.5, 127.5) gives v 1, s 0.5, x 0 and hue 0.
		hsv[0] = (imax - imin + 3) % 3 == 1 ? imax * 120 + x : imax * 120 - x;
		hsv[0] = (hsv[0] + 360) % 360;

		return hsv;
	}
	
	
	
}
