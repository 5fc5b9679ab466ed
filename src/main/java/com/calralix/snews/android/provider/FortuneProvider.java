/*
 * Fetches the fortune constellation list with a FortuneXmlRequest on the shared Volley queue and
 * keeps the last parsed list for callers. A call to requestFortune queues the request and stores
 * it in mRequest, which doubles as the busy flag. The inner listeners save the result, notify the
 * caller's ResponseListener and then clear mRequest. Only one request runs at a time, and cancel
 * drops the pending one.
 */
package com.calralix.snews.android.provider;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calralix.snews.android.data.FortuneConstellation;
import com.calralix.snews.android.net.FortuneXmlRequest;
import com.calralix.snews.android.util.VolleyUtil;

import java.util.List;

/**
 * 星占いのプロバイダ。
 */
public class FortuneProvider {
	private final static String KEY_RESULT = "results";
	private final static String KEY_STATUS = "status";
	RequestQueue mRequestQueue;

	/**
	 * Callback the caller passes to requestFortune; the provider itself is handed back so the
	 * result can be read through getFortune.
	 */
	public interface ResponseListener {
		void onResponse(FortuneProvider provider);

		void onErrorResponse(FortuneProvider provider, VolleyError error,
				String strResponse);
	}

	FortuneXmlRequest mRequest;
	/**
	 * Stays null until the first successful response; an error leaves the previous list in place.
	 */
	List<FortuneConstellation> mListFortuneConstellation;

	public FortuneProvider(Context context) {
		mRequestQueue = VolleyUtil.getSharedRequestQueue(context);
	}

	public boolean requestFortune(ResponseListener listener) {
		if (isRequesting()) // 通信開始済みの時は非同期通信の命令を受け付けない
			return false;

		FortuneXmlRequest request = new FortuneXmlRequest(
				new ResponseListenerInner(listener),
				new ResponseErrorListenerInner(listener));
		mRequestQueue.add(request);
		mRequest = request;
		return true;
	}

	public void cancel() {
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}

	public boolean isRequesting() {
		return mRequest != null;
	}

	public List<FortuneConstellation> getFortune() {
		return mListFortuneConstellation;
	}

	class ResponseListenerInner implements
			Response.Listener<List<FortuneConstellation>> {
		private ResponseListener mListener;

		public ResponseListenerInner(ResponseListener listener) {
			mListener = listener;
		}

		@Override
		public void onResponse(List<FortuneConstellation> result) {
			mListFortuneConstellation = result;
			if (mListener != null) {
				mListener.onResponse(FortuneProvider.this);
			}
			// Cleared only after the callback, so a requestFortune made from inside onResponse
			// still sees isRequesting as true and returns false.
			mRequest = null;
		}
	}

	class ResponseErrorListenerInner implements Response.ErrorListener {
		private ResponseListener mListener;

		public ResponseErrorListenerInner(ResponseListener listener) {
			mListener = listener;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (mListener != null) {
				mListener.onErrorResponse(FortuneProvider.this, error, "");
			}
			mRequest = null;
		}
	}
}
