/*
 * GridView subclass whose only change is how its height is measured; the three constructors pass
 * straight through to GridView.
 */
package com.pelsaria.velnonix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }
    
    public MyGridView(Context context, AttributeSet attrs,
    	      int defStyle)
    	  {
    	    super(context, attrs, defStyle); 
    	  }

    // Measure with an unbounded height so every row is shown inside a scrolling parent.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
        // Shifting right by two keeps the size within the 30 bits a MeasureSpec holds for its
        // size; the incoming height spec is discarded.
        int width = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  View.MeasureSpec.AT_MOST);       
        super.onMeasure(widthMeasureSpec, width);  
    }    
	
}
