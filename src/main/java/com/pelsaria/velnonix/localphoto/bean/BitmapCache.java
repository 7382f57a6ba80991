/*
 * Path-to-bitmap map with weak keys; hasBitmap also requires the stored bitmap to be non-null.
 */
package com.pelsaria.velnonix.localphoto.bean;

import android.graphics.Bitmap;

import java.util.WeakHashMap;

public class BitmapCache extends WeakHashMap<String, Bitmap> {
    public boolean hasBitmap(String path) {
        return this.containsKey(path) && this.get(path) != null;
    }
}
