/*
 * Static front for the shared Universal Image Loader instance. display builds a fresh set of
 * options on each call and hands the URI and target to the loader. The remaining methods pause,
 * resume or stop loading, or empty the loader's memory and disk caches. Loading relies on the
 * shared instance having been initialized, which ImageLoaderConfig.initImageLoader does and
 * isInitialized reports.
 */
package com.pelsaria.velnonix.localphoto.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 功能：提供一些公共图片加载方法
 */
public class ImageDisplay {

    /**
     * getInstance returns the same singleton that ImageLoaderConfig initializes, so an init done
     * after this field is set still applies here.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static boolean isInitialized(){
        return imageLoader.isInited();
    }

    /**加载图片
     * @param uri
     * @param imageAware
     * @param resResId 加载中、空地址、失败时显示的图片资源
     */
    public static void display(String uri, ImageAware imageAware, int resResId) {
        // One resource serves as the loading, empty-URI and failure image. RGB_565 uses 2 bytes
        // per pixel instead of the 4 of ARGB_8888, halving bitmap memory. Both memory and disk
        // caching are on.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(resResId)
                .showImageForEmptyUri(resResId)
                .showImageOnFail(resResId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        imageLoader.displayImage(uri, imageAware, options);
    }

    /** 释放资源 */
    public static void release(){
        // Makes the same two calls as clearCache, so either method empties both caches.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    /**
     *  ImageLoader专有方法-加载控制
     *
     */


    /** 暂停图片加载任务 */
    public static void pauseLoading(){
        imageLoader.pause();
    }

    /** 继续图片加载任务 */
    public static void resumeLoading(){
        imageLoader.resume();
    }

    /** 停止图片加载任务 */
    public static void stopLoading(){
        imageLoader.stop();
    }

    /** 清除全部缓存 */
    public static void clearCache(){
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

}
