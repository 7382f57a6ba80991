package com.velnonix.view.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

/**
 * A TextView that shows an HTML fragment (a post body or an ad text): text styles, line breaks
 * and paragraphs as Html.fromHtml renders them, and img tags as pictures loaded from their URLs.
 */
public class HtmlTextView extends TextView {

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the HTML. Each img is first an empty spot; once its picture is loaded it is shown,
	 * scaled down to the text width when wider. useLocalDrawables is false at every caller: img
	 * sources are network URLs. null shows nothing.
	 */
	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		setText(Html.fromHtml(html == null ? "" : html, new UrlImageGetter(), null));
	}

	private class UrlImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			final UrlDrawable drawable = new UrlDrawable();
			// Without an initialised image loader (or a source) the spot simply stays empty.
			if (source == null || !ImageLoaderUtil.isInited()) {
				return drawable;
			}
			ImageLoaderUtil.loadImage(source, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						drawable.setPicture(new BitmapDrawable(getResources(), loadedImage));
						// Setting the same text again lays the lines out around the new size.
						setText(getText());
					}
				}
			});
			return drawable;
		}
	}

	/**
	 * Stands in the text for a picture that is still loading; it has no size until the picture
	 * comes.
	 */
	private class UrlDrawable extends Drawable {
		private Drawable mPicture;

		void setPicture(Drawable picture) {
			mPicture = picture;
			int width = picture.getIntrinsicWidth();
			int height = picture.getIntrinsicHeight();
			// A 1200x600 picture in text 600px wide is shown 600x300.
			int maxWidth = HtmlTextView.this.getWidth() - getPaddingLeft() - getPaddingRight();
			if (maxWidth > 0 && width > maxWidth) {
				height = height * maxWidth / width;
				width = maxWidth;
			}
			picture.setBounds(0, 0, width, height);
			setBounds(0, 0, width, height);
		}

		@Override
		public void draw(Canvas canvas) {
			if (mPicture != null) {
				mPicture.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
