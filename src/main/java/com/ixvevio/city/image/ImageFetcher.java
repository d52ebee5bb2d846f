/*
 * Loads thumbnails into ImageViews. loadImage answers from the memory cache at once; otherwise it
 * shows the placeholder and queues a job on two worker threads. The job reads the disk cache or
 * downloads the image, decodes it at mImageSize and posts the bitmap back to the main thread.
 * mViewKeys records the latest key per view so that stale jobs for reused views drop their result.
 * setPauseWork blocks queued jobs until resumed. addImageCache should run before loading; without
 * it nothing is cached.
 */
package com.ixvevio.city.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.ixvevio.city.ImageManager2;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网格缩略图加载：先查缓存，没有则后台下载并压缩到 size 大小，滑动时可暂停
 */
public class ImageFetcher {
	private final int mImageSize;
	private int mLoadingImage = 0;
	private ImageCache mImageCache;
	private ExecutorService mPool = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Object mPauseLock = new Object();
	/**
	 * Guarded by mPauseLock; workers wait on that lock while this is true.
	 */
	private boolean mPauseWork = false;
	// 每个ImageView当前要显示的图片，复用的View只显示最后一次请求的
	private final Map<ImageView, String> mViewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageFetcher(Context context, int size) {
		mImageSize = size;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.findOrCreateCache(fragmentManager, cacheParams);
	}

	//暂停/继续后台加载
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// Wakes every worker blocked in the wait loop below.
				mPauseLock.notifyAll();
			}
		}
	}

	public void loadImage(Object data, final ImageView imageView) {
		if (data == null) {
			return;
		}
		final String key = String.valueOf(data);
		Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
		if (bitmap != null) {
			// Removing the entry voids any earlier pending job for this view, because jobs check
			// the key before applying their result.
			mViewKeys.remove(imageView);
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		mViewKeys.put(imageView, key);
		mPool.execute(new Runnable() {
			public void run() {
				synchronized (mPauseLock) {
					// The loop rechecks the flag after each wakeup; an interrupt, such as one from
					// shutdownNow, ends the job.
					while (mPauseWork) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// Skips the download if the view has been given another key in the meantime.
				if (!key.equals(mViewKeys.get(imageView))) {
					return;
				}
				final Bitmap result = fetchBitmap(key);
				mHandler.post(new Runnable() {
					public void run() {
						// Checked again on the main thread, since the view may have been rebound
						// during the download.
						if (result != null && key.equals(mViewKeys.get(imageView))) {
							mViewKeys.remove(imageView);
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	//停止后台加载
	public void closeCache() {
		mPool.shutdownNow();
		mViewKeys.clear();
	}

	//磁盘缓存或下载，压缩后放入内存缓存
	private Bitmap fetchBitmap(String key) {
		try {
			byte[] data = mImageCache != null ? mImageCache.getFromDiskCache(key) : null;
			if (data == null) {
				data = ImageManager2.readurl(key);
				if (data == null) {
					return null;
				}
				if (mImageCache != null) {
					mImageCache.addToDiskCache(key, data);
				}
			}
			// Decoded with mImageSize as both target dimensions; only the bitmap, not the raw
			// bytes, goes into the memory cache.
			Bitmap bitmap = ImageManager2.decodeBitmap(data, mImageSize, mImageSize);
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToMemCache(key, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
