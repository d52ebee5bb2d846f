/*
 * Two-level image cache: decoded bitmaps sit in an in-memory LruCache sized in bytes, and raw
 * downloaded bytes sit in files named by the MD5 of the key. findOrCreateCache keeps one instance
 * inside a retained fragment, so the cache outlives activity recreation on the same
 * FragmentManager.
 */
package com.ixvevio.city.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.ixvevio.city.MD5;
import com.ixvevio.city.SyncImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 图片缓存：内存 LRU + 磁盘目录，内存部分在屏幕旋转后保留
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	/**
	 * 缓存参数：磁盘目录为应用缓存目录下的 uniqueName，内存为最大内存的1/8
	 */
	public static class ImageCacheParams {
		public File diskCacheDir;
		/**
		 * One eighth of the heap limit in bytes, matching sizeOf, which also counts bytes; e.g. a
		 * 64 MB limit gives an 8 MB cache.
		 */
		public int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}
	}

	private ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times rows, so the LRU limit counts memory rather than entries.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * 取保留的缓存，没有则新建
	 */
	static ImageCache findOrCreateCache(FragmentManager fm, ImageCacheParams params) {
		RetainFragment retain = (RetainFragment) fm.findFragmentByTag(TAG);
		if (retain == null) {
			retain = new RetainFragment();
			// commitAllowingStateLoss avoids the exception that commit throws once the activity
			// state has been saved.
			fm.beginTransaction().add(retain, TAG).commitAllowingStateLoss();
		}
		// A fragment that survived recreation already holds its cache, so params go unused in that
		// case.
		if (retain.cache == null) {
			retain.cache = new ImageCache(params);
		}
		return retain.cache;
	}

	Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	void addBitmapToMemCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	//磁盘缓存的原始数据，没有为null
	byte[] getFromDiskCache(String key) {
		// The key is hashed into the file name, so any URL text maps to a plain file name.
		File f = new File(mDiskCacheDir, MD5.getMD5(key));
		if (!f.exists()) {
			return null;
		}
		try {
			return SyncImageLoader.readInputStream_imgload(new FileInputStream(f));
		} catch (Exception e) {
			// Any read failure counts as a cache miss.
			return null;
		}
	}

	void addToDiskCache(String key, byte[] data) {
		// Write errors are swallowed, so a failed save only causes a later miss.
		try {
			mDiskCacheDir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(mDiskCacheDir, MD5.getMD5(key)));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	//清空内存和磁盘缓存
	void clearCache() {
		mMemoryCache.evictAll();
		// listFiles returns null when the folder is missing or unreadable.
		File[] files = mDiskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 保存缓存的Fragment，Activity重建时不销毁
	 */
	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment, and with it the cache field, across configuration changes.
			setRetainInstance(true);
		}
	}
}
