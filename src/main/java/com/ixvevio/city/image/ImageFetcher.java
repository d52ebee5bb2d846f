package com.ixvevio.city.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
					while (mPauseWork) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				if (!key.equals(mViewKeys.get(imageView))) {
					return;
				}
				final Bitmap result = fetchBitmap(key);
				mHandler.post(new Runnable() {
					public void run() {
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
				HttpURLConnection conn = (HttpURLConnection) new URL(key).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (conn.getResponseCode() != 200) {
					conn.disconnect();
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				conn.disconnect();
				data = out.toByteArray();
				if (mImageCache != null) {
					mImageCache.addToDiskCache(key, data);
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= mImageSize && options.outHeight / (sample * 2) >= mImageSize) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToMemCache(key, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
