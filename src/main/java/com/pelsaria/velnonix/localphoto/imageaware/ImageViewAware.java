package com.pelsaria.velnonix.localphoto.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;
import com.pelsaria.velnonix.localphoto.imageloader.BitmapTransformer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Wraps an ImageView through a weak reference, so a pending load never keeps the view alive. Every
 * accessor copes with the view having been collected.
 */
public class ImageViewAware implements ImageAware {
    protected Reference<ImageView> viewRef;
    protected boolean checkActualViewSize;
    private String imageKey;

    /**
     * {@inheritDoc}
     * <p/>
     * If wrapped view is collected by GC then {@link #isCollected()} returns <b>true</b>.
     */
    @Override
    public View getWrappedView() {
        return getImageView();
    }

    /**
     * Constructor
     *
     * @param imageView {@link ImageView} to work with
     * @param imageKey  传入的key，设置bitmap前处理图片时使用
     */
    public ImageViewAware(ImageView imageView, String imageKey) {
        // The key form always measures the actual view. The key is later handed to
        // BitmapTransformer when a bitmap is set.
        this(imageView, true);
        this.imageKey = imageKey;
    }

    /**
     * Constructor
     *
     * @param imageView           {@link ImageView} to work with
     * @param checkActualViewSize <b>true</b> - then {@link #getWidth()} and {@link #getHeight()} will check actual <br /> (measured) image view
     *                            dimensions - {@link ImageView}'s dimensions.
     */
    public ImageViewAware(ImageView imageView, boolean checkActualViewSize) {
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.checkActualViewSize = checkActualViewSize;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Size computing algorithm (go by steps until get non-zero value):<br />
     * 1) Get the actual drawn <b>getWidth()</b> of the View<br />
     * 2) Get <b>layout_width</b><br />
     * 3) Get <b>maxWidth</b><br />
     * <p/>
     * 先取实测宽度，没有就去取配置宽度，最后才去取配置的最大宽度
     */
    @Override
    public int getWidth() {
        int width = 0;
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The drawn width is read only when layout_width is not WRAP_CONTENT, because a
            // wrap-content view's drawn size follows its current content, not its slot.
            if (checkActualViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = imageView.getWidth(); // Get actual image width 实测宽
            }
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so, like 0, they fall through
            // to the max-width step.
            if (width <= 0 && params != null) width = params.width; // Get layout width parameter 配置宽
            if (width <= 0) width = getViewMaxDimension(imageView, "mMaxWidth"); // Check maxWidth parameter  配置最大宽
        }
        // Returns 0 when the view is gone or no step gives a positive value.
        return width;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Size computing algorithm (go by steps until get non-zero value):<br />
     * 1) Get the actual drawn <b>getHeight()</b> of the View<br />
     * 2) Get <b>layout_height</b><br />
     * 3) Get <b>maxHeight</b><br />
     */
    @Override
    public int getHeight() {
        int height = 0;
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Same order and WRAP_CONTENT rule as getWidth.
            if (checkActualViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = imageView.getHeight(); // Get actual image height
            }
            if (height <= 0 && params != null) height = params.height; // Get layout height parameter
            if (height <= 0) height = getViewMaxDimension(imageView, "mMaxHeight"); // Check maxHeight parameter
        }
        return height;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This {@link ImageAware} uses the {@linkplain ViewScaleType#fromImageView(ImageView) scale type of its target image view}.
     */
    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getId() {
        ImageView imageView = viewRef.get();
        // Once the view is collected, the id falls back to this wrapper's own hash, so it no
        // longer equals the view's id.
        return imageView == null ? super.hashCode() : imageView.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }

    /**
     * Returns {@link ImageView} wrapped by this {@link ImageAware image aware}.
     */
    public ImageView getImageView() {
        return viewRef.get();
    }

    /**
     * 反射ImageView的最大宽/高
     */
    private static int getViewMaxDimension(Object imageView, String fieldName) {
        try {
            // Reads ImageView's field by name through reflection. Any failure is passed to c.a and
            // yields 0.
            Field maxDimensionField = ImageView.class.getDeclaredField(fieldName);
            maxDimensionField.setAccessible(true);
            int dimension = (Integer) maxDimensionField.get(imageView);
            // An unbounded maximum (Integer.MAX_VALUE) and non-positive values both count as unset
            // and give 0.
            return dimension > 0 && dimension < Integer.MAX_VALUE ? dimension : 0;
        } catch (Exception e) {
            L.e(e);
        }
        return 0;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Returns true only if the view still existed.
        ImageView imageView = viewRef.get();
        boolean result = false;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            result = true;
        }
        return result;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        ImageView imageView = viewRef.get();

        if (imageView != null) {
            // The bitmap goes through BitmapTransformer with imageKey before display. imageKey is
            // null when the two-argument constructor was used.
            imageView.setImageBitmap(BitmapTransformer.transform(bitmap, imageKey));
            return true;
        }
        return false;
    }
}
