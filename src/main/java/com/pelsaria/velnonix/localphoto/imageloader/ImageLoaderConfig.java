/*
 * Sets up the shared Universal Image Loader once. Tasks run last-in-first-out so the newest
 * requests load first, only one size per image is kept in memory, and disk cache file names come
 * from MD5 hashing.
 */
package com.pelsaria.velnonix.localphoto.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 功能：ImageLoader 配置--加载功能
 */
public class ImageLoaderConfig {
    /**
     * 15 days in seconds: 15 × 24 × 60 × 60 = 1,296,000.
     */
    private static final long CACHE_EXPIRE_TIME = 15 * 24 * 60 * 60;//1296000

    public static void initImageLoader(Context context) {
        // The guard lets this be called repeatedly, from any screen, without reconfiguring.
        if(!ImageDisplay.isInitialized()) {
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).threadPriority(5)
                    .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);
        }
    }
}
