package com.velnonix.pulltorefreshview;

import android.view.View;

/**
 * Defines how an empty view is set on a view.
 * 
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view.
     * 
     * @param newEmptyView - The new empty view
     */
    public void setEmptyView(View newEmptyView);

    /**
     * Sets the empty view internally.
     * 
     * @param newEmptyView - The new empty view
     */
    public void setEmptyViewInternal(View newEmptyView);

}
