/*
 * Wraps Universal Image Loader's singleton behind static methods that load images by URL into
 * ImageViews, ImageAware targets, caches or plain Bitmaps. init must run first. It sets up thread
 * pool, memory cache and LIFO queue settings, and a disk cache from createDiskCache in
 * StorageUtil's image cache directory. Most display and load methods build their own
 * DisplayImageOptions: whether to cache in memory or on disk, the bitmap config, and a plain or
 * rounded-corner displayer. The other methods pass through to the shared loader to clear caches
 * and to pause or resume loading.
 */
package com.pelsaria.velnonix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velnonix.util.StorageUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 图片加载工具类，基于UniversalImageLoader实现
 * <p>
 * 支持功能：
 * - 基础图片加载和显示
 * - 内存缓存和磁盘缓存
 * - 圆角图片显示（ImageView和ImageAware）
 * - 加载进度显示
 * - 预加载
 * - 同步加载
 * - 加载监听器
 * - 暂停/恢复加载
 * </p>
 * <p>
 * 使用前需要先初始化：
 * ImageLoaderUtil.init(context);
 * </p>
 */
public class ImageLoaderUtil {

    /**
     * Fetched when the class loads, so every method here shares UIL's process-wide instance. It
     * cannot load anything until init has given it a configuration.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * 初始化图片加载器
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Decoded images kept in the memory cache are limited to 480 x 800. At most three load
        // threads run. Only one size of each URI is kept in memory. With LIFO, the newest request
        // is served first, which suits quickly scrolling lists.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .diskCache(createDiskCache(100))
                .build();

        // Must run before any display or load call here, and before isInited can return true.
        loader.init(configuration);
    }

    /**
     * Builds an LRU disk cache in StorageUtil's image directory with MD5-hashed file names. It has
     * no reserve directory. A size argument of 0 means UIL applies no byte limit, so only the file
     * count bounds it.
     */
    private static com.nostra13.universalimageloader.cache.disc.DiskCache createDiskCache(int maxFileCount) {
        try {
            return new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(
                    StorageUtil.getImageCacheDir(), null,
                    new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(), 0, maxFileCount);
        } catch (java.io.IOException e) {
            // If the LRU cache cannot be opened, files go to the same directory with no count or
            // size limit.
            return new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(
                    StorageUtil.getImageCacheDir());
        }
    }

    /**
     * 检查图片加载器是否已初始化
     *
     * @return true表示已初始化
     */
    public static boolean isInited() {
        // False until init has run on the shared loader.
        return loader.isInited();
    }

    // ==================== 基础图片显示方法 ====================

