/*
 * Loads images from URLs into Drawables, with a soft-reference cache keyed by URL. loadDrawable
 * returns a cached Drawable at once if the reference still holds one. Otherwise it returns null,
 * downloads on a new thread and stores the result, then hands it to the ImageCallback through a
 * Handler made on the calling thread.
 */
package com.ixvevio.city;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
	// SoftReference是软引用，是为了更好的为了系统回收变量
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

    /**
     * 加载网络图片转换成Drawable
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        // 1、先从缓存中取地址
        if (imageCache.containsKey(imageUrl)) {
            // The garbage collector may clear a soft reference while its key stays in the map, so
            // a key hit still falls through to a fresh download when get() yields null.
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // 2、缓存命中并且已经转成Drawable则进行返回
            Drawable cached = softReference.get();
            if (cached != null) {
                // The referent is read once, so the value checked is the value returned.
                return cached;
            }
        }
        // 3、如果缓存没有或者没转换则就去网络进行获取
        final Handler handler = new Handler() {
            // The Handler is created on the calling thread, so imageLoaded runs there; that thread
            // needs a Looper, as the main thread has.
            public void handleMessage(Message message) {
                callback.imageLoaded((Drawable) message.obj, imageUrl);
            };
        };

        new Thread() {
        	@Override
            public void run() {
	            // The cache map is synchronized, since it is written from the worker thread while
	            // callers read it.
	            Drawable drawable = loadImageFromUrl(imageUrl);
	            // 4、将网络获取到的图片地址放入缓存中
	            imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
	            Message message = handler.obtainMessage(0, drawable);
	            handler.sendMessage(message);
            }
        }.start();
        // Null tells the caller to wait for imageLoaded.
        return null;
    }

    // 加载网络图片转换成Drawable，失败时加载默认图片
    protected Drawable loadImageFromUrl(String imageUrl) {
    	Drawable d = null;
    	try {
			d = createFromUrl(imageUrl);
		} catch (Exception e) {
			try {
				d = createFromUrl("http://m.citytravel.example/img/noimg/noimg_100x60.jpg");
			} catch (MalformedURLException e1) {
		    	d = null;
			} catch (IOException e1) {
		    	d = null;
			}
		} 
        return d;
    }

    /**
     * The stream is closed in finally even when decoding throws; an error from close is ignored,
     * so it cannot replace the decoded result or the first exception.
     */
    private static Drawable createFromUrl(String url) throws IOException {
        InputStream is = new URL(url).openStream();
        try {
            return Drawable.createFromStream(is, "src");
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    // 回调接口
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
