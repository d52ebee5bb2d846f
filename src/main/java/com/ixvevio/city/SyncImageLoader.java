/*
 * Loads images for list rows on background threads and delivers them to an OnImageLoadListener
 * through handler, on the thread that created the loader. Each request first checks the in-memory
 * map of soft references keyed by URL, then falls back to loadImageFromUrl. When external storage
 * is mounted, that method saves downloads as JPEG files there and reads them back from the file.
 * lock, unlock and restore pause and resume requests through mAllowLoad and the lock monitor, and
 * setLoadLimit restricts which tags load once lock has cleared firstLoad.
 */
package com.ixvevio.city;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * SYNC IMAGE
 */
public class SyncImageLoader {
	private Object lock = new Object(); // 线程同步锁
	/**
	 * Read by worker threads and handler callbacks without synchronization; while false, new
	 * workers wait on lock and loaded images are not handed to the listener.
	 */
	private boolean mAllowLoad = true; // 线程同步标志
	/**
	 * While true, every request loads whatever its tag; lock clears it and only restore sets it
	 * again.
	 */
	private boolean firstLoad = true; // 首次加载，加载当前屏
	private int mStartLoadLimit = 0; // 加载最上一项
	private int mStopLoadLimit = 0; // 加载最后一项

	/**
	 * Created on the constructing thread, so that thread needs a Looper; every listener callback
	 * except MemoryError is posted through it.
	 */
	final Handler handler = new Handler(); // 用于回到创建线程回调

	// Drawable占用空间比Bitmap小一半
	private HashMap<String, SoftReference<Drawable>> imageCache;