    /**
     * 加载并显示图片（EXACTLY_STRETCHED缩放）
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID（加载中、占位、错误图片）
     */
    public static void displayImage(String imageUrl, ImageView imageView, int defaultIcon) {
        // Stretches the image to the view's exact size, so aspect ratio is not kept. Nothing is
        // cached, so every call loads the image again. RGB_565 uses 2 bytes per pixel instead of
        // 4: a 480 x 800 image takes 768,000 bytes rather than 1,536,000, with no alpha channel.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        // The same resource id is shown while loading, for an empty URI, and on failure.
        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示图片（默认缩放方式）
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayImageNoFade(String imageUrl, ImageView imageView, int defaultIcon) {
        // The only difference from displayImage is that no scale type is set, so UIL's default
        // scaling applies. The displayer is the same plain SimpleBitmapDisplayer that displayImage
        // uses.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示图片（启用缓存）
     * 适用于需要缓存的场景
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayImageCached(String imageUrl, ImageView imageView, int defaultIcon) {
        // Stores each image in memory and on disk, so a second call for the same URL can be served
        // without a network fetch.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示图片（带加载监听器）
     * 可以监听加载的各个状态
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     * @param listener    加载监听器
     */
    public static void displayImageWithListener(String imageUrl, ImageView imageView,
                                                int defaultIcon,
                                                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        // The same options as displayImageCached. The listener receives UIL's start, complete,
        // fail and cancel events for this load.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        loader.displayImage(imageUrl, imageView, options, listener);
    }

    /**
     * 加载并显示图片（带进度显示）
     * 适用于大图加载，可以显示加载进度
     *
     * @param imageUrl         图片URL
     * @param imageView        目标ImageView
     * @param defaultIcon      默认图片资源ID
     * @param listener         加载监听器
     * @param progressListener 进度监听器
     */
    public static void displayImageWithProgress(String imageUrl, ImageView imageView,
                                                int defaultIcon,
                                                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
                                                ImageLoadingProgressListener progressListener) {
        // The same cached options as above. The progress listener receives byte counts while the
        // image downloads.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        loader.displayImage(imageUrl, imageView, options, listener, progressListener);
    }

    /**
     * 加载并显示图片（自定义配置）
     * 完全使用自定义的显示选项
     *
     * @param imageUrl  图片URL
     * @param imageView 目标ImageView
     * @param options   自定义显示选项
     */
    public static void displayImageWithOptions(String imageUrl, ImageView imageView,
                                               com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        // The caller's options are used as given, so placeholders, caching and bitmap config are
        // whatever they set.
        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示图片到ImageAware
     * 适用于自定义的View类型，不仅仅是ImageView
     *
     * @param imageUrl    图片URL
     * @param imageAware  目标ImageAware对象
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayImageAware(String imageUrl, ImageAware imageAware, int defaultIcon) {
        // Passes true to cacheInMemory and cacheOnDisc, unlike displayImageCached, which passes true to
        // cacheInMemory and cacheOnDisk.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        // An ImageAware target lets the loader set images on views that are not ImageView.
        loader.displayImage(imageUrl, imageAware, options);
    }

    // ==================== 圆角图片显示方法 ====================

    /**
     * 加载并显示圆角图片
     * 圆角半径20像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayImageRounded(String imageUrl, ImageView imageView, int defaultIcon) {
        // A 20 px corner radius with no caching and no scale type. The non-cached small, medium
        // and large variants below add EXACTLY_STRETCHED.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示圆角图片（启用缓存）
     * 圆角半径20像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayRoundedCached(String imageUrl, ImageView imageView, int defaultIcon) {
        // Unlike displayImageRounded, this adds no SimpleBitmapDisplayer.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示小圆角图片
     * 圆角半径5像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayImageRoundedSmall(String imageUrl, ImageView imageView, int defaultIcon) {
        // A 5 px radius, stretched to the view's exact size, with no caching.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(5))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示小圆角图片（启用缓存）
     * 圆角半径5像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayRoundedSmallCached(String imageUrl, ImageView imageView, int defaultIcon) {
        // Unlike displayImageRoundedSmall, this sets neither a bitmap config nor a scale type, so
        // UIL's defaults apply.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(5))
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示中圆角图片
     * 圆角半径10像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayImageRoundedMedium(String imageUrl, ImageView imageView, int defaultIcon) {
        // A 10 px radius, stretched, with no caching.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示中圆角图片（启用缓存）
     * 圆角半径10像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayRoundedMediumCached(String imageUrl, ImageView imageView, int defaultIcon) {
        // As with the small cached variant, no bitmap config or scale type is set here.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(10))
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示大圆角图片
     * 圆角半径50像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayImageRoundedLarge(String imageUrl, ImageView imageView, int defaultIcon) {
        // A 50 px radius, stretched, with no caching.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(50))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    /**
     * 加载并显示大圆角图片（启用缓存）
     * 圆角半径100像素
     *
     * @param imageUrl    图片URL
     * @param imageView   目标ImageView
     * @param defaultIcon 默认图片资源ID
     */
    public static void displayRoundedLargeCached(String imageUrl, ImageView imageView, int defaultIcon) {
        // Uses a 100 px radius where displayImageRoundedLarge uses 50, and sets no bitmap config
        // or scale type.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100))
                .build();

        loader.displayImage(imageUrl, imageView, options);
    }

    // ==================== 预加载方法 ====================

    /**
     * 预加载图片到缓存
     * 用于提前加载图片，提升后续显示速度
     *
     * @param imageUrl 图片URL
     */
    public static void preloadImage(String imageUrl) {
        // Sets no placeholder images, since nothing is displayed.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        // A null listener means the only effect is that the decoded image lands in the memory and
        // disk caches. The memory copy respects the 480 x 800 limit from init.
        loader.loadImage(imageUrl, options, null);
    }

    // ==================== 同步加载方法 ====================

    /**
     * 同步加载图片（阻塞调用线程）
     * 返回Bitmap对象，适用于需要Bitmap而非显示的场景
     *
     * @param imageUrl    图片URL
     * @param defaultIcon 默认图片资源ID
     * @return Bitmap对象
     */
    public static Bitmap loadBitmap(String imageUrl, int defaultIcon) {
        // ARGB_8888 keeps alpha at 4 bytes per pixel. The placeholder settings concern displaying
        // and do not replace the returned Bitmap.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        // Blocks the calling thread until the image is decoded.
        return loader.loadImageSync(imageUrl, options);
    }

    /**
     * 加载图片（带监听器）
     * 结果通过监听器回调
     *
     * @param imageUrl 图片URL
     * @param listener 图片加载监听器
     */
    public static void loadImage(String imageUrl, ImageLoadingListener listener) {
        // No caching and no placeholders. The loaded Bitmap reaches the caller only through the
        // listener.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        loader.loadImage(imageUrl, options, listener);
    }

    /**
     * 按指定的目标尺寸加载图片（带监听器）
     *
     * @param imageUrl   图片URL
     * @param targetSize 目标尺寸
     * @param listener   图片加载监听器
     */
    public static void loadImageWithOptions(String imageUrl,
                                            com.nostra13.universalimageloader.core.assist.ImageSize targetSize,
                                            ImageLoadingListener listener) {
        // No DisplayImageOptions are passed, so the loader falls back to its configuration's
        // defaults, which init does not set. targetSize guides how far the image is scaled down
        // when decoded.
        loader.loadImage(imageUrl, targetSize, listener);
    }

    /**
     * 加载图片（带进度显示）
     * 适用于大图加载，可以显示加载进度
     *
     * @param imageUrl         图片URL
     * @param listener         图片加载监听器
     * @param progressListener 进度监听器
     */
    public static void loadImageWithProgress(String imageUrl,
                                             ImageLoadingListener listener,
                                             ImageLoadingProgressListener progressListener) {
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();

        // The cast picks the overload that takes an ImageSize. A null size leaves the target size
        // for the decode to UIL.
        loader.loadImage(imageUrl, (com.nostra13.universalimageloader.core.assist.ImageSize) null, options, listener,
                progressListener);
    }

    // ==================== 资源管理方法 ====================

    /**
     * 释放所有资源
     */
    public static void releaseResources() {
        // Empties both caches. Images shown afterwards must be loaded again from their source.
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemoryCache() {
        // Leaves the disk cache in place, so cached URLs can still be read back from disk.
        loader.clearMemoryCache();
    }

    /**
     * 清空磁盘缓存
     */
    public static void clearDiscCache() {
        // Deletes the files in the disk cache and keeps the memory cache.
        loader.clearDiskCache();
    }

    /**
     * 暂停图片加载
     */
    public static void pauseLoading() {
        // Tasks that have not started wait until resumeLoading. Calls made meanwhile are queued,
        // not dropped.
        loader.pause();
    }

    /**
     * 恢复图片加载
     * 与pauseLoading()配对使用
     */
    public static void resumeLoading() {
        // Lets the tasks held by pauseLoading continue.
        loader.resume();
    }
}
