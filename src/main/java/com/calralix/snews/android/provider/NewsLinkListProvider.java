/*
 * Downloads a link list as plain text from the URL given to setParams and parses it into a
 * NewsLinkListModel, using the type string from setAPIType. Unlike the JSON providers, it sends a
 * StringRequest with no extra headers and leaves parsing of the raw body to
 * NewsLinkListModel.createInstance. mRequest marks the single in-flight request, and whichever
 * inner listener runs clears it.
 */
package com.calralix.snews.android.provider;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calralix.snews.android.model.NewsLinkListModel;
import com.calralix.snews.android.util.VolleyUtil;

import org.json.JSONException;

public class NewsLinkListProvider {
	private final static String KEY_RESULT = "results";
	private final static String KEY_STATUS = "status";

	RequestQueue mRequestQueue;

	public interface ResponseListener {
		void onResponse(NewsLinkListProvider provider);

		void onErrorResponse(NewsLinkListProvider provider, VolleyError error,
				String strResponse);
	}

	private String mAPILink = "";
	private String mAPIType = "";
	boolean mMultipleFlg;

	StringRequest mRequest;
	/**
	 * Empty until the first successful parse; errors keep the earlier model.
	 */
	NewsLinkListModel mAPILinkInformationModel = new NewsLinkListModel();

	public NewsLinkListProvider(Context context) {
		mRequestQueue = VolleyUtil.getSharedRequestQueue(context);
		mMultipleFlg = false;
	}

	public boolean requestNewsCategoryInformation(ResponseListener listener) {
		if (isRequesting()) // 通信開始済みの時は非同期通信の命令を受け付けない
			return false;

		// This StringRequest constructor issues a GET to the current mAPILink, so setParams must
		// be called beforehand.
		StringRequest request = new StringRequest(mAPILink,
				new ResponseListenerInner(listener),
				new ResponseErrorListenerInner(listener));
		request.setRetryPolicy(VolleyUtil.getRetryPolicy());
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
		if (mMultipleFlg) {
			return false;
		} else {
			return mRequest != null;
		}
	}

	public NewsLinkListModel getNewsLinkList() {
		return mAPILinkInformationModel;
	}

	class ResponseListenerInner implements Response.Listener<String> {
		private ResponseListener mListener;

		public ResponseListenerInner(ResponseListener listener) {
			mListener = listener;
		}

		@Override
		public void onResponse(String response) {
			try {
				// mAPIType is read when the response arrives, so a setAPIType call made between
				// queuing and the reply changes how this reply is parsed.
				mAPILinkInformationModel = NewsLinkListModel.createInstance(response,mAPIType);
			} catch (JSONException e) {
				if (mListener != null) {
					mListener.onErrorResponse(NewsLinkListProvider.this,
							new VolleyError("ネットワークエラー"), "");
				}
				mRequest = null;
				return;
			}
			if (mListener != null) {
				mListener.onResponse(NewsLinkListProvider.this);
			}
			// Cleared after the callback, so a new request made inside onResponse is refused.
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
			String errMs = error.getMessage();
			if (mListener != null) {
				mListener.onErrorResponse(NewsLinkListProvider.this, error, "");
			}
			mRequest = null;
		}
	}

	public void setParams(String APIUrl) {
		mAPILink = APIUrl;
	}
	
	public void setAPIType(String apiType) {
		mAPIType = apiType;
	}

}
