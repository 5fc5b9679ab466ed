/*
 * Holds one process-wide Volley RequestQueue, built by WeatherVolley on the first request from the
 * first caller's context; synchronized so that concurrent first callers share a single queue.
 */
package com.calralix.weather.android.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.calralix.weather.android.net.WeatherVolley;

public class VolleyUtil {
	
	private static RequestQueue mRequestQueue;
	
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			// リクエストキューを作成
			mRequestQueue = WeatherVolley.newRequestQueue(context);
		}
		return mRequestQueue;
	}
}
