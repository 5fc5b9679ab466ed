/*
 * Supplies shared Volley networking pieces: a single lazily created request queue, a timeout
 * policy without retries, Basic-authorization request headers, and a bitmap cache for ImageLoader.
 */
package com.calralix.snews.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.collection.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class VolleyUtil {

	private static final int TIME_OUT = 15 * 1000;

	// HTTPリクエストキューを単一化する
	private static RequestQueue sRequestQueue;
	private static Object sLockRequestQueue = new Object();

	// Request で使う HttpClient を共通化
	public static RequestQueue getSharedRequestQueue(Context context) {

		synchronized (sLockRequestQueue) {
			// Created on the first call and reused afterwards; the lock stops two concurrent first
			// calls from each building a queue.
			if (sRequestQueue == null) {
				sRequestQueue = Volley.newRequestQueue(context, new HurlStack());
			}
			return sRequestQueue;
		}
	}

	// タイムアウト時のリトライポリシー
	public static DefaultRetryPolicy getRetryPolicy() {

		// 15000 ms timeout with 0 retries and backoff multiplier 1, so a request that times out
		// fails at once.
		return new DefaultRetryPolicy(TIME_OUT, 0, 1f);
	}

	public static Map<String, String> createAuthHeaders() {

		String authLine = "YOUR_USERNAME:YOUR_PASSWORD";
		String encodedAuthLine = new String(Base64.encode(authLine.getBytes(), Base64.DEFAULT));

		Map<String, String> result = new HashMap<>();
		// Base64.DEFAULT adds line breaks, and they are removed so the header value stays on one
		// line.
		result.put("Authorization", "Basic " + encodedAuthLine.replace("\n", ""));
		result.put("User-agent", "com.calralix.snews.android");

		return result;
	}

	// キャッシュサイズ制御用
	public static class BitmapLruCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapLruCache() {

			// The default size is one eighth of the maximum heap, in KB; a 256 MB heap gives
			// 262144 KB / 8 = 32768 KB.
			this((int)(Runtime.getRuntime().maxMemory() / 1024 / 8));
		}

		public BitmapLruCache(int maxSize) {

			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {

					int bitmapSize = value.getByteCount() / 1024;
					// Sizes are in KB to match maxSize; a bitmap under 1 KB counts as 1, so no
					// entry takes up zero space.
					return bitmapSize <= 0 ? 1 : bitmapSize;
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {

			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {

			mCache.put(url, bitmap);
		}
	}
}
