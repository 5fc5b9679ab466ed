/*
 * Fetches a publisher list as JSON from a configurable URL through a shared Volley request queue
 * and hands it to a caller-supplied listener. setParams must supply the URL before
 * requestPublisherList, which queues one GET request and remembers it in mRequest. The inner
 * success listener parses the response into a new PublisherListModel. Both inner listeners report
 * to the caller and clear mRequest, which is what isRequesting and cancel rely on.
 */
package com.calralix.snews.android.provider;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.calralix.snews.android.model.PublisherListModel;
import com.calralix.snews.android.util.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定URLからJSONデータを取得して配信業者の一覧を作成するクラス<br/>
 * データとして読み込んだJSONをPublisherListModelが保持する
 *
 */
public class PublisherListProvider {
	public interface ResponseListener {
		/**
		 * 配信業者の一覧の取得に成功した際に呼ばれる
		 * @param provider [@link PublisherListProvider] インスタンス
		 */
		public void onResponse(PublisherListProvider provider);

		/**
		 * 配信業者の一覧の取得に失敗した際に呼ばれる
		 * @param provider [@link PublisherListProvider] インスタンス
		 * @param error リクエスト時に発生した例外処理
		 * @param msg
		 */
		public void onErrorResponse(PublisherListProvider provider,
				VolleyError error, String msg);
	}

	private static final String KEY_RESULT = "results";
	private static final String KEY_STATUS = "status";
	RequestQueue mRequestQueue;
	JsonRequest<JSONObject> mRequest;
	PublisherListModel mPublisherListModel;
	/**
	 * When true, isRequesting always reports false, so requestPublisherList may queue a new
	 * request while another is pending; the constructor starts it as false.
	 */
	boolean mMultipleFlg;
	/**
	 * Empty until setParams is called; each request is built from whatever value is current at
	 * that moment.
	 */
	private String mAPILink = "";

	public PublisherListProvider(Context context) {
		// Starts with an empty model, so getPublisherList returns a non-null value even before any
		// response arrives.
		mPublisherListModel = new PublisherListModel();
		mRequestQueue = VolleyUtil.getSharedRequestQueue(context);
		mMultipleFlg = false;
	}

	/**
	 * 配信業者の一覧を取得する リクエストの実行中の場合、再度リクエストは行わずにfalseを返す
	 * @param listener アクセス結果を受け取るリスナ
	 * @return リクエストを開始した場合true
	 */

	public boolean requestPublisherList(final ResponseListener listener) {
		if (isRequesting()) {
			return false;
		}

		// create request
		String urlstr = mAPILink;

		// GET with no request body; success and failure each go to an inner listener wrapping the
		// same caller listener, which may be null.
		JsonRequest<JSONObject> request = new JsonObjectRequest(Method.GET,
				urlstr, null, new ResponseListenerInner(listener),
				new ResponseErrorListenerInner(listener));

		// set Retry Policy
		request.setRetryPolicy(VolleyUtil.getRetryPolicy());

		// queue request
		mRequestQueue.add(request);
		mRequest = request;

		return true;
	}

	/**
	 * 現在実行中のリクエストが存在する場合、リクエストをキャンセルする
	 */
	public void cancel() {
		// Only the most recently remembered request is cancelled; clearing the field lets
		// isRequesting report false right away.
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}

	/**
	 * 進行中のリクエストがあるかどうか判定する
	 *
	 * @return 進行中のリクエストがある場合true
	 */
	public boolean isRequesting() {
		if (mMultipleFlg) {
			return false;
		} else if (mRequest != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * コンストラクタ、またはリクエスト実行完了時に生成した配信業者情報のリストデータを返す
	 *
	 * @return 配信業者情報のリストデータ
	 */
	public PublisherListModel getPublisherList() {
		return mPublisherListModel;
	}

	/**
	 * パラメータを設定する
	 *
	 * @param link リクエスト先のURL
	 */
	public void setParams(String link) {
		mAPILink = link;
	}

	class ResponseListenerInner implements Response.Listener<JSONObject> {
		private ResponseListener mListener;

		public ResponseListenerInner(ResponseListener listener) {
			mListener = listener;
		}

		@Override
		public void onResponse(JSONObject response) {
			try {
				// The model is replaced only when parsing succeeds; on a JSONException the
				// previous model is kept.
				mPublisherListModel = PublisherListModel
						.createInstance(response);
			} catch (JSONException e) {
				// onErrorResponse
				if (mListener != null) {
					// A parse failure is reported through the error callback as a new VolleyError,
					// with an empty message string.
					VolleyError e2 = new VolleyError("ネットワークエラー");
					mListener.onErrorResponse(PublisherListProvider.this, e2,
							"");
				}

				mRequest = null;

				return;
			}

			// Listener
			if (mListener != null) {
				mListener.onResponse(PublisherListProvider.this);
			}

			// reset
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
				mListener.onErrorResponse(PublisherListProvider.this, error, "");
			}

			// reset
			mRequest = null;
		}
	}

}
