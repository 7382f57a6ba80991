/*
 * A View that places a crop frame, draws a drawable beneath it, lets touch pan and zoom the
 * drawable, and renders the framed part to a bitmap. setDrawable stores the image and the frame
 * size. placeImage runs once the view has a size, from setDrawable or onSizeChanged, and computes
 * the frame, scale and offsets. onDraw, getCropImageHD and the touch handlers share scale, offsetX
 * and offsetY, which map an image pixel to view position offset + pixel × scale. Until placed is
 * true, drawing, touch and the match methods do nothing, and getCropImageHD throws.
 */
package com.pelsaria.velnonix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪控件：居中的裁剪框，框外变暗；图片可以单指拖动、双指缩放。
 * getCropImageHD() 按原图分辨率取出框内的部分（框内没有图片的地方为白色）。
 */
public class CropImageView extends View {
	/** 最长边不超过这个值，超过时等比缩小 */
	private static final int MAX_CROP_SIDE = 2048;
	/** 裁剪框到控件边缘的最小距离（像素） */
	private static final int FRAME_MARGIN = 8;

	/** 当前显示的图片 */
	public Drawable mDrawable;

	private int cropWidth;
	private int cropHeight;
	/**
	 * Chooses in placeImage between shrinking the requested frame in proportion and clipping each
	 * side on its own.
	 */
	private boolean fitInView;

	/** 裁剪框，控件坐标 */
	private final RectF frame = new RectF();
	/** 图片缩放比例和图片左上角在控件中的位置 */
	private float scale = 1.0f;
	private float offsetX;
	private float offsetY;
	/**
	 * True once placeImage has computed the frame and scale; setDrawable resets it.
	 */
	private boolean placed;

	private float lastX;
	private float lastY;
	/**
	 * Finger distance at the previous pinch step; zoom uses the ratio of the new distance to this
	 * one.
	 */
	private float lastDistance;

	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint();

	public CropImageView(Context context) {
		super(context);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		shadePaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
	}

	/**
	 * 设置图片和裁剪框大小，图片铺满裁剪框并居中。
	 *
	 * @param fitInView true 时比控件大的裁剪框按宽高比缩小到控件内
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight, boolean fitInView) {
		this.mDrawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		this.fitInView = fitInView;
		// If the view has no size yet, placement waits for onSizeChanged.
		placed = false;
		if (getWidth() > 0 && getHeight() > 0) {
			placeImage();
		}
		invalidate();
	}

	/** 图片宽度与裁剪框宽度一致，居中 */
	public void setMatchWidth() {
		if (mDrawable != null && placed) {
			// Example: a 2000-pixel-wide image in a 500-pixel frame gets scale 0.25. The other
			// side may then not fill the frame, and getCropImageHD renders any gap as white.
			setScaleCentered(frame.width() / imageWidth());
		}
	}

	/** 图片高度与裁剪框高度一致，居中 */
	public void setMatchHeight() {
		if (mDrawable != null && placed) {
			setScaleCentered(frame.height() / imageHeight());
		}
	}

	/**
	 * 按原图分辨率取出裁剪框内的图片
	 *
	 * @throws IllegalStateException 还没有图片或控件还没有布局
	 */
	public Bitmap getCropImageHD() {
		if (mDrawable == null || !placed) {
			throw new IllegalStateException("no image placed yet");
		}
		// Frame size in image pixels: a 500×500 frame at scale 0.25 covers 2000×2000 image pixels.
		float outWidth = frame.width() / scale;
		float outHeight = frame.height() / scale;
		// Caps the longer side at 2048: 2000 stays as it is, while 4096 becomes 2048 with shrink
		// 0.5.
		float shrink = Math.min(1.0f, MAX_CROP_SIDE / Math.max(outWidth, outHeight));
		// At least 1 pixel on each side, so createBitmap never gets a zero size.
		int width = Math.max(1, Math.round(outWidth * shrink));
		int height = Math.max(1, Math.round(outHeight * shrink));
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		// Maps the frame onto the output bitmap. drawImage then applies the same transform as
		// onDraw, so the output shows what the frame shows.
		canvas.scale(width / frame.width(), height / frame.height());
		canvas.translate(-frame.left, -frame.top);
		drawImage(canvas);
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize recomputes the frame and resets any pan and zoom.
		if (mDrawable != null && w > 0 && h > 0) {
			placeImage();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null || !placed) {
			return;
		}
		canvas.save();
		drawImage(canvas);
		canvas.restore();
		int w = getWidth();
		int h = getHeight();
		// Four bands around the frame: full-width strips above and below it, and side strips only
		// between frame.top and frame.bottom, so no area is shaded twice.
		canvas.drawRect(0, 0, w, frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, w, h, shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawable == null || !placed) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指接着拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float distance = distance(event);
				// lastDistance is 0 when no pointer-down was seen. That step is then skipped, and
				// the current distance becomes the base for the next one.
				if (lastDistance > 0 && distance > 0) {
					float midX = (event.getX(0) + event.getX(1)) / 2;
					float midY = (event.getY(0) + event.getY(1)) / 2;
					// Zooms about the midpoint of the first two pointers; any further fingers are
					// ignored.
					zoom(distance / lastDistance, midX, midY);
				}
				lastDistance = distance;
			} else {
				offsetX += event.getX() - lastX;
				offsetY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				keepOverFrame();
			}
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** 计算裁剪框，图片铺满裁剪框并居中 */
	private void placeImage() {
		float availWidth = Math.max(1, getWidth() - 2 * FRAME_MARGIN);
		float availHeight = Math.max(1, getHeight() - 2 * FRAME_MARGIN);
		// A crop size of 0 or less means the whole space inside the margin.
		float fw = cropWidth > 0 ? cropWidth : availWidth;
		float fh = cropHeight > 0 ? cropHeight : availHeight;
		if (fitInView) {
			// Example: a 1000×500 frame in 600×800 of space shrinks by 0.6 to 600×300, keeping its
			// ratio; without fitInView it would be clipped to 600×500.
			float shrink = Math.min(1.0f, Math.min(availWidth / fw, availHeight / fh));
			fw *= shrink;
			fh *= shrink;
		} else {
			fw = Math.min(fw, availWidth);
			fh = Math.min(fh, availHeight);
		}
		float left = (getWidth() - fw) / 2;
		float top = (getHeight() - fh) / 2;
		frame.set(left, top, left + fw, top + fh);
		placed = true;
		// The larger ratio makes the image cover the frame on both axes: a 1000×2000 image in a
		// 500×500 frame gets max(0.5, 0.25) = 0.5.
		setScaleCentered(Math.max(frame.width() / imageWidth(), frame.height() / imageHeight()));
	}

