// Replacement for android-wheel's WheelView: a vertical picker drawn as text rows around a selection band;
// dragging scrolls the rows (wrapping round when cyclic) and releasing snaps to the row in the band.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Draws each row as plain text from the adapter's getItemText, with no row views, fling or scroll
 * listeners, unlike android-wheel, whose adapter supplies a view for each row.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** How far the rows are dragged from their rest place, in pixels (down is positive). */
	private float offset;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(Math.max(1, dm.density));
		itemHeight = Math.max(1, (int) (textPaint.getTextSize() * 2));
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		offset = 0;
		int count = itemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** Out-of-range indexes wrap round when cyclic and are clamped otherwise. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// A non-cyclic out-of-range index is clamped to the first or last row, whereas
		// android-wheel ignores it and keeps the current item.
		if (!cyclic) {
			index = Math.max(0, Math.min(count - 1, index));
		}
		offset = 0;
		moveTo(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void moveTo(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		index = ((index % count) + count) % count;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < itemsCount(); i++) {
			CharSequence text = adapter.getItemText(i);
			if (text != null) {
				textWidth = Math.max(textWidth, textPaint.measureText(text.toString()));
			}
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		int count = itemsCount();
		int reach = VISIBLE_ITEMS / 2 + 1;
		for (int i = -reach; count > 0 && i <= reach; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float rowY = centerY + i * itemHeight + offset;
			// rows fade out away from the selection band
			float fade = 1 - Math.abs(rowY - centerY) / (itemHeight * reach);
			textPaint.setAlpha((int) (255 * Math.max(0.15f, fade)));
			canvas.drawText(text.toString(), centerX, rowY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				scrollRows(event.getY() - lastY);
				lastY = event.getY();
				return true;
			// Release snaps straight into the band with no fling or animated settle, unlike
			// android-wheel, which keeps scrolling after a fling.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// the row nearest the band is already current: snap it into the band
				offset = 0;
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/** Drags the rows by dy pixels; the current item follows whichever row is nearest the band. */
	private void scrollRows(float dy) {
		offset += dy;
		while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
			offset -= itemHeight;
			moveTo(currentItem - 1);
		}
		while (offset < -itemHeight / 2f && (cyclic || currentItem < itemsCount() - 1)) {
			offset += itemHeight;
			moveTo(currentItem + 1);
		}
		if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == itemsCount() - 1 && offset < 0))) {
			offset = 0;
		}
		invalidate();
	}
}
