/*
 * GridView meant to sit inside a scrolling parent: it measures itself at its full content height
 * and swallows move events.
 */
package com.velnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 作用：解决在ScrollView中GridView嵌套问题（GridView显示不全）
 *    
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true without calling super means move events never reach the grid's own
			// handling, so the grid does not scroll; down and up events still pass through.
			return true;// 禁止Parent消费事件，这样就响应不了滚动操作了
		}
		return super.dispatchTouchEvent(ev);// 事件分派，向下传递
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large limit lets the grid measure every row; the shift keeps the
		// size within the bits a MeasureSpec holds.
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}
