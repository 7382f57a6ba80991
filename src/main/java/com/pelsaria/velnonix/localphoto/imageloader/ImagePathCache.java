/*
 * Process-wide map from image id to a replacement path, consulted by the photo folder adapter
 * before loading a cover; getPath falls back to the caller's path when there is no entry.
 */
package com.pelsaria.velnonix.localphoto.imageloader;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class ImagePathCache {

    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, String> pathMap = new HashMap<>();

    public static String getPath(int id, String defaultPath) {

        // An id stored with a null path returns null, not defaultPath.
        if (pathMap != null && pathMap.containsKey(id)) {
            return pathMap.get(id);
        }
        return defaultPath;
    }

    public static void putPath(Integer id, String path) {
        pathMap.put(id, path);
    }

    public static void clear() {
        pathMap.clear();
    }
}