	private void setScaleCentered(float newScale) {
		scale = newScale;
		// Puts the centre of the scaled image on the centre of the frame.
		offsetX = frame.centerX() - imageWidth() * scale / 2;
		offsetY = frame.centerY() - imageHeight() * scale / 2;
		invalidate();
	}

	/** 以 (px, py) 为中心缩放，最小到图片整个放进裁剪框，最大到铺满裁剪框的 8 倍 */
	private void zoom(float factor, float px, float py) {
		float fitScale = Math.min(frame.width() / imageWidth(), frame.height() / imageHeight());
		float coverScale = Math.max(frame.width() / imageWidth(), frame.height() / imageHeight());
		// Example: with a 500×500 frame and a 1000×2000 image, fit is 0.25 and cover is 0.5, so
		// the scale stays between 0.25 and 4.
		float newScale = Math.max(fitScale, Math.min(coverScale * 8, scale * factor));
		// Keeps the image point under (px, py) fixed by scaling its distance from the pivot by
		// newScale / scale.
		offsetX = px - (px - offsetX) * newScale / scale;
		offsetY = py - (py - offsetY) * newScale / scale;
		scale = newScale;
		keepOverFrame();
	}

	/** 图片比裁剪框大的方向不能拖出空白，比裁剪框小的方向不能拖出裁剪框 */
	private void keepOverFrame() {
		float w = imageWidth() * scale;
		float h = imageHeight() * scale;
		offsetX = clampOffset(offsetX, w, frame.left, frame.right);
		offsetY = clampOffset(offsetY, h, frame.top, frame.bottom);
	}

	private static float clampOffset(float offset, float size, float start, float end) {
		// When the image is larger than the frame, the offset stays between end − size and start,
		// so no gap shows: a frame from 100 to 600 with a 1000-wide image allows -400 to 100.
		if (size >= end - start) {
			return Math.min(start, Math.max(end - size, offset));
		}
		// When it is smaller, the whole image stays inside the frame, between start and end −
		// size.
		return Math.max(start, Math.min(end - size, offset));
	}

	private void drawImage(Canvas canvas) {
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale);
		// Bounds are in image pixels; the canvas transform does the scaling.
		mDrawable.setBounds(0, 0, imageWidth(), imageHeight());
		mDrawable.draw(canvas);
	}

	/** 图片宽度：位图图片用位图的像素宽 */
	private int imageWidth() {
		// For bitmaps the pixel size is used, not the density-scaled intrinsic size, so scale maps
		// straight to bitmap pixels and getCropImageHD keeps the bitmap's resolution.
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			return ((BitmapDrawable) mDrawable).getBitmap().getWidth();
		}
		// At least 1, so the divisions in placeImage and zoom never divide by zero.
		return Math.max(1, mDrawable.getIntrinsicWidth());
	}

	private int imageHeight() {
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			return ((BitmapDrawable) mDrawable).getBitmap().getHeight();
		}
		return Math.max(1, mDrawable.getIntrinsicHeight());
	}

	private static float distance(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			// Returns 0 with fewer than two pointers, which the move handler treats as no pinch
			// step.
			return 0;
		}
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
