/*
 * Loads images into ImageViews in the background. A request first checks an in-memory LRU cache
 * keyed by address and target size; on a miss it shows the default image, records the address the
 * view now wants, and queues a job on a three-thread pool. The job reads a local path, an
 * external-storage cache file or a download, decodes with downsampling, caches the bitmap and
 * posts the result to the main thread. The worker and the main-thread step both compare the view's
 * recorded address with their own, so a view reused for another address never shows an older
 * image.
 */
package com.ixvevio.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：内存缓存 + SD卡缓存(ixvevio_pic_temp) + 线程池
 */
public class ImageManager2 {
	private static ImageManager2 imageManager;
	private Context mContext;
	private ExecutorService pool; // 下载线程池
	private final Handler handler = new Handler(Looper.getMainLooper()); // 回到主线程显示
	// 每个ImageView当前要显示的地址，复用的View只显示最后一次请求的图片
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// 内存缓存，占最大内存的1/8
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sizes are counted in bytes, matching the limit of one eighth of the maximum heap.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	private ImageManager2(Context context) {
		// Keeps the application context when there is one, so the shared instance does not hold
		// the Activity that first asked for it.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ImageManager2 from(Context context) {
		if (imageManager == null) {
			imageManager = new ImageManager2(context);
		}
		return imageManager;
	}

	/**
	 * 显示图片
	 * @param defaultResId 默认图片，0为不设
	 * @param width,height 大于0时按此尺寸压缩
	 * @param flagA 1设为背景 0设为图片
	 * @param flagB 1保存到SD卡缓存
	 */
	public void displayImage(final ImageView view, final String url, final int defaultResId,
			final int width, final int height, final int flagA, final int flagB) {
		// An empty address clears the view's pending entry, so a download still running for it is
		// dropped and the default stays.
		if (url == null || url.length() == 0) {
			viewUrls.remove(view);
			showDefault(view, defaultResId, flagA);
			return;
		}
		// Size is part of the key, so 'a.jpg' at 100x100 and at 0x0 are cached as separate
		// bitmaps.
		final String key = url + "_" + width + "x" + height;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			// On a cache hit the pending entry is removed, so an older download for this view is
			// ignored when it finishes.
			viewUrls.remove(view);
			showBitmap(view, bitmap, flagA);
			return;
		}
		showDefault(view, defaultResId, flagA);
		// The latest request per view wins: this replaces any earlier address, and jobs for the
		// earlier one then see the mismatch and skip.
		viewUrls.put(view, url);
		// The pool is created lazily under the lock because stop() may have shut it down and set
		// it to null.
		synchronized (this) {
			if (pool == null) {
				pool = Executors.newFixedThreadPool(3);
			}
			pool.execute(new Runnable() {
				public void run() {
					// Skips the download when the view was reassigned before this job started.
					if (!url.equals(viewUrls.get(view))) {
						return;
					}
					Bitmap bmp = null;
					// Any failure, out-of-memory included, ends as a null result and the default
					// image.
					try {
						bmp = loadBitmap(url, width, height, flagB);
					} catch (Throwable e) {
					}
					if (bmp != null) {
						memoryCache.put(key, bmp);
					}
					final Bitmap result = bmp;
					// Views may only be touched on the main thread, hence the post through the
					// main-looper handler.
					handler.post(new Runnable() {
						public void run() {
							//View已被用于其他地址时不再显示
							if (!url.equals(viewUrls.get(view))) {
								return;
							}
							viewUrls.remove(view);
							if (result != null) {
								showBitmap(view, result, flagA);
							} else {
								showDefault(view, defaultResId, flagA);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 停止未完成的加载
	 */
	public synchronized void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		// With the map cleared, results already posted find no address and are ignored.
		viewUrls.clear();
	}

	private void showDefault(ImageView view, int defaultResId, int flagA) {
		if (defaultResId == 0) {
			return;
		}
		if (flagA == 1) {
			view.setBackgroundResource(defaultResId);
		} else {
			view.setImageResource(defaultResId);
		}
	}

	private void showBitmap(ImageView view, Bitmap bitmap, int flagA) {
		if (flagA == 1) {
			view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	//SD卡缓存文件，没有SD卡时为null
	private File cacheFile(String url) {
		// Without mounted external storage there is no disk cache, so downloads are never saved
		// and always fetched.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "ixvevio_pic_temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name is the uppercase MD5 hex of the address, so one address always maps to one
		// file.
		return new File(dir, MD5.getMD5(url) + ".jpg");
	}

	//本地图片直接读取，网络图片先读SD卡缓存，没有再下载
	private Bitmap loadBitmap(String url, int width, int height, int flagB) throws Exception {
		// Addresses starting with '/' are local file paths, decoded directly and never copied to
		// the disk cache.
		if (url.startsWith("/")) {
			return decodeBitmap(SyncImageLoader.readInputStream_imgload(new FileInputStream(url)), width, height);
		}
		File f = cacheFile(url);
		byte[] data = null;
		// An existing cache file is used whatever flagB is; flagB decides only whether a fresh
		// download is written.
		if (f != null && f.exists()) {
			data = SyncImageLoader.readInputStream_imgload(new FileInputStream(f));
		} else {
			data = readurl(url);
			if (data == null) {
				return null;
			}
			if (flagB == 1 && f != null) {
				FileOutputStream fos = new FileOutputStream(f);
				boolean ok = false;
				try {
					fos.write(data);
					fos.close();
					ok = true;
				} finally {
					// On a failed write the stream is closed and the partial file deleted, so
					// later loads don't decode a truncated file; the exception still propagates.
					if (!ok) {
						try {
							fos.close();
						} catch (Exception e) {
						}
						f.delete();
					}
				}
			}
		}
		return decodeBitmap(data, width, height);
	}

	//下载网络图片，不成功时为null（image.ImageFetcher 也用）
	public static byte[] readurl(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (conn.getResponseCode() != 200) {
			conn.disconnect();
			return null;
		}
		byte[] data = SyncImageLoader.readInputStream_imgload(conn.getInputStream());
		conn.disconnect();
		return data;
	}

	//按宽高压缩
	public static Bitmap decodeBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 || height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// The sample doubles while another halving still meets every given target: 1000x800
			// with width 200 and height 0 tries 500, then 250, stops at 125, and decodes with
			// sample 4 to 250x200.
			while ((width <= 0 || options.outWidth / (sample * 2) >= width)
					&& (height <= 0 || options.outHeight / (sample * 2) >= height)) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