	public SyncImageLoader() {
		this.imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	/**
	 * 设置允许加载的范围
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored and the earlier limits stay, e.g. setLoadLimit(8, 3)
		// changes nothing.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * 恢复线程同步标志
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * 锁定同步标志
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;

	}

	/**
	 * 解锁同步标志
	 */
	public void unlock() {
		mAllowLoad = true;

		synchronized (lock) {
			// Wakes every worker parked in wait so it rechecks mAllowLoad and the current range.
			lock.notifyAll();
		}
	}

	/**
	 * 销毁缓存。Hash中的东西越少，垃圾回收机制回收的越快。
	 */
	public void destroy() {
		// 清空hashMap
		synchronized (imageCache) {
			// Only the map is cleared; the next request for any URL goes back to the file cache or
			// the network.
			imageCache.clear();
		}
		// 强制回收
		System.gc();
		System.runFinalization();
	}

	// 新建线程加载图片
	public void loadImage(final Integer tag, final String imageUrl,
			final OnImageLoadListener mListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 是否已锁定
				if (!mAllowLoad) {
					// The flag is checked again inside the monitor because unlock sets it before
					// taking the lock, so a worker cannot wait after the notify has already
					// happened; an interrupt ends the wait early.
					synchronized (lock) {
						try {
							if (!mAllowLoad) lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				// 首次加载，加载当前屏
				if (mAllowLoad && firstLoad) {
					loadImage(imageUrl, tag, mListener);
				}

				// 只加载设定范围内的项
				if (mAllowLoad && tag <= mStopLoadLimit && tag >= mStartLoadLimit) {
					loadImage(imageUrl, tag, mListener);
				}
			}
		}).start();
	}

	// 加载图片
	private void loadImage(final String mImageUrl, final Integer tag,
			final OnImageLoadListener mListener) {

		// 软引用 判断图片是否已经加载 imageCache<String,SoftReference<Drawable>>
		SoftReference<Drawable> softReference;
		synchronized (imageCache) {
			softReference = imageCache.get(mImageUrl);
		}
		if (softReference != null) {
			// The garbage collector may already have cleared the reference; then d is null and the
			// image is loaded again below.
			final Drawable d = softReference.get();
			if (d != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mAllowLoad) {
							mListener.onImageLoad(tag, d);
							d.setCallback(null); //释放内存
						}
					}
				});
				return;
			}
		}
		// 下载或通过sd卡载加载图片

		try {
			final Drawable d = loadImageFromUrl(mImageUrl);
			if (d != null) {
				synchronized (imageCache) {
					// Only non-null drawables are cached, so a failed load is retried on the next
					// request.
					imageCache.put(mImageUrl, new SoftReference<Drawable>(d));
				}
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (d == null) {
						mListener.onError(tag);
					} else if (mAllowLoad) {
						mListener.onImageLoad(tag, d);
						d.setCallback(null); //释放内存
					}
				}
			});
		} catch (OutOfMemoryError e) {
			// Called directly on the worker thread, not posted through handler.
			mListener.MemoryError(tag);

		} catch (IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(tag);
				}
			});
			e.printStackTrace();
		}
	}

	// define interface
	public interface OnImageLoadListener {						
		public void onImageLoad(Integer t, Drawable drawable);

		public void onError(Integer t);

		public void MemoryError(Integer t);
	}

	// 从URL中读取图片，有sd卡时先缓存到sd卡再读取
	
	/**
	 * pub_tmp_drawable
	 */
	private static Drawable pub_tmp_drawable = null;
	
	/**
	 * Returns a drawable decoded from the cache file when external storage is mounted, writing
	 * that file first if needed; otherwise it decodes straight from the URL content and caches
	 * nothing on disk.
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException {
		//判断是否有sd卡存在，如果有则本地缓存
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 用于保存图片的文件
			String f_str = Environment.getExternalStorageDirectory() + "/city_pic_temp/" + MD5.getMD5(url) + ".jpg";
			File f = new File(f_str);
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);	
				// pub_tmp_drawable is static and shared by every caller; the previous drawable's
				// callback is cleared before it is replaced.
				if (pub_tmp_drawable!=null) pub_tmp_drawable.setCallback(null);
				pub_tmp_drawable = Drawable.createFromStream(fis, "src");
				fis.close();
				return pub_tmp_drawable;				
			}
			
			byte[] data = null;
			Bitmap tmp_bitmap = null;
	
			try {
				// A failed download is only logged; data stays null and the decode below fails.
				data = readInputStream_imgload(new URL(url).openStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			// Any failure here, including null data or an undecodable image, is swallowed; the
			// file check below decides the outcome.
			try {
				tmp_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				FileOutputStream fos = new FileOutputStream(f);
				try {
					tmp_bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				} finally {
					fos.close();
				}
			} catch (Throwable e) {

			}	
			
			
			// The bitmap only serves to write the JPEG file, so it is freed at once; the returned
			// drawable comes from the file.
			if((tmp_bitmap!=null)&&(!tmp_bitmap.isRecycled())){
				tmp_bitmap.recycle();
				tmp_bitmap = null;
			}					
			System.gc();
			
			// 缓存文件未写成时不再递归读取
			if (!f.exists()) {
				throw new IOException("image download failed");
			}
			// This second call finds the file and returns through the f.exists() branch at the
			// top.
			return loadImageFromUrl(url);			
			
		} else {
			URL m = new URL(url);
			Drawable d = Drawable.createFromStream((InputStream) m.getContent(), "src");
			return d;
		}

	}

	/**
	 * 内存读取流
	 */
	public static byte[] readInputStream_imgload(InputStream inStream)
			throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		// Reads 4096-byte chunks until read returns -1; the input stream is closed even if reading
		// throws.
		byte[] buffer = new byte[4096];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		outSteam.close();
		return outSteam.toByteArray();
	}
	
	/**图片压缩
	 * decodeFile_imgload
	 * @param path
	 * @param maxWidth
	 * @param maxHeight
	 * @throws FileNotFoundException
	 */
	public static void decodeFile_imgload(String path, int maxWidth, int maxHeight) throws FileNotFoundException {
            // Shrinks the image file at path in place: it reads the dimensions only, picks an
            // integer sample size from the limits, decodes in RGB_565 and overwrites the same path
            // with a JPEG at quality 75.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            double ratio = 1;
            // A limit of zero or less leaves that side unconstrained; a 1000x600 image with limits
            // 400 and 400 gives ceil(2.5)=3 and ceil(1.5)=2, so 3 is used.
            if (maxWidth > 0 && maxHeight <= 0)
                ratio = Math.ceil((double) options.outWidth / maxWidth);
            else if (maxHeight > 0 && maxWidth <= 0)
                ratio = Math.ceil((double) options.outHeight / maxHeight);
            else if (maxWidth > 0 && maxHeight > 0) {
                double _widthRatio = Math.ceil((double) options.outWidth / maxWidth);
                double _heightRatio = Math.ceil((double) options.outHeight / maxHeight);
                if (_widthRatio > _heightRatio)
                    ratio = _widthRatio;
                else
                    ratio = _heightRatio;
            }
            // A ratio of 1 leaves inSampleSize at its default, decoding at full size.
            if (ratio > 1)
                options.inSampleSize = (int) ratio;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap image = BitmapFactory.decodeFile(path, options);
            // An undecodable file is left untouched.
            if (image == null)
                return;
            
            BufferedOutputStream bos = new BufferedOutputStream(new java.io.FileOutputStream(path));
            image.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            image.recycle();

            try {
    			bos.close(); 
            } catch (IOException e) {
    			e.printStackTrace();
    		}

    		System.gc();         
    }

}
