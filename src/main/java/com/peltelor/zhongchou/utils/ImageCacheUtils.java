package com.peltelor.zhongchou.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存(地图标注图标)，占可用内存的 1/8
 */
public class ImageCacheUtils {
	private static ImageCacheUtils instance;
	private LruCache<String, Bitmap> memCache;

	private ImageCacheUtils() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCacheUtils getInstance() {
		if (instance == null)
			instance = new ImageCacheUtils();
		return instance;
	}

	public boolean isExitsCache(String key) {
		return getBitmapFromMemCache(key) != null;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return key == null ? null : memCache.get(key);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null)
			memCache.put(key, bitmap);
	}
}
