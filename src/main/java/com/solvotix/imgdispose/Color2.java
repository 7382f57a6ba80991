/*
 * A mutable RGBA color of four floats, with static arithmetic that returns new instances, plus
 * helpers that pack and unpack 8-bit ARGB ints. toColors and toBitmap bridge the two forms through
 * BitmapUtils.getPixels and argb. Those two keep channels on the 0..255 scale, while the named
 * constants use 0..1, so the two should not be mixed without scaling.
 */
package com.solvotix.imgdispose;

import android.graphics.Bitmap;

/**
 * RGB颜色和它的一些操作
 * 
 * 
 */
public class Color2 {
	/**
	 * The arithmetic methods never modify their arguments, so starting a sum from BLACK, as
	 * correctAverage does, leaves the shared constant intact.
	 */
	public static Color2 BLACK = new Color2(0, 0, 0, 1);
	public static Color2 BLUE = new Color2(0, 0, 1, 1);
	public static Color2 TRANSPARENT = new Color2(0, 0, 0, 0);
	public static Color2 CYAN = new Color2(0, 1, 1, 1);
	public static Color2 GRAY = new Color2(.5f, .5f, .5f, 1);
	public static Color2 GREEN = new Color2(0f, 1f, 0f, 1);
	public static Color2 MID_GRAY = new Color2(.5f, .5f, .5f, 1);
	public static Color2 MAGENTA = new Color2(1f, 0f, 1f, 1);
	public static Color2 RED = new Color2(1f, 0f, 0f, 1);
	public static Color2 WHITE = new Color2(1f, 1f, 1f, 1);
	public static Color2 GOLD = new Color2(1f, 235f / 255f, 4f / 255f, 1);

	public float red;
	public float green;
	public float blue;
	public float alpha;

	public Color2(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = 1;
	}

	public Color2(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public static int alphaOf(int color) {
		// Shift then mask keeps only bits 24..31, which also discards the sign bits an arithmetic
		// shift copies in: 0x80FF0000 gives 128, not a negative number.
		return (color >> 24) & 0x000000FF;
	}

	/**
	 * 返回颜色r分量
	 * 
	 * @param color
	 *            Argb颜色
	 * @return r分量
	 */
	public static int redOf(int color) {
		return (color >> 16) & 0x000000FF;
	}

	/**
	 * 返回颜色g分量
	 * 
	 * @param color
	 *            Argb颜色
	 * @return g分量
	 */
	public static int greenOf(int color) {
		return (color >> 8) & 0x000000FF;
	}

	/**
	 * 返回颜色b分量
	 * 
	 * @param color
	 *            Argb颜色
	 * @return b分量
	 */
	public static int blueOf(int color) {
		return color & 0x000000FF;
	}

	/**
	 * 返回a,r,g,b颜色
	 * 
	 * @param alpha
	 *            透明度
	 * @param red
	 *            红
	 * @param green
	 *            绿
	 * @param blue
	 *            蓝
	 * @return 颜色
	 */
	public static int argb(int alpha, int red, int green, int blue) {
		// No masking is done, so each argument must be in 0..255; argb(255, 16, 32, 64) yields
		// 0xFF102040.
		return alpha << 24 | red << 16 | green << 8 | blue;
	}

	/**
	 * linear interpolate between two colors
	 * 
	 * @param from
	 *            interpolates from this color
	 * @param to
	 *            interpolates to this color
	 * @param t
	 *            interpolates by this amount
	 * @return interpolation result
	 */
	public static Color2 lerp(Color2 from, Color2 to, float t) {
		t = FloatUtils.clamp(t);
		// Each channel moves the fraction t of the way: lerp(BLACK, WHITE, 0.5) gives 0.5 in red,
		// green and blue, and alpha stays 1.
		return new Color2(from.red + (to.red - from.red) * t, from.green
				+ (to.green - from.green) * t, from.blue + (to.blue - from.blue)
				* t, from.alpha + (to.alpha - from.alpha) * t);
	}

	public static Color2 add(Color2 color1, Color2 color2) {
		return new Color2(color1.red + color2.red, color1.green + color2.green,
				color1.blue + color2.blue, color1.alpha + color2.alpha);
	}

	public static Color2 subtract(Color2 color1, Color2 color2) {
		return new Color2(color1.red - color2.red, color1.green - color2.green,
				color1.blue - color2.blue, color1.alpha - color2.alpha);
	}

	public static Color2 multiply(Color2 color1, Color2 color2) {
		return new Color2(color1.red * color2.red, color1.green * color2.green,
				color1.blue * color2.blue, color1.alpha * color2.alpha);
	}

	public static Color2 scale(Color2 color, float factor) {
		return new Color2(color.red * factor, color.green * factor, color.blue
				* factor, color.alpha * factor);
	}

	public static Color2 divide(Color2 color, float divisor) {
		return new Color2(color.red / divisor, color.green / divisor,
				color.blue / divisor, color.alpha / divisor);
	}

	/**
	 * 位图数据转化成颜色数据
	 */
	public static Color2[] toColors(Bitmap bitmap) {
		int[] pixels = BitmapUtils.getPixels(bitmap);
		Color2[] colors = new Color2[bitmap.getWidth() * bitmap.getHeight()];
		for (int i = 0; i < pixels.length; i++) {
			// Channels are stored as 0..255 floats, passed in the constructor's order of red,
			// green, blue, alpha.
			colors[i] = new Color2(Color2.redOf(pixels[i]), Color2
					.greenOf(pixels[i]), Color2.blueOf(pixels[i]), Color2
					.alphaOf(pixels[i]));
		}
		return colors;
	}

	/**
	 * 颜色数据转化成位图数据
	 */
	public static Bitmap toBitmap(Color2[] colors, int width, int height) {
		int[] pixels = new int[colors.length];

		for (int i = 0; i < colors.length; i++) {
			// Casting to int truncates, so 127.9 becomes 127; width * height must not exceed
			// colors.length or createBitmap rejects the array.
			pixels[i] = argb((int) colors[i].alpha, (int) colors[i].red,
					(int) (colors[i].green), (int) (colors[i].blue));
		}
		return Bitmap.createBitmap(pixels, width, height,
				Bitmap.Config.ARGB_8888);
	}
}
