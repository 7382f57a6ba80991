// Replacement for com.geblab.morph.MorphTouchListener: a liquify (forward-warp) brush. Dragging a finger
// over the ImageView pushes the pixels under it along the stroke; the warped bitmap is shown in the view.
package com.geblab.morph;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MorphTouchListener implements View.OnTouchListener {

	/** At this strength the pixels at the brush centre follow the finger one to one. */
	private static final float FULL_STRENGTH = 300f;

	private final ImageView imageView;
	private Bitmap result;
	private int width;
	private int height;
	/** The pixels of result, kept in step with it. */
	private int[] pixels;
	/** The pixels before the current brush step, read while the step writes pixels. */
	private int[] before;
	/** Brush radius, in bitmap pixels. */
	private int radius = 100;
	private int strength = 300;
	private boolean dragging;
	private float lastX;
	private float lastY;

	public MorphTouchListener(ImageView imageView, Bitmap bitmap) {
		this.imageView = imageView;
		resetBitmap(bitmap);
	}

	/** Starts over from the bitmap: warped in place when mutable ARGB_8888, else a copy is warped and shown. */
	public void resetBitmap(Bitmap bitmap) {
		if (bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			result = bitmap;
		} else {
			result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			imageView.setImageBitmap(result);
		}
		width = result.getWidth();
		height = result.getHeight();
		pixels = new int[width * height];
		before = new int[width * height];
		result.getPixels(pixels, 0, width, 0, 0, width, height);
		dragging = false;
	}

	public void setRadius(int radius) {
		this.radius = Math.max(1, radius);
	}

	public void setStrength(int strength) {
		this.strength = Math.max(0, strength);
	}

	public Bitmap getResultBitmap() {
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				float[] p = toBitmap(event.getX(), event.getY());
				lastX = p[0];
				lastY = p[1];
				dragging = true;
				return true;
			}
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					for (int i = 0; i < event.getHistorySize(); i++) {
						strokeTo(toBitmap(event.getHistoricalX(i), event.getHistoricalY(i)));
					}
					strokeTo(toBitmap(event.getX(), event.getY()));
					imageView.invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return true;
			default:
				return true;
		}
	}

	/** View coordinates to bitmap coordinates, through the ImageView's image matrix and drawable bounds. */
	private float[] toBitmap(float x, float y) {
		float[] p = {x - imageView.getPaddingLeft(), y - imageView.getPaddingTop()};
		Matrix inverse = new Matrix();
		if (imageView.getImageMatrix().invert(inverse)) {
			inverse.mapPoints(p);
		}
		Drawable drawable = imageView.getDrawable();
		Rect bounds = drawable == null ? null : drawable.getBounds();
		if (bounds != null && bounds.width() > 0 && bounds.height() > 0) {
			p[0] = (p[0] - bounds.left) * width / bounds.width();
			p[1] = (p[1] - bounds.top) * height / bounds.height();
		}
		return p;
	}

	/** Warps along the stroke from the last point, in steps of at most a quarter radius. */
	private void strokeTo(float[] p) {
		float dx = p[0] - lastX;
		float dy = p[1] - lastY;
		int steps = (int) Math.ceil(Math.hypot(dx, dy) / Math.max(1f, radius / 4f));
		for (int i = 1; i <= steps; i++) {
			float x = lastX + dx * i / steps;
			float y = lastY + dy * i / steps;
			float px = lastX + dx * (i - 1) / steps;
			float py = lastY + dy * (i - 1) / steps;
			warp(px, py, x - px, y - py);
		}
		lastX = p[0];
		lastY = p[1];
	}

	/**
	 * One brush step at (cx, cy) moving by (mx, my): each pixel x inside the circle takes its colour from
	 * x - k * m * strength, where k = ((r^2 - |x-c|^2) / (r^2 - |x-c|^2 + |m|^2))^2 falls from 1 at the
	 * centre to 0 at the rim (the interactive image warping formula of A. Gustafsson, 1993).
	 */
	private void warp(float cx, float cy, float mx, float my) {
		float scale = strength / FULL_STRENGTH;
		mx *= scale;
		my *= scale;
		float m2 = mx * mx + my * my;
		if (m2 < 1e-6f) {
			return;
		}
		float r2 = (float) radius * radius;
		int x0 = Math.max(0, (int) Math.floor(cx - radius));
		int x1 = Math.min(width - 1, (int) Math.ceil(cx + radius));
		int y0 = Math.max(0, (int) Math.floor(cy - radius));
		int y1 = Math.min(height - 1, (int) Math.ceil(cy + radius));
		if (x0 > x1 || y0 > y1) {
			return;
		}
		// the samples lie at most |m| (plus one for interpolation) outside the circle's box
		int reach = (int) Math.ceil(Math.sqrt(m2)) + 2;
		int sx0 = Math.max(0, x0 - reach);
		int sx1 = Math.min(width - 1, x1 + reach);
		for (int y = Math.max(0, y0 - reach); y <= Math.min(height - 1, y1 + reach); y++) {
			System.arraycopy(pixels, y * width + sx0, before, y * width + sx0, sx1 - sx0 + 1);
		}
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				float ox = x - cx;
				float oy = y - cy;
				float d2 = ox * ox + oy * oy;
				if (d2 >= r2) {
					continue;
				}
				float k = (r2 - d2) / (r2 - d2 + m2);
				k *= k;
				pixels[y * width + x] = sample(x - k * mx, y - k * my);
			}
		}
		result.setPixels(pixels, y0 * width + x0, width, x0, y0, x1 - x0 + 1, y1 - y0 + 1);
	}

	/** Bilinear sample of the pre-step pixels, clamped to the bitmap. */
	private int sample(float x, float y) {
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		int ix = (int) x;
		int iy = (int) y;
		int ix1 = Math.min(width - 1, ix + 1);
		int iy1 = Math.min(height - 1, iy + 1);
		float fx = x - ix;
		float fy = y - iy;
		int c00 = before[iy * width + ix];
		int c10 = before[iy * width + ix1];
		int c01 = before[iy1 * width + ix];
		int c11 = before[iy1 * width + ix1];
		int out = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			float top = ((c00 >>> shift) & 0xff) * (1 - fx) + ((c10 >>> shift) & 0xff) * fx;
			float bottom = ((c01 >>> shift) & 0xff) * (1 - fx) + ((c11 >>> shift) & 0xff) * fx;
			int v = Math.round(top * (1 - fy) + bottom * fy);
			out |= Math.max(0, Math.min(255, v)) << shift;
		}
		return out;
	}
}
